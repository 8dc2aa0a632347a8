// Stand-in for the old WeChat SDK (not served by any registry): plays WeChat on this device.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Answers every request the way a user who accepts would: errCode ERR_OK, and for a log-in an
 * auth code "&lt;openid&gt;.&lt;fresh random part&gt;" in SendAuth.Resp.token, the openid being the app's
 * package name: one WeChat user on this device. As the real WeChat does, the answer reaches the
 * app by starting &lt;appPackage&gt;.wxapi.WXEntryActivity (new task) with the response in the
 * intent's extras; handleIntent turns those extras back into the response.
 */
class LocalWXApi implements IWXAPI {

    static final String EXTRA_TYPE = "_wxapi_standin_resp_type";
    static final String EXTRA_ERR_CODE = "_wxapi_standin_err_code";
    static final String EXTRA_TOKEN = "_wxapi_standin_token";
    static final String EXTRA_STATE = "_wxapi_standin_state";
    static final String TYPE_AUTH = "auth";
    static final String TYPE_MESSAGE = "message";

    private final Context context;
    private String appId;

    LocalWXApi(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean isWXAppInstalled() {
        // Always true here, whereas the real SDK reports whether WeChat is installed.
        return true;
    }

    @Override
    public boolean registerApp(String appId) {
        this.appId = appId;
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (req == null) {
            return false;
        }
        final Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Always ERR_OK without any user step, unlike real WeChat, where the user may cancel or
        // deny.
        intent.putExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
        if (req instanceof SendAuth.Req) {
            intent.putExtra(EXTRA_TYPE, TYPE_AUTH);
            intent.putExtra(EXTRA_TOKEN, context.getPackageName() + "." + UUID.randomUUID().toString().replace("-", ""));
            intent.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
        } else if (req instanceof SendMessageToWX.Req) {
            intent.putExtra(EXTRA_TYPE, TYPE_MESSAGE);
        } else {
            return false;
        }
        // WeChat answers after the app's call has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                context.startActivity(intent);
            }
        });
        return true;
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || handler == null || !intent.hasExtra(EXTRA_TYPE)) {
            return false;
        }
        BaseResp resp;
        if (TYPE_AUTH.equals(intent.getStringExtra(EXTRA_TYPE))) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.token = intent.getStringExtra(EXTRA_TOKEN);
            auth.state = intent.getStringExtra(EXTRA_STATE);
            resp = auth;
        } else {
            resp = new SendMessageToWX.Resp();
        }
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
        handler.onResp(resp);
        return true;
    }
}
