/*
 * Each public account method passes its api name, param object and reply class to send. send turns
 * the param into string params with fastjson and shows the bar. It then hands the request to the
 * one HttpService with a listener. Each outcome (success, failure, bad network) hides the bar
 * again. Only success reaches the ResultCallback, and it gets null when the reply cannot be parsed
 * into the VO.
 */
package com.talrevio.services.base.net;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talrevio.data.param.LoginParam;
import com.talrevio.data.param.RegisterParam;
import com.talrevio.data.param.ResetPwdParam;
import com.talrevio.data.param.SendSMSParam;
import com.talrevio.data.param.VerifySmsCodeParam;
import com.talrevio.data.vo.Login;
import com.talrevio.data.vo.Register;
import com.talrevio.data.vo.ResetPwd;
import com.talrevio.data.vo.SImageCode;
import com.talrevio.data.vo.SendSMS;
import com.talrevio.data.vo.VerifySmsCode;
import com.talrevio.sdk.log.Logger;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.talrevio.sdk.net.base.ResponseListener;
import com.talrevio.services.request.ApiRequest;
import com.talrevio.services.request.HttpService;

import java.util.Map;

/**
 * Account calls: each sends an ApiRequest with its own api name and the param object's fields as
 * params, and hands the reply, parsed into its VO, to the callback on the UI thread. The given
 * progress bar (may be null) is shown while the call runs. A failed call does not call back.
 */
public class ApiClient2 {

    /**
     * One HttpService per ApiClient2 instance, used by every call that instance makes.
     */
    private HttpService service = new HttpService();

    public void LOGIN(Context context, LoginParam param, ResultCallback<Login> callback, ProgressBar progressBar) {
        send("login", param, Login.class, callback, progressBar);
    }

    /**
     * No param object, so send skips building params and the request carries only its api name.
     */
    public void SIMAGECODE(Context context, ResultCallback<SImageCode> callback, ProgressBar progressBar) {
        send("simagecode", null, SImageCode.class, callback, progressBar);
    }

    public void SENDSMS(Context context, SendSMSParam param, ResultCallback<SendSMS> callback, ProgressBar progressBar) {
        send("sendsms", param, SendSMS.class, callback, progressBar);
    }

    public void REGISTER(Context context, RegisterParam param, ResultCallback<Register> callback, ProgressBar progressBar) {
        send("register", param, Register.class, callback, progressBar);
    }

    public void VERIFYSMSCODE(Context context, VerifySmsCodeParam param, ResultCallback<VerifySmsCode> callback, ProgressBar progressBar) {
        send("verifysmscode", param, VerifySmsCode.class, callback, progressBar);
    }

    public void RESETPWD(Context context, ResetPwdParam param, ResultCallback<ResetPwd> callback, ProgressBar progressBar) {
        send("resetpwd", param, ResetPwd.class, callback, progressBar);
    }

    /**
     * Exchanges the WeChat auth code for a login (or a new account) of that WeChat user.
     */
    public void WechatToken(Context context, String code, ResultCallback<Register> callback, ProgressBar progressBar) {
        // The auth code goes out as the single param named code; a null code is dropped by the
        // null check in send.
        JSONObject param = new JSONObject();
        param.put("code", code);
        // The reply is parsed into the same VO as registration.
        send("wechattoken", param, Register.class, callback, progressBar);
    }

    /**
     * T ties the class the reply is parsed into to the callback's type, so a mismatched pair does
     * not compile.
     */
    private <T> void send(String apiName, Object param, final Class<T> type, final ResultCallback<T> callback,
                          final ProgressBar progressBar) {
        Request request = new Request(apiName);
        // The cast needs the param to serialize to a JSON object; a collection or plain value
        // would throw ClassCastException here, before the bar is shown or any request is made.
        if (param != null) {
            // Getters and public fields become the params; null values are left out.
            for (Map.Entry<String, Object> entry : ((JSONObject) JSON.toJSON(param)).entrySet()) {
                if (entry.getValue() != null) {
                    // Every value is sent as text, so a number 3 becomes "3" and a boolean becomes
                    // "true".
                    request.setParams(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
        }
        if (progressBar != null) {
            // Shown before the request is handed on, so it is already visible if the reply comes
            // back quickly.
            progressBar.setVisibility(View.VISIBLE);
        }
        service.request(request, new ResponseListener() {
            @Override
            public boolean needRunUIThread() {
                // Returning true asks for the listener methods on the UI thread, where the bar and
                // the callback's views may be touched.
                return true;
            }

            @Override
            public void onSuccess(NRequest request, NResponse response) {
                // Hidden first, so the bar goes away even if parsing or the callback throws.
                hide(progressBar);
                T result = null;
                try {
                    result = JSON.parseObject(String.valueOf(response.rawData), type);
                } catch (Exception e) {
                    // A parse error is only logged; result stays null and the callback below still
                    // runs.
                    Logger.info("ApiClient2", request.getAPIName() + " parse error:" + e.toString());
                }
                // Callers get null when the reply did not parse, so they must check for it.
                callback.getResult(result);
            }

            @Override
            public void onFailed(NRequest request, String errMsg) {
                hide(progressBar);
                // Only logged: the callback is not called, so a caller waiting on it hears
                // nothing.
                Logger.info("ApiClient2", request.getAPIName() + " failed:" + errMsg);
            }

            @Override
            public void onBadNetWork(NRequest request) {
                // Neither logged nor passed on; only the bar is hidden.
                hide(progressBar);
            }
        });
    }

    /**
     * Shared by all three outcomes, and a null bar is allowed throughout.
     */
    private static void hide(ProgressBar progressBar) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Gives send a way to build an ApiRequest from just the api name.
     */
    private static class Request extends ApiRequest {
        Request(String apiName) {
            super(apiName);
        }
    }
}
