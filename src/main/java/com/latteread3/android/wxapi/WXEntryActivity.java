package com.latteread3.android.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.talrevio.component.LatteReadApplication;
import com.talrevio.event.WeiChatCallbackEvent;
import com.talrevio.page.BaseActivity;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * WeChat's callback screen (the SDK starts &lt;package&gt;.wxapi.WXEntryActivity with its answer).
 * A log-in answer is kept in pendingWxResponse for the screen that resumes next; every answer is
 * broadcast as WeiChatCallbackEvent for the share screens. It shows nothing and closes at once.
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI weixinApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        weixinApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // handleIntent returns false when the intent is not a WeChat callback; the screen has
        // nothing to show then, so it closes.
        if (!weixinApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() in step with the callback being handled now, not the one that first
        // started the screen.
        setIntent(intent);
        if (!weixinApi.handleIntent(intent, this)) {
            finish();
        }
    }

    /**
     * Requests from WeChat are not handled; the screen just closes.
     */
    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // Only a log-in answer is kept; every answer, errors included, is still broadcast with its
        // errCode.
        if (resp instanceof SendAuth.Resp) {
            pendingWxResponse = resp;
        }
        LatteReadApplication.postBroadCastEvent(new WeiChatCallbackEvent(resp.errCode, resp));
        finish();
    }
}
