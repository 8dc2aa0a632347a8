/*
 * Routes the reply to a materialListByBook call back into a ResonanceDetailActivity through its
 * onQueryMaterialList. Success and failure both go through parseMaterialListResponse, so the
 * activity receives either parsed NoteMaterialData or null. Replies to requests with any other API
 * name are dropped after the base handling.
 */
package com.talrevio.page.home.note.resonance.callback;

import com.alibaba.fastjson.JSONObject;
import com.talrevio.component.BaseListener;
import com.talrevio.page.home.note.activity.resonance.ResonanceDetailActivity;
import com.talrevio.page.home.note.data.NoteMaterialData;
import com.talrevio.sdk.log.Logger;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.talrevio.services.request.ApiRequest;

public class QueryMaterialListCallback extends BaseListener {
    private ResonanceDetailActivity activity;

    public QueryMaterialListCallback(ResonanceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(NRequest request, NResponse response) {
        super.onSuccess(request, response);

        if (request instanceof ApiRequest && "materialListByBook".equals(((ApiRequest) request).getAPIName())) {
            parseMaterialListResponse(response);
        }
    }

    /**
     * Any exception from parsing leaves materialData null, and the activity is called either way.
     * For the null response that onFailed passes, getResultData throws; the catch then logs null
     * and the activity gets null.
     */
    private void parseMaterialListResponse(NResponse response) {
        NoteMaterialData materialData = null;
        try {
            materialData = JSONObject.parseObject(response.getResultData(), NoteMaterialData.class);
        } catch (Exception e) {
            Logger.info(logTag, "onMaterialListResult(): parse json error:" + (response == null ? null : response.getResultData()));
        }
        activity.onQueryMaterialList(materialData);
    }

    @Override
    public void onFailed(NRequest request, String msg) {
        super.onFailed(request, msg);
        if (request instanceof ApiRequest && "materialListByBook".equals(((ApiRequest) request).getAPIName())) {
            parseMaterialListResponse(null);
        }
    }

    @Override
    public boolean needRunUIThread() {
        return true;
    }
}
