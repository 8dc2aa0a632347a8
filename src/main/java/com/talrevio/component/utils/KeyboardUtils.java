package com.talrevio.component.utils;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.talrevio.component.LatteReadApplication;

public class KeyboardUtils {

    /**
     * hide and show make the same toggle call, so each flips the current keyboard state. The 2 is
     * HIDE_NOT_ALWAYS.
     */
    public static void hideSoftInput(){
        LatteReadApplication app = LatteReadApplication.getInstance();
        InputMethodManager imm = (InputMethodManager)app.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, 2);
    }

    public static void showSoftInput(){
        LatteReadApplication app = LatteReadApplication.getInstance();
        InputMethodManager imm = (InputMethodManager)app.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, 2);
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
