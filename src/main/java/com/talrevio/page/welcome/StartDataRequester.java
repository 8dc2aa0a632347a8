/*
 * Sends the start-data request for the launch screen. It sets the channel, read from the
 * LATTEREAD_CHANNEL manifest meta-data, and the device manufacturer on a StartPage, then passes
 * the prepared request and the caller's listener to HttpService. If the package lookup fails, only
 * the stack trace is printed, and the request still goes out without either parameter.
 */
package com.talrevio.page.welcome;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.talrevio.component.LatteReadApplication;
import com.talrevio.page.welcome.start.StartPage;
import com.talrevio.sdk.net.base.ResponseListener;
import com.talrevio.services.request.HttpService;

public class StartDataRequester {
    HttpService client = new HttpService();

    public void requestAppStartData(ResponseListener listener) {
        StartPage page = new StartPage();
        try {
            PackageManager packageManager = LatteReadApplication.getInstance().getPackageManager();
            String packageName = LatteReadApplication.getInstance().getPackageName();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            String channel = applicationInfo.metaData.getString("LATTEREAD_CHANNEL");
            page.setParams("channel", channel);
            page.setParams("manufacturer", android.os.Build.MANUFACTURER);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        client.request(page.prepareRequest(), listener);

    }
}
