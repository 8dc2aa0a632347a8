package com.talrevio.component;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.latteread3.android.R;

import java.util.UUID;

/**
 * App-wide settings: server address, version, device id and the local signing salt.
 */
public class AppConfig {

    private static final String VERSION = "3.1.0";
    private static final String PREFS = "APP_CONFIG";
    private static final String KEY_DEVICE_ID = "KEY_DEVICE_ID";

    /**
     * Salt mixed into the request sign.
     */
    public static String saltString = "latteread";
    /**
     * Copied from saltString once, when the class loads; assigning saltString later leaves signKey
     * unchanged.
     */
    public static String signKey = saltString;
    public static String deviceId = "";
    public static String termInfo = "";
    public static String userHeadBaseUrl = "";

    /**
     * Sets deviceId (and termInfo) from ANDROID_ID, or from an id generated once and kept in
     * prefs.
     */
    public static void init(Context context) {
        // ANDROID_ID can be null or empty; then a stored id is used instead.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_DEVICE_ID, "");
            if (TextUtils.isEmpty(id)) {
                // A UUID without dashes, 32 hex characters. Stored so the same id survives
                // restarts until the app's data is cleared.
                id = UUID.randomUUID().toString().replace("-", "");
                context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_DEVICE_ID, id).apply();
            }
        }
        deviceId = id;
        termInfo = id;
    }

    /**
     * The system property latte.baseUrl if set, otherwise the base_url string resource.
     */
    public static String getBaseURL() {
        String url = System.getProperty("latte.baseUrl");
        // An empty property counts as unset and falls through to the resource.
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        return LatteReadApplication.getInstance().getString(R.string.base_url);
    }

    public static String getVersion() {
        return VERSION;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static boolean debugble() {
        LatteReadApplication app = LatteReadApplication.getInstance();
        // False until the application instance exists.
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
