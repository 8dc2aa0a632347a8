/*
 * Passes the start-data response back to StartActivity on the UI thread. After the base class sets
 * succeeded, a successful response body is parsed into StartData. A parse error is logged and
 * reaches updateAppData as null data with empty error text, so it takes the same path as a failed
 * request, which passes the error message instead.
 */
package com.talrevio.page.welcome.callback;

import com.alibaba.fastjson.JSONObject;
import com.talrevio.component.BaseListener;
import com.talrevio.page.welcome.StartActivity;
import com.talrevio.page.welcome.data.StartData;
import com.talrevio.sdk.log.Logger;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;

public class StartDataListener extends BaseListener {
    StartActivity activity;

    public StartDataListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean needRunUIThread() {
        return true;
    }

    @Override
    public void onSuccess(NRequest request, NResponse response) {
        super.onSuccess(request, response);
        StartData data = null;
        if (succeeded) {
            try {
                data = JSONObject.parseObject(response.getResultData(), StartData.class);
            } catch (Exception e) {
                Logger.info(logTag, "StartActivityListener(): parse json error:" + response.getResultData());
            }
        }
        activity.updateAppData(data, "");
    }

    @Override
    public void onFailed(NRequest request, String errorMessage) {
        super.onFailed(request, errorMessage);
        activity.updateAppData(null, errorMessage);
    }
}
