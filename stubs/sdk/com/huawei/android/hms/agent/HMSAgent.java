// Stand-in for the Huawei HMS agent (not served by any registry): written from the app's calls only.
package com.huawei.android.hms.agent;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.android.hms.agent.common.handler.ConnectHandler;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hms.support.api.push.TokenResult;

import java.nio.charset.Charset;
import java.util.UUID;

/**
 * Connects at once, and hands out this device's push token the way the HMS push service does:
 * by the broadcast com.huawei.android.push.intent.REGISTRATION with the token bytes in
 * "device_token". deliver() plays the service for a pass-through message.
 */
public final class HMSAgent {

    public static final String ACTION_TOKEN = "com.huawei.android.push.intent.REGISTRATION";
    public static final String ACTION_PUSH = "com.huawei.intent.action.PUSH";

    private static Context appContext;
    private static String token;

    private HMSAgent() {
    }

    public static boolean init(Application app) {
        appContext = app;
        return true;
    }

    public static void connect(Activity activity, ConnectHandler handler) {
        if (appContext == null) {
            appContext = activity.getApplicationContext();
        }
        if (handler != null) {
            // Always connected at once here, whereas the real agent connects to HMS and can report
            // a nonzero error code.
            handler.onConnect(0);
        }
    }

    /**
     * Stand-in only: sends the app a Huawei push broadcast (ACTION_PUSH with "selfshow_info" as
     * UTF-8 bytes of the message JSON, and "msgIdStr").
     */
    public static void deliver(Context context, String action, Bundle extras) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtras(extras);
        context.sendBroadcast(intent);
    }

    public static final class Push {

        private Push() {
        }

        public static void getToken(GetTokenHandler handler) {
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
            }
            if (handler != null) {
                handler.onResult(0, new TokenResult());
            }
            if (appContext != null) {
                Bundle extras = new Bundle();
                extras.putByteArray("device_token", token.getBytes(Charset.forName("UTF-8")));
                deliver(appContext, ACTION_TOKEN, extras);
            }
        }
    }
}
