// Stand-in for the old WeChat SDK (not served by any registry): written from the app's calls only.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

/**
 * The app's handle on WeChat, made by WXAPIFactory.
 */
public interface IWXAPI {

    boolean isWXAppInstalled();

    boolean registerApp(String appId);

    /**
     * Sends the request to WeChat; the answer comes back later to the app's
     * &lt;package&gt;.wxapi.WXEntryActivity, which passes its intent to handleIntent.
     */
    boolean sendReq(BaseReq req);

    /**
     * Hands the response carried by an intent WeChat started to handler.onResp; false when the
     * intent carries none.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
