/*
 * Builds a haveSentMaterial API call whose one parameter, noteid, is set through setParams and
 * chained through the returned request.
 */
package com.talrevio.page.home.note.material;

import com.talrevio.services.request.ApiRequest;

public class HaveSentMaterialRequest extends ApiRequest {

    public HaveSentMaterialRequest() {
        apiName = "haveSentMaterial";
    }

    public HaveSentMaterialRequest setNoteid(String noteid) {
        setParams("noteid", noteid);
        return this;
    }
}
