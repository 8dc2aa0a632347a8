package com.talrevio.component.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.talrevio.component.LatteReadApplication;

public class KeyboardUtils {

    /**
     * Hides the keyboard of the view's window, and does nothing when it is already hidden. The 2
     * is HIDE_NOT_ALWAYS.
     */
    public static void hideSoftInput(View view){
        LatteReadApplication app = LatteReadApplication.getInstance();
        InputMethodManager imm = (InputMethodManager)app.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 2);
    }

    /**
     * Shows the keyboard for the focused view, and keeps it when it is already shown.
     */
    public static void showSoftInput(View view){
        LatteReadApplication app = LatteReadApplication.getInstance();
        InputMethodManager imm = (InputMethodManager)app.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    /**
     * isActive() with no arguments reports whether any view is accepting input.
     */
    public static boolean isSoftInputActive(){
        LatteReadApplication app = LatteReadApplication.getInstance();
        InputMethodManager imm = (InputMethodManager)app.getSystemService(Context.INPUT_METHOD_SERVICE);
        return  imm.isActive();
    }
}
