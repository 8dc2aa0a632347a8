/*
 * Holds static helpers with no instance state, so any page can call them without setup.
 */
package com.talrevio.page.home.mine.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.talrevio.component.LatteReadApplication;

/**
 * Small helpers of the "mine" pages.
 */
public class MineUtils {

    /** The editors' WeChat account that the contact dialogs copy. */
    private static final String WECHAT_ID = "talrevio_editor";

    public static String getVersion(Context context) {
        try {
            // Prefixes the installed versionName with "v", so "3.1.0" gives "v3.1.0". If the
            // package lookup fails, an empty string is returned instead of an exception.
            return "v" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getWeChatID() {
        return WECHAT_ID;
    }

    public static void insertClipboad(CharSequence text) {
        // Uses the application context, so the copy works without an activity at hand. The clip
        // label is null.
        ClipboardManager clipboard = (ClipboardManager) LatteReadApplication.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
