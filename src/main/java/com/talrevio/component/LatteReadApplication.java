package com.talrevio.component;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import com.huawei.android.hms.agent.HMSAgent;
import com.meizu.cloud.pushsdk.PushManager;
import com.talrevio.framework.NApplication;
import com.talrevio.sdk.net.okhttp.OkHttpNet;
import com.talrevio.services.login.LoginService;
import com.tendcloud.tenddata.TCAgent;

import cn.jpush.android.api.JPushInterface;

/**
 * The application: sets up the network, session, device id and push/analytics SDKs, counts live
 * activities, and wraps the NApplication event bus.
 */
public class LatteReadApplication extends NApplication {

    /**
     * Activities created and not yet destroyed; 0 means the app has no screen open.
     */
    public static int createdActivityCount = 0;

    public static LatteReadApplication getInstance() {
        // Valid only while the running application is this class.
        return (LatteReadApplication) NApplication.getInstance();
    }

    @Override
    public void onCreate() {
        // AppConfig.init runs before the network and login setup, so deviceId and termInfo are
        // already set when those start.
        super.onCreate();
        AppConfig.init(this);
        OkHttpNet.init(this);
        LoginService.init(this);
        // Registered in onCreate, so every activity of the app is counted.
        registerActivityLifecycleCallbacks(new ActivityCounter());

        TCAgent.init(this);
        // Huawei and Meizu register with their makers' push services, other devices with JPush
        // (Xiaomi's MiPush would need an app id and key that the manifest does not carry).
        if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            HMSAgent.init(this);
        } else if ("MEIZU".equalsIgnoreCase(Build.MANUFACTURER)) {
            // Each value is "" when its meta-data key is absent.
            PushManager.register(this, LatteReadApplicationDelegate.getManifestMateData("MEI_ZU_APP_ID"),
                    LatteReadApplicationDelegate.getManifestMateData("MEI_ZU_APP_KEY"));
        } else {
            JPushInterface.init(this);
        }
    }

    public static void postEvent(int channelId, Object event) {
        // Reaches only listeners attached on channelId.
        getInstance().getBus().postEvent(channelId, event);
    }

    public static void postBroadCastEvent(Object event) {
        // Reaches every listener added with attachBroadcastListener.
        getInstance().getBus().postEvent(getInstance().getBroadcastChannelID(), event);
    }

    public static void attachBroadcastListener(Object listener) {
        // The listener receives every broadcast until detachBroadcastListener is called with the
        // same object.
        getInstance().getBus().attachListener(getInstance().getBroadcastChannelID(), listener);
    }

    public static void detachBroadcastListener(Object listener) {
        getInstance().getBus().detachListener(getInstance().getBroadcastChannelID(), listener);
    }

    /**
     * Only created and destroyed change the count; lifecycle callbacks arrive on the main thread.
     */
    private static class ActivityCounter implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            createdActivityCount++;
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            createdActivityCount--;
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
