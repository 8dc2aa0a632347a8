// Stand-in for the Xiaomi push SDK (not served by any registry): written from the app's calls only.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the app's Mi push receiver. The push service (here MiPushClient) sends the broadcast
 * com.xiaomi.mipush.RECEIVE_MESSAGE; this turns it into the callback for its kind.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    static final String ACTION = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_KIND = "mipush_standin_kind";
    static final String EXTRA_MESSAGE = "mipush_standin_message";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String kind = intent.getStringExtra(EXTRA_KIND);
        Object message = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (message instanceof MiPushCommandMessage) {
            if (MiPushClient.KIND_REGISTER.equals(kind)) {
                onReceiveRegisterResult(context, (MiPushCommandMessage) message);
            }
            onCommandResult(context, (MiPushCommandMessage) message);
        } else if (message instanceof MiPushMessage) {
            if (MiPushClient.KIND_PASS_THROUGH.equals(kind)) {
                onReceivePassThroughMessage(context, (MiPushMessage) message);
            } else if (MiPushClient.KIND_ARRIVED.equals(kind)) {
                onNotificationMessageArrived(context, (MiPushMessage) message);
            } else if (MiPushClient.KIND_CLICKED.equals(kind)) {
                onNotificationMessageClicked(context, (MiPushMessage) message);
            }
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}
