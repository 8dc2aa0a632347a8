/*
 * Turns the reply to the txUserTxtwoCollect request into a CollectionData and hands it to the
 * SkillCollectionCallback. On success it parses the result data. On failure it passes null, so the
 * callback must handle null. Replies for any other API name are ignored in both paths.
 */
package com.talrevio.page.home.khierarchy.skilldetail.api.listener;

import com.alibaba.fastjson.JSONObject;
import com.talrevio.component.BaseListener;
import com.talrevio.page.home.khierarchy.skilldetail.data.collection.CollectionData;
import com.talrevio.page.home.khierarchy.skilldetail.fragment.SkillCollectionCallback;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.talrevio.services.request.ApiRequest;

/**
 * description: 收藏相关数据监听回调 <br/>
 */
public class CollectionListener extends BaseListener {
    private SkillCollectionCallback callback;
    public CollectionListener(SkillCollectionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(NRequest request, NResponse response) {
        super.onSuccess(request, response);
        // The base onSuccess runs first for every reply, before the API name is checked.
        if(request instanceof ApiRequest && "txUserTxtwoCollect".equals(request.getAPIName())) {
            loadCollection(response);
        }
    }

    @Override
    public void onFailed(NRequest request, String errorInfo) {
        if(request instanceof ApiRequest && "txUserTxtwoCollect".equals(request.getAPIName())) {
            loadCollection(null);
        }
    }

    /**
     * Parses whatever result data arrives and does not look at the result code. A null response
     * (the failure path) skips parsing, and the callback receives null.
     */
    private void loadCollection(NResponse response) {
        CollectionData data = null;
        if(response != null) {
            data = JSONObject.parseObject(response.getResultData(), CollectionData.class);
        }
        callback.onQueryCollectionData(data);
    }
}
