// Stand-in for the JPush Android client (not served by any registry): written from the app's calls only.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * deliver() plays the JPush service: it sends the app the broadcast the service sends (an action
 * cn.jpush.android.intent.*, category = the app package, extras cn.jpush.android.*), which reaches
 * the receiver the manifest declares for it.
 */
public class JPushInterface {

    /**
     * Does nothing here; the real init starts the JPush service.
     */
    public static void init(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
    }

    /**
     * Stand-in only: delivers a push to the app as the JPush service does, e.g. action
     * "cn.jpush.android.intent.MESSAGE_RECEIVED" with "cn.jpush.android.MESSAGE" and
     * "cn.jpush.android.EXTRA" (a JSON object such as {"url":"latte://..."}).
     */
    public static void deliver(Context context, String action, Bundle extras) {
        Intent intent = new Intent(action);
        intent.addCategory(context.getPackageName());
        intent.setPackage(context.getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        context.sendBroadcast(intent);
    }
}
