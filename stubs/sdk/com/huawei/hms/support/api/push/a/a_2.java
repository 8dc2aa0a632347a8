// Stand-in for the Huawei HMS agent (not served by any registry): written from the app's calls only.
package com.huawei.hms.support.api.push.a;

import android.content.Context;

/**
 * Version check of the HMS push service.
 */
public class a_2 {

    /**
     * Whether the push service takes responses to pass-through messages; this one does.
     */
    public static boolean a(Context context) {
        return true;
    }
}
