/*
 * Handles the app's push-message broadcast, which the push receivers attach to the notifications
 * they build, and opens a page after recording a click. A url in the JPush extra JSON takes
 * priority. Otherwise the plain url extra is used, and with neither the start activity is
 * launched.
 */
package com.talrevio.component.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.talrevio.component.LatteReadApplication;
import com.talrevio.component.router.Router;
import com.talrevio.sdk.log.Logger;
import com.talrevio.sdk.tools.URL;

public class PushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.i("PushMessageReceiver", "onReceive push message");

        if (intent == null) {
            return;
        }
        // The click is recorded before the null-extras check; addPushTrackData accepts a null
        // bundle, so an intent without extras is still counted but opens nothing.
        JPushReceiver.addPushTrackData(intent.getExtras(), true);
        if (intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            JPushReceiver.printBundle(bundle);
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

                        return;
                    }
                } catch (Exception e) {

                }
                Logger.i("PushMessageReceiver", "args:" + extra);
            }
            // This fallback covers extras with no usable JPush url, such as intents carrying only
            // url. For example, url X with no activity yet opens start.html with KEY_TARGET_PAGE
            // set to X, and an empty url opens start.html alone.
            if (LatteReadApplication.createdActivityCount == 0) {
                URL url = new URL("latte://home/start.html");
                if (!TextUtils.isEmpty(bundle.getString("url"))) {
                    url.addParameter("KEY_TARGET_PAGE", bundle.getString("url"));
                }
                Router.navigate(context.getApplicationContext(), url.toString());
            } else {
                if (!TextUtils.isEmpty(bundle.getString("url"))) {
                    URL url = new URL(bundle.getString("url"));
                    Router.navigate(context.getApplicationContext(), url.toString());
                } else {
                    // With activities alive and no url, the start activity is launched with
                    // launcher-style flags. NEW_TASK is needed to start an activity from a
                    // receiver's context.
                    Intent intent1 = new Intent(Intent.ACTION_MAIN);
                    intent1.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    //设置包名和项目中自定义启动类的名称
                    intent1.setClassName(context.getPackageName(),"com.talrevio.page.welcome.StartActivity");
                    context.startActivity(intent1);
                }
            }
        }
    }


    private void log(String info) {
        Logger.i("PushMessageReceiver", info);
    }
}
