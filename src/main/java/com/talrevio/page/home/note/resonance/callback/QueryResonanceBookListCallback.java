/*
 * Delivers the result of a materialSameBook call to a ResonanceNoteFragment through
 * onQueryResonanceBookList. The result data is parsed as a JSON object, and the nested object
 * under the key materialSameBook is taken out and parsed again into ResonanceData. Success and
 * failure both end in that call, passing ResonanceData or null.
 */
package com.talrevio.page.home.note.resonance.callback;

import com.alibaba.fastjson.JSONObject;
import com.talrevio.component.BaseListener;
import com.talrevio.page.home.note.data.resonance.ResonanceData;
import com.talrevio.page.home.note.resonance.ResonanceNoteFragment;
import com.talrevio.sdk.log.Logger;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.talrevio.services.request.ApiRequest;

public class QueryResonanceBookListCallback extends BaseListener {
    private ResonanceNoteFragment listener;

    public QueryResonanceBookListCallback(ResonanceNoteFragment listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(NRequest request, NResponse response) {
        super.onSuccess(request, response);

        if (request instanceof ApiRequest && "materialSameBook".equals(((ApiRequest) request).getAPIName())) {
            parseResonanceBookListResponse(response);
        }
    }

    private void parseResonanceBookListResponse(NResponse response) {
        ResonanceData data = null;
        try {
            // Any failure along the way is caught, so data stays null and the fragment is still
            // called. Such failures include a null response from onFailed, data that can't be
            // parsed, or a missing materialSameBook key that leaves json null.
            JSONObject json = JSONObject.parseObject(response.getResultData());
            json = json.getJSONObject("materialSameBook");
            data = JSONObject.parseObject(json.toJSONString(), ResonanceData.class);
        } catch (Exception e) {
            Logger.info(logTag, "ResonanceNoteFragmentListener : onSuccess(): parse json error:" + e.toString());
        }

        listener.onQueryResonanceBookList(data);
    }

    @Override
    public void onFailed(NRequest request, String msg) {
        super.onFailed(request, msg);
        if (request instanceof ApiRequest && "materialSameBook".equals(((ApiRequest) request).getAPIName())) {
            parseResonanceBookListResponse(null);
        }
    }

    @Override
    public boolean needRunUIThread() {
        return true;
    }
}
