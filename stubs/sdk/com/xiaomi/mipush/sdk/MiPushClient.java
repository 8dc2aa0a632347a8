// Stand-in for the Xiaomi push SDK (not served by any registry): written from the app's calls only.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.Collections;

/**
 * Answers commands to the app's receiver, as the Mi push service does. deliver() plays the
 * service for a pushed message.
 */
public class MiPushClient {

    public static final String KIND_REGISTER = "register";
    public static final String KIND_COMMAND = "command";
    public static final String KIND_PASS_THROUGH = "pass_through";
    public static final String KIND_ARRIVED = "arrived";
    public static final String KIND_CLICKED = "clicked";

    public static void setAlias(Context context, String alias, String category) {
        // Reports success at once; the real client asks the push server first.
        deliver(context, KIND_COMMAND, new MiPushCommandMessage("set-alias", Collections.singletonList(alias), 0L, null));
    }

    /**
     * Stand-in only: sends the app's Mi push receiver a message (a MiPushMessage for the kinds
     * pass_through/arrived/clicked, a MiPushCommandMessage for register/command).
     */
    public static void deliver(Context context, String kind, Serializable message) {
        Intent intent = new Intent(PushMessageReceiver.ACTION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_KIND, kind);
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
