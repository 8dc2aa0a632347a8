/*
 * Receives Huawei push broadcasts and handles two of them: a registration broadcast, whose device
 * token is decoded and uploaded to the server, and a pass-through push, whose payload is
 * acknowledged, parsed into a title, text and target url, and shown as a local notification.
 * Tapping that notification sends a broadcast with the app's push-message action, carrying the url
 * under the key url. Each shown message is also recorded as a push event through addPushTrackData.
 * All extras are logged before either branch runs.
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

import com.alibaba.fastjson.JSONObject;
import com.huawei.hms.support.api.push.a.a_2;
import com.talrevio.sdk.log.Logger;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.talrevio.sdk.net.base.ResponseListener;
import com.talrevio.sdk.net.okhttp.OkHttpNet;
import com.talrevio.services.track.TrackManager;
import com.talrevio.services.track2.TrackData;

import java.io.UnsupportedEncodingException;

/**
 * 华为推送
 */
public class HuaWeiPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Bundle bundle = intent.getExtras();

        Logger.i("HuaWeiPushMessageReceiver", "onReceive() " + action);
        printBundle(intent.getExtras());

        // Registration needs non-null extras and a device_token entry, which arrives as UTF-8
        // bytes; a missing or null byte array means no token is reported.
        if ("com.huawei.android.push.intent.REGISTRATION".equals(action) && bundle != null) {
            if (intent.hasExtra("device_token")) {
                byte[] token = intent.getByteArrayExtra("device_token");
                if (token != null) {
                    try {
                        String sToken = new String(token, "UTF-8");
                        reportPushToken(sToken);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        } else if ("com.huawei.intent.action.PUSH".equals(action)) {//接到透传
            // The acknowledgement goes out before the payload is read, so it is sent even when
            // selfshow_info is missing or its JSON is malformed.
            sendMessageResponse(context, intent);
            byte[] message = intent.getByteArrayExtra("selfshow_info");
            if (null != message) {
                try {
                    String sMessage = new String(message, "UTF-8");
                    dealMessage(context, sMessage);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * Expects JSON shaped as msgContent.psContent holding notifyTitle, content and
     * param.intentUri. A missing msgContent or psContent ends the method with no notification, and
     * any parse or display error is caught and logged.
     */
    private void dealMessage(Context context, String sMessage) {
        Logger.i("HuaWeiPushMessageReceiver", "dealMessage:" + sMessage);
        try {
            JSONObject jsonObject = JSONObject.parseObject(sMessage);
            JSONObject msgObject = jsonObject.getJSONObject("msgContent");
            if (msgObject != null) {
                JSONObject psContents = msgObject.getJSONObject("psContent");
                if (null != psContents) {
                    String title = psContents.getString("notifyTitle");
                    String content = psContents.getString("content");

                    Bundle extras = new Bundle();
                    Logger.i("HuaWeiPushMessageReceiver", "title:" + title + "  content:"+content);
                    JSONObject obj = psContents.getJSONObject("param");
                    if (null != obj) {
                        String intentUri = obj.getString("intentUri");
                        if (!TextUtils.isEmpty(intentUri)) {
                            String[] str = intentUri.split(";");
                            for (int i = 0; i < str.length; i++) {
                                if (str[i].contains("url=")) {
                                    // The url is the text after the first url= in the segment;
                                    // when several segments match, the last one overwrites the
                                    // earlier ones in extras.
                                    String url = str[i].substring(str[i].indexOf("url=") + 4);
                                    Logger.i("HuaWeiPushMessageReceiver", "url:" + url);
                                    extras.putString("url", url);
                                }

                            }
                        }

                    }

                    Intent clickIntent = new Intent("com.latteread.ACTION_PUSH_MESSAGE");
                    clickIntent.putExtras(extras);
                    // addPushTrackData reads its url only from the JSON under the JPush extra key,
                    // so this bundle, which holds just url, records a push event with no url.
                    addPushTrackData(extras,false);
                    if (TextUtils.isEmpty(content)) {
                        content = "拿铁知识";
                    }
                    if(TextUtils.isEmpty(title)){
                        title = "拿铁知识";
                    }
                    // The request code is always 0, so all these notifications share one
                    // PendingIntent. On API 19 and 20, FLAG_CANCEL_CURRENT cancels the previous
                    // one and makes a new one. Elsewhere, FLAG_UPDATE_CURRENT keeps the previous
                    // one and replaces its extras, so an older notification opens the latest url.
                    Notification notification = NotificationHelper.getNotification(context, title, content,
                            android.os.Build.VERSION.SDK_INT != 19 && android.os.Build.VERSION.SDK_INT != 20 ?
                                    PendingIntent.getBroadcast(context, 0, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT) :
                                    PendingIntent.getBroadcast(context, 0, clickIntent, PendingIntent.FLAG_CANCEL_CURRENT));
                    NotificationHelper.showNotification(context, notification);
                }
            }
        } catch (Exception e) {
            Logger.e("HuaWeiPushMessageReceiver", "dealMessage:" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Wraps the token in an UpdateHuaweiTokenApi request and sends it asynchronously through the
     * OkHttpNet singleton. The callbacks only log the outcome; a bad network is ignored, and
     * nothing retries.
     */
    private void reportPushToken(String token) {
        UpdateHuaweiTokenApi updateHuaweiApi = new UpdateHuaweiTokenApi();
        updateHuaweiApi.setHuaWeiToken(token);
        OkHttpNet.getInstance().asyncSendRequest(updateHuaweiApi.prepareRequest(), new ResponseListener() {
            @Override
            public void onBadNetWork(NRequest request) {

            }

            @Override
            public void onSuccess(NRequest request, NResponse response) {
                Logger.i("HuaWeiPushMessageReceiver", "onToken onSuccess :" + response.getResultCode());
            }

            @Override
            public void onFailed(NRequest request, String msg) {
                Logger.i("HuaWeiPushMessageReceiver", "onToken onSuccess :" + msg);

            }

            @Override
            public boolean needRunUIThread() {
                return false;
            }
        });
    }


    /**
     * Acknowledges a pass-through message by its msgIdStr. It returns without sending anything
     * when the context or intent is null, the id is empty, or the check below fails.
     */
    private void sendMessageResponse(Context context, Intent intent) {
        if (context == null || intent == null) {
            return;
        }
        String msgIdStr = intent.getStringExtra("msgIdStr");
        if (TextUtils.isEmpty(msgIdStr)) {
            return;
        }

        //判断华为push服务版本是否支持透传消息响应功能
        if (!a_2.a(context)) {
            return;
        }

        Intent responseIntent = new Intent("com.huawei.android.push.intent.MSG_RESPONSE");
        responseIntent.putExtra("msgIdStr", msgIdStr);
        // Setting the package to android limits delivery to the system package, and
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach it even if it is in the stopped
        // state.
        responseIntent.setPackage("android");
        responseIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        context.sendBroadcast(responseIntent);

        return;
    }

    private void printBundle(Bundle bundle) {
        if (bundle == null) return;

        for (String key : bundle.keySet()) {
            Logger.i("HuaWeiPushMessageReceiver", "printBundle  key :" + key);
            if (bundle.get(key) instanceof String) {
                Logger.i("HuaWeiPushMessageReceiver", "printBundle  value : " + bundle.get(key));
            } else if (bundle.get(key) instanceof byte[]) {
                byte[] ss = (byte[]) bundle.get(key);
                // Byte values are decoded with the platform default charset here, unlike the
                // explicit UTF-8 used in onReceive.
                Logger.i("HuaWeiPushMessageReceiver", "printBundle  " + new String(ss));
            } else {
                Logger.i("HuaWeiPushMessageReceiver", "printBundle  " + bundle.get(key).getClass().getName());
            }
        }
    }

    /**
     * @param isClickNotDirect true for a click, false for a push
     */
    public static void addPushTrackData(Bundle bundle, boolean isClickNotDirect) {
        // Builds one tracking record per call. eventName is push or click by the flag, and url
        // comes from the url field of the JSON string under the JPush extra key. The device
        // manufacturer is added before the record is handed to the TrackManager singleton. A JSON
        // parse failure is caught, so the record is still queued, just without a url.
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
