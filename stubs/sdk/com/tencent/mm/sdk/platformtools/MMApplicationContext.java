// Stand-in for the old WeChat SDK (not served by any registry): written from the app's calls only.
package com.tencent.mm.sdk.platformtools;

import android.content.Context;

/**
 * The application context the WeChat SDK keeps; falls back to the running application before any
 * IWXAPI was made.
 */
public final class MMApplicationContext {

    private static Context context;

    private MMApplicationContext() {
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        if (context == null) {
            try {
                context = (Context) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                return null;
            }
        }
        return context;
    }
}
