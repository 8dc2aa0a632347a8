// Stand-in for the Meizu push SDK (not served by any registry): written from the app's calls only.
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;

import java.util.UUID;

/**
 * Registers this device (a fresh push id, answered to the app as the Meizu service does: the
 * broadcast com.meizu.flyme.push.intent.MESSAGE with extra_app_push_register_status).
 * deliver() plays the service for a pushed message.
 */
public class PushManager {

    public static final String ACTION_MESSAGE = "com.meizu.flyme.push.intent.MESSAGE";

    private static String pushId;

    public static void register(Context context, String appId, String appKey) {
        if (pushId == null) {
            pushId = UUID.randomUUID().toString().replace("-", "");
        }
        Bundle extras = new Bundle();
        extras.putSerializable("extra_app_push_register_status", new RegisterStatus(pushId));
        deliver(context, extras);
    }

    /**
     * Ignored here, whereas the real SDK sends the alias to the Meizu push service.
     */
    public static void subScribeAlias(Context context, String appId, String appKey, String pushId, String alias) {
    }

    /**
     * Stand-in only: sends the app the Meizu broadcast with these extras (e.g. "pushMessage" as a
     * JSON string or a MessageV3, and "method").
     */
    public static void deliver(Context context, Bundle extras) {
        Intent intent = new Intent(ACTION_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtras(extras);
        context.sendBroadcast(intent);
    }
}
