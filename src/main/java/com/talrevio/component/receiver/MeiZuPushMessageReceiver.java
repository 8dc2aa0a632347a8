/*
 * Handles the Flyme message broadcast from Meizu push. A registration status yields a push id that
 * is posted as a MeiZuPushIdEvent and stored in Settings2.content. A pushMessage entry is turned
 * into a title, text and url. A MessageV3 payload gets no notification here: depending on the
 * method extra, it is either recorded as an arrival or turned straight into the app's push-message
 * broadcast. A string or byte payload is parsed as JSON and shown as a local notification whose
 * click carries the url.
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
import com.talrevio.component.settings.Settings2;
import com.talrevio.event.MeiZuPushIdEvent;
import com.talrevio.sdk.log.Logger;
import com.talrevio.services.track.TrackManager;
import com.talrevio.services.track2.TrackData;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;

import java.io.UnsupportedEncodingException;

public class MeiZuPushMessageReceiver extends BroadcastReceiver {

    /**
     * Logs each extra's key and then its value. Strings are printed as they are, byte arrays are
     * decoded with the default charset, and anything else goes through string concatenation.
     */
    private void printBundle(Bundle bundle) {
        if (bundle == null) return;

        for (String key : bundle.keySet()) {
            Logger.i("MeiZuPushMessageReceiver", "printBundle  key :" + key);
            if (bundle.get(key) instanceof String) {
                Logger.i("MeiZuPushMessageReceiver", "printBundle  value : " + bundle.get(key));
            } else if (bundle.get(key) instanceof byte[]) {
                byte[] ss = (byte[]) bundle.get(key);
                Logger.i("MeiZuPushMessageReceiver", "printBundle  v: " + new String(ss));
            } else {
                Logger.i("MeiZuPushMessageReceiver", "printBundle  v: " + bundle.get(key));
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.i("MeiZuPushMessageReceiver", "onReciceve(): " + intent.getAction());
        printBundle(intent.getExtras());
        // Other actions are only logged. When both entries are present, a registration status is
        // handled and the pushMessage entry is ignored.
        if ("com.meizu.flyme.push.intent.MESSAGE".equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            if (bundle.containsKey("extra_app_push_register_status")) {
                RegisterStatus registerStatus = (RegisterStatus) bundle.get("extra_app_push_register_status");

                if (registerStatus != null) {
                    //返回pushid
                    String pushId = registerStatus.getPushId();
                    Log.i("MeiZuPushMessageReceiver", "onReciceve() : pushid:" + pushId);
                    LatteReadApplication.postBroadCastEvent(new MeiZuPushIdEvent(pushId));
                    Settings2.content = pushId;
                }

            } else if (bundle.containsKey("pushMessage")) {
                //普通透传/PUSH消息
                handlePushMessage(context, bundle);
            }
        }
    }

    private void handlePushMessage(Context context, Bundle bundle) {
        if (bundle != null) {
            String pushState = "";
            String content;
            String title = "";
            String urlStr = "";
            MessageV3 messageV3 = null;

            // pushMessage may be a String, UTF-8 bytes or a MessageV3. Any other type leaves
            // pushState empty and messageV3 null, so the JSON branch below runs on an empty
            // string.
            if (bundle.get("pushMessage") instanceof String) {
                pushState = bundle.getString("pushMessage");
            } else if (bundle.get("pushMessage") instanceof byte[]) {
                byte[] ss = (byte[]) bundle.get("pushMessage");
                try {
                    pushState = new String(ss, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (bundle.get("pushMessage") instanceof MessageV3) {
                messageV3 = (MessageV3) bundle.get("pushMessage");
            }

            if (messageV3 != null) {
                title = messageV3.getTitle();
                content = messageV3.getContent();
                urlStr = messageV3.getWebUrl();

            } else {
                content = "";
                try {
                    // Expects data.title, data.content and data.extra.url. An empty title or
                    // content gets the fixed fallback text. A parse error clears urlStr but keeps
                    // any title or content already read.
                    JSONObject jsonObject = JSONObject.parseObject(pushState);
                    if (jsonObject != null) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data != null) {
                            title = data.getString("title");
                            content = data.getString("content");
                            if (TextUtils.isEmpty(content)) {
                                content = "拿铁知识";
                            }
                            if (TextUtils.isEmpty(title)) {
                                title = "拿铁知识";
                            }
                            JSONObject extra = data.getJSONObject("extra");
                            if (extra != null) {
                                urlStr = extra.getString("url");
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.e("MeiZuPushMessageReceiver", "prepare notification error:" + e.toString());
                    urlStr = "";
                }
            }

            // bundle1 holds only the url, which is the single value the notification click or the
            // direct broadcast delivers.
            Bundle bundle1 = new Bundle();
            bundle1.putString("url", urlStr);

            if (messageV3 != null) {
                // A MessageV3 with method notification_arrived only records a push event, and one
                // with method private sends the push-message broadcast with the url at once. Any
                // other method, or none, does nothing.
                if (bundle.containsKey("method")) {
                    String method = bundle.getString("method");
                    if ("notification_arrived".equals(method)) {
                        Logger.i("MeiZuPushMessageReceiver", "receive meizu notification" + title + "  " + content + "  " + urlStr);
                        //统计
                        addPushTrackData(bundle1, false);
                    } else if ("private".equals(method)) {
                        Intent clickIntent = new Intent("com.latteread.ACTION_PUSH_MESSAGE");
                        clickIntent.putExtra("url", urlStr);
                        context.getApplicationContext().sendBroadcast(clickIntent);
                    }
                }

            } else {
                // The fallbacks are repeated because the JSON branch applies them only when a data
                // object exists; a missing data object leaves title and content empty.
                String mContent = TextUtils.isEmpty(content) ? "拿铁知识" : content;
                String mTitle = TextUtils.isEmpty(title) ? "拿铁知识" : title;
                Intent clickIntent = new Intent("com.latteread.ACTION_PUSH_MESSAGE");
                clickIntent.putExtras(bundle1);
                Notification notification = NotificationHelper.getNotification(context, mTitle, mContent,
                        android.os.Build.VERSION.SDK_INT != 19 && android.os.Build.VERSION.SDK_INT != 20 ?
                                PendingIntent.getBroadcast(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT) :
                                PendingIntent.getBroadcast(context, 0, clickIntent, PendingIntent.FLAG_CANCEL_CURRENT));
                NotificationHelper.showNotification(context, notification);
                // The tracking call receives the original Meizu bundle, so a url is recorded only
                // if that bundle holds a JPush extra JSON string.
                addPushTrackData(bundle, false);
            }
        }
    }

    /**
     * @param isClickNotDirect true for a click, false for a push
     */
    public static void addPushTrackData(Bundle bundle, boolean isClickNotDirect) {
        // Same tracking record as in JPushReceiver: a type 3 event, push or click by the flag, an
        // optional url from the JPush extra JSON, and the device manufacturer.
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

}
