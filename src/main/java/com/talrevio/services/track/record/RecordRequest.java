/*
 * ApiRequest for the "record" API, whose only extra parameter is the recorddata JSON string.
 */
package com.talrevio.services.track.record;

import com.talrevio.services.request.ApiRequest;

public class RecordRequest extends ApiRequest {

    public RecordRequest() {
        apiName = "record";
    }

    public void setRecorddata(String json_recorddata) {
        this.setParams("recorddata", json_recorddata);
    }
}
