/*
 * Shows a short toast from the application context, so callers need no Activity.
 */
package com.talrevio.component.utils;

import android.widget.Toast;

import com.talrevio.component.LatteReadApplication;

public class ToastUtils {

    public static void toast(String content){
        Toast.makeText(LatteReadApplication.getInstance(), content, Toast.LENGTH_SHORT).show();
    }
}
