/*
 * Handles JPush SDK broadcasts by action. Registration and connection changes are only logged. A
 * custom message is recorded as a push and shown as a local notification, while an arrived
 * notification is only recorded as a push. An opened notification is recorded as a click and
 * routed to the page named in the extra JSON. The static addPushTrackData and printBundle are also
 * called from PushMessageReceiver, which picks pages by the same rule as openTargetPage.
 */
package com.talrevio.component.receiver;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.talrevio.component.LatteReadApplication;
import com.talrevio.component.router.Router;
import com.talrevio.sdk.log.Logger;
import com.talrevio.sdk.tools.URL;
import com.talrevio.services.track.TrackManager;
import com.talrevio.services.track2.TrackData;

/**
 * 自定义消息/通知接收广播器。
 * 需在AndroidManifest.xml文件中注册。
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        log("onReceive():" + (intent == null ? "NULL" : intent.toString()));
        if (intent == null) return;
        // Every branch reads from bundle. A null extras bundle makes printBundle throw, and the
        // empty catch then ends the call silently, as it does for any other exception in dispatch.
        try {
            Bundle bundle = intent.getExtras();

            log("onReceive(): " + intent.getAction() + ", extras: " + printBundle(bundle));

            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                log("registerId:" + regId);
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                log("[JPushReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
                addPushTrackData(bundle, false);
                // Unlike a notification from the SDK, a custom message has no visible notification
                // until showPushNotification builds one.
                showPushNotification(context, bundle);
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                addPushTrackData(bundle, false);
                log("JPushReceiver:接收到推送下来的通知的ID:" + notifactionId);

            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                log("JPushReceiver:Click Notification");
                addPushTrackData(bundle, true);
                openTargetPage(LatteReadApplication.getInstance(), bundle);
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                log("JPushReceiver: 用户收到到RICH PUSH CALLBACK" + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                log("JPushReceiver: connected state change to:" + intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false));
            } else {
                log("JPushReceiver: Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e) {

        }

    }

    private void showPushNotification(Context context, Bundle bundle) {
        if (bundle != null) {
            Intent clickIntent = new Intent("com.latteread.ACTION_PUSH_MESSAGE");
            // The click intent copies the whole JPush bundle, so the receiver of the push-message
            // action can read the url field of the extra JSON.
            clickIntent.putExtras(bundle);
            String title = bundle.getString("cn.jpush.android.ALERT");
            String appName = "拿铁知识";

            // The app name is the title and the alert text is the body, with the app name as the
            // body when the alert is empty. The flag choice and the shared request code 0 behave
            // as in HuaWeiPushMessageReceiver.
            Notification notification = NotificationHelper.getNotification(context, appName, TextUtils.isEmpty(title) ? appName : title,
                    android.os.Build.VERSION.SDK_INT != 19 && android.os.Build.VERSION.SDK_INT != 20 ?
                            PendingIntent.getBroadcast(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT) :
                            PendingIntent.getBroadcast(context, 0, clickIntent, PendingIntent.FLAG_CANCEL_CURRENT));
            NotificationHelper.showNotification(context, notification);
        }

    }

    /**
     * Opens the url from the extra JSON when one exists; otherwise it opens the home route. An
     * empty extra, a missing url key or a parse failure all fall through to the home route.
     */
    private void openTargetPage(Context context, Bundle bundle) {
        if (bundle != null) {
            String extra = bundle.getString("cn.jpush.android.EXTRA");
            if (!TextUtils.isEmpty(extra)) {
                try {
                    JSONObject jsonObject = JSONObject.parseObject(extra);
                    if (jsonObject.containsKey("url")) {
                        String targetURL = jsonObject.getString("url");
                        log("targetURL:" + targetURL);
                        //还没有创建过Activity时,先打开首页并带上目标页
                        if (LatteReadApplication.createdActivityCount == 0) {
                            URL url = new URL("latte://home/khierarchy.html");
                            url.addParameter("KEY_TARGET_PAGE", targetURL);
                            Router.navigate(context.getApplicationContext(), url.toString());
                        } else {
                            Router.navigate(context.getApplicationContext(), targetURL);
                        }

                        // Returning here skips the default home navigation below.
                        return;
                    }
                } catch (Exception e) {

                }
                Logger.i("JPushReceiver", "args:" + extra);
            }
        }

        //默认打开首页
        Router.navigate(context.getApplicationContext(), "latte://home/khierarchy.html");
    }

    /**
     * @param isClickNotDirect true for a click, false for a push
     */
    public static void addPushTrackData(Bundle bundle, boolean isClickNotDirect) {
        // Same record as the other receivers build: a type 3 event with eventName push or click,
        // an optional url from the extra JSON, and the manufacturer. Parse errors are swallowed,
        // so the record is still queued.
        TrackData mTrackData = TrackData.generatorTrackData();
        mTrackData.type = 3; // 推送事件类型
        if (!isClickNotDirect) {
            mTrackData.setParam("eventName", "push");
        } else {
            mTrackData.setParam("eventName", "click");
        }
        if (bundle != null) {
            try {
                String extras = bundle.getString("cn.jpush.android.EXTRA");
                if (!TextUtils.isEmpty(extras)) {
                    JSONObject jsonObject = JSONObject.parseObject(extras);
                    if (jsonObject.containsKey("url")) {
                        String targetURL = jsonObject.getString("url");
                        mTrackData.setParam("url", targetURL);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mTrackData.addParams("manufacturer", Build.MANUFACTURER);
        TrackManager.getInstance().addTrackData(mTrackData);
    }


    // 打印所有的 intent extra 数据
    public static String printBundle(Bundle bundle) {
        // NOTIFICATION_ID and CONNECTION_CHANGE use typed getters because getString gives null for
        // an int or a boolean. The extra JSON is logged on its own and never appended to the
        // result. The bundle must be non-null, or keySet throws.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    log("This message has no Extra data");
                    continue;
                }

                log("Extras:" + bundle.getString("cn.jpush.android.EXTRA"));

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

    /**
     * Writes through android.util.Log under the JPushReceiver tag instead of the app Logger.
     */
    private static void log(String info) {
        Log.i("JPushReceiver", info);
    }
}
