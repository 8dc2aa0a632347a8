// Stand-in for the old WeChat SDK (not served by any registry): written from the app's calls only.
package com.tencent.mm.sdk.openapi;

/**
 * Implemented by the app's wxapi.WXEntryActivity; IWXAPI.handleIntent hands it what WeChat sent.
 */
public interface IWXAPIEventHandler {

    void onReq(BaseReq req);

    void onResp(BaseResp resp);
}
