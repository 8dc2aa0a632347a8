/*
 * Reads one value from the running application's manifest meta-data by key and always hands back a
 * string, so callers such as the push set-up can pass the result on without a null check.
 */
package com.talrevio.component;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.talrevio.sdk.log.Logger;

/**
 * Reads the application's manifest meta-data.
 */
public class LatteReadApplicationDelegate {

    /**
     * Returns "" when the key is absent or cannot be read.
     */
    public static String getManifestMateData(String key) {
        try {
            LatteReadApplication app = LatteReadApplication.getInstance();
            // Without the GET_META_DATA flag the returned ApplicationInfo carries no metaData
            // bundle at all.
            ApplicationInfo info = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                // Meta-data declared as a number or boolean comes back as that object, so
                // String.valueOf turns it into text, e.g. an integer 100 becomes "100".
                return String.valueOf(info.metaData.get(key));
            }
        } catch (Exception e) {
            // Any failure, including there being no application instance yet, ends here and falls
            // through to the empty result.
            Logger.info("LatteReadApplicationDelegate", "getManifestMateData(): " + e.toString());
        }
        return "";
    }
}
