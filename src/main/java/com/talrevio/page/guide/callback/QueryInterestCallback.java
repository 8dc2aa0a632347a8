/*
 * Receives the result of the interest list request and passes it to the owning
 * SelectInterestActivity, which renders either the grid or its error state.
 */
package com.talrevio.page.guide.callback;

import com.alibaba.fastjson.JSONObject;
import com.talrevio.component.BaseListener;
import com.talrevio.page.guide.SelectInterestActivity;
import com.talrevio.page.guide.data.FieldData;
import com.talrevio.sdk.log.Logger;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;

public class QueryInterestCallback extends BaseListener {

    private SelectInterestActivity activity;

    public QueryInterestCallback(SelectInterestActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(NRequest request, NResponse response) {
        super.onSuccess(request, response);
        // Responses for any API other than "txList" are ignored.
        if ("txList".equals(request.getAPIName())) {
            parseInterestList(response);
        }
    }

    private void parseInterestList(NResponse response) {
        FieldData fieldData = null;
        // A missing response or a parse exception leaves fieldData null, which the activity shows
        // as an error; the exception is only logged.
        try {
            if (response != null) {
                fieldData = JSONObject.parseObject(response.getResultData(), FieldData.class);
            }
        } catch (Exception ex) {
            Logger.info(tag, "onQueryInterestList():" + ex.toString());
        }
        activity.onQueryInterestList(fieldData);
    }

    @Override
    public void onFailed(NRequest request, String error) {
        super.onFailed(request, error);
        if ("txList".equals(request.getAPIName())) {
            // A failed request is reported as a null result, so the activity shows its error
            // state.
            parseInterestList(null);
        }
    }
}
