/*
 * Wraps a share-data response in a QueryShareEvent for the share type given at construction and
 * posts it on the listener's channel. The result data is parsed only when succeeded is true and
 * the code is "0000". A parse failure is logged, and the event is still posted with data unset. A
 * failed request posts an event that holds only the share type.
 */
package com.talrevio.page.home.knowledge.listener;

import com.alibaba.fastjson.JSONObject;
import com.talrevio.component.LatteReadApplication;
import com.talrevio.component.BaseListener;
import com.talrevio.page.home.knowledge.data.KnowledgeShareData;
import com.talrevio.page.home.knowledge.event.QueryShareEvent;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;

public class ShareEventListener extends BaseListener {
    public int shareType = 0;

    public ShareEventListener(int channelId, int shareType) {
        super(channelId);
        // Appends to the inherited logTag so this listener's messages carry that suffix.
        this.logTag += "KnowledgeShareListener";
        this.shareType = shareType;
    }

    @Override
    public void onSuccess(NRequest request, NResponse response) {
        super.onSuccess(request, response);

        QueryShareEvent event = new QueryShareEvent(shareType);
        // Both the succeeded flag and code "0000" are required before parsing; otherwise
        // event.data keeps its default.
        if (succeeded && "0000".equals(response.getResultCode())) {
            try {
                event.data = JSONObject.parseObject(response.getResultData(), KnowledgeShareData.class);
            } catch (Exception e) {
                logMessage("KnowledgeShareListener : onSuccess(): parse Json Error");
            }
        }
        LatteReadApplication.postEvent(channelId, event);
    }

    @Override
    public void onFailed(NRequest request, String tag) {
        super.onFailed(request, tag);
        LatteReadApplication.postEvent(channelId, new QueryShareEvent(shareType));
    }

}
