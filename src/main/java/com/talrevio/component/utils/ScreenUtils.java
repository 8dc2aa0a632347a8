/*
 * Converts between dp and pixels and reads screen and status bar sizes from the application's
 * display metrics, truncating results toward zero.
 */
package com.talrevio.component.utils;

import android.content.res.Resources;
import android.util.TypedValue;

import com.talrevio.component.LatteReadApplication;

public class ScreenUtils {

    /**
     * For example, 10 dp at density 2.75 gives 27.5, truncated to 27.
     */
    public static int convertDp2Px(float dp){
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, LatteReadApplication.getInstance().getResources().getDisplayMetrics());
    }

    /**
     * For example, 100 px at density 2.75 gives about 36.4, truncated to 36.
     */
    public static int convertPx2Dp(float px){
        float density = LatteReadApplication.getInstance().getResources().getDisplayMetrics().density;
        return (int)(px/density);
    }

    public static int getScreenWidth() {
        return LatteReadApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return LatteReadApplication.getInstance().getResources().getDisplayMetrics().heightPixels;
    }

    public static int getStatusBarHeight() {
        Resources resources = LatteReadApplication.getInstance().getResources();
        // Looks up the platform's status_bar_height dimension and returns -1 when the system
        // defines none.
        int j = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (j > 0) {
            j = LatteReadApplication.getInstance().getResources().getDimensionPixelSize(j);
        } else {
            j = -1;
        }
        return j;
    }
}
