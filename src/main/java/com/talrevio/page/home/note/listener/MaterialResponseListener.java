/*
 * Routes network replies for two related-material API calls back to the note screen, choosing a
 * parser by the request's API name. Success and failure both go through the same two handlers, and
 * failure passes null. The activity therefore gets one result callback per matched request, and
 * that result is null whenever the reply is missing or cannot be parsed. Requests that are not
 * ApiRequest, or that carry another name, are ignored.
 */
package com.talrevio.page.home.note.listener;

import com.alibaba.fastjson.JSONObject;
import com.talrevio.component.BaseListener;
import com.talrevio.page.home.common.interaction.data.InteractionData;
import com.talrevio.page.home.note.NoteActivity;
import com.talrevio.page.home.note.data.resonance.ResonanceData;
import com.talrevio.sdk.log.Logger;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.talrevio.services.request.ApiRequest;

/**
 * 相关资料Activity网络回调
 */
public class MaterialResponseListener extends BaseListener {

    /**
     * Screen that receives the parsed results. It is held for the whole life of the listener.
     */
    private NoteActivity activity;

    public MaterialResponseListener(NoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(NRequest request, NResponse response) {
        super.onSuccess(request, response);
        if (request instanceof ApiRequest) {
            String name = request.getAPIName();
            if ("materialInteraction".equals(name)) {
                handleInteractionResponse(response);
            } else if ("materialSameBook".equals(name)) {
                handleSameBookResponse(response);
            }
        }
    }

    private void handleInteractionResponse(NResponse response) {
        if (response != null) {
            try {
                // The result data maps directly onto InteractionData. A parse exception is logged
                // and reported to the activity as null.
                InteractionData data = JSONObject.parseObject(response.getResultData(), InteractionData.class);
                activity.onInterActionResult(data);
            } catch (Exception e) {
                Logger.info(logTag, "onInterActionResult(): parse json string error" + e.toString());
                activity.onInterActionResult(null);
            }
        } else {
            activity.onInterActionResult(null);
        }
    }

    private void handleSameBookResponse(NResponse response) {
        ResonanceData data = null;
        try {
            // The payload nests the book data under a materialSameBook key, which is pulled out,
            // re-serialized and parsed again as ResonanceData. If the key is missing, the inner
            // lookup returns null and the resulting exception leaves data null.
            data = response != null ? JSONObject.parseObject(JSONObject.parseObject(response.getResultData()).
                    getJSONObject("materialSameBook").toJSONString(), ResonanceData.class) : null;
        } catch (Exception e) {
        }
        activity.onGetResonanceBook(data);
    }

    @Override
    public void onFailed(NRequest request, String msgInfo) {
        if (request instanceof ApiRequest) {
            String name = request.getAPIName();
            if ("materialInteraction".equals(name)) {
                handleInteractionResponse((NResponse) null);
            } else if ("materialSameBook".equals(name)) {
                handleSameBookResponse(null);
            }
        }
    }

    @Override
    public boolean needRunUIThread() {
        return true;
    }
}
