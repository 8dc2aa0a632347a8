// Stand-in for the TalkingData SDK (not served by any registry): written from the app's calls only.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Analytics: here the events and page visits only go to the log (tag "TCAgent").
 */
public class TCAgent {

    private static final String TAG = "TCAgent";

    /**
     * This stub only logs; the real agent uploads the data.
     */
    public static void init(Context context) {
        Log.d(TAG, "init " + context.getPackageName());
    }

    public static void onEvent(Context context, String eventId, String label) {
        Log.d(TAG, "event " + eventId + " " + label);
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, Object> map) {
        Log.d(TAG, "event " + eventId + " " + label + " " + map);
    }

    public static void onPageStart(Context context, String pageName) {
        Log.d(TAG, "page start " + pageName);
    }

    public static void onPageEnd(Context context, String pageName) {
        Log.d(TAG, "page end " + pageName);
    }
}
