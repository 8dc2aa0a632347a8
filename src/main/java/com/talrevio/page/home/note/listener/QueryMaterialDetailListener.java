/*
 * Parses a material-detail reply into a QueryMaterialDetailEvent and posts it on the listener's
 * channel. Success and failure each post one event. materialData stays unset after a failure, when
 * the base does not mark the call succeeded, or when parsing throws.
 */
package com.talrevio.page.home.note.listener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talrevio.component.LatteReadApplication;
import com.talrevio.component.BaseListener;
import com.talrevio.page.home.note.data.MaterialData;
import com.talrevio.page.home.note.event.QueryMaterialDetailEvent;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;

/**
 * 相关资料DetailListener
 */
public class QueryMaterialDetailListener extends BaseListener {

    public QueryMaterialDetailListener(int channelId) {
        super(channelId);
    }

    @Override
    public void onSuccess(NRequest request, NResponse response) {
        super.onSuccess(request, response);
        QueryMaterialDetailEvent event = new QueryMaterialDetailEvent();
        if (this.succeeded) {
            try {
                // The material field is read as a JSON string and then parsed a second time into
                // MaterialData, so the payload must nest the detail under that key.
                event.materialData = JSONObject.parseObject(JSON.parseObject(response.getResultData())
                        .getString("material"), MaterialData.class);
            } catch (Exception e) {
                logMessage("NoteMaterialDetailListener_onSuccess(): parseJson error:" + e.toString());
            }
        }
        LatteReadApplication.postEvent(channelId, event);
    }

    @Override
    public void onFailed(NRequest request, String msgInfo) {
        super.onFailed(request, msgInfo);
        LatteReadApplication.postEvent(channelId, new QueryMaterialDetailEvent());
    }
}
