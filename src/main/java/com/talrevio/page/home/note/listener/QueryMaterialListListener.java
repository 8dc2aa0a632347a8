/*
 * Parses a material-list reply into NoteMaterialData, formats its list, and posts a
 * QueryMaterialListEvent on the listener's channel. One event is posted per reply, failures
 * included. Subscribers tell the outcomes apart through the event's success flag.
 */
package com.talrevio.page.home.note.listener;

import com.alibaba.fastjson.JSONObject;
import com.talrevio.component.LatteReadApplication;
import com.talrevio.component.BaseListener;
import com.talrevio.page.home.note.data.NoteMaterialData;
import com.talrevio.page.home.note.event.QueryMaterialListEvent;
import com.talrevio.sdk.log.Logger;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;

/**
 * 相关资料ListListener
 */
public class QueryMaterialListListener extends BaseListener {

    public QueryMaterialListListener(int channelId) {
        super(channelId);
    }

    @Override
    public void onSuccess(NRequest request, NResponse response) {
        super.onSuccess(request, response);
        QueryMaterialListEvent event = new QueryMaterialListEvent();
        if (this.succeeded) {
            try {
                NoteMaterialData data = JSONObject.parseObject(response.getResultData(), NoteMaterialData.class);
                // An empty result makes the parser return null. Formatting is then skipped, yet
                // success is still set, with null data.
                if (data != null) {
                    data.formatMaterialList();
                }
                event.materialData = data;
                event.success = true;
            } catch (Exception e) {
                // success is set only after parsing succeeds, so a parse exception leaves it
                // unset. The raw payload is logged for inspection.
                Logger.info(logTag, "NoteMaterialListListener(): parse json error:" + response.getResultData());
            }
        }
        LatteReadApplication.postEvent(channelId, event);
    }

    @Override
    public void onFailed(NRequest request, String msgInfo) {
        super.onFailed(request, msgInfo);
        LatteReadApplication.postEvent(channelId, new QueryMaterialListEvent());
    }
}
