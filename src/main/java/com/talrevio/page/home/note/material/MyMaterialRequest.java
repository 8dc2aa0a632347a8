/*
 * Builds a myMaterial API call whose only parameter, materialIndex, goes into a params map created
 * on first use.
 */
package com.talrevio.page.home.note.material;

import com.talrevio.services.request.ApiRequest;

import java.util.HashMap;

public class MyMaterialRequest extends ApiRequest {

    public MyMaterialRequest() {
        apiName = "myMaterial";
    }

    public MyMaterialRequest setMaterialIndex(String materialIndex) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("materialIndex", materialIndex);
        return this;
    }
}
