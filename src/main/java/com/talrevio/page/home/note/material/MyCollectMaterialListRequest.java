/*
 * Builds a myCollectMaterialList API call. setMaterialIndex creates the params map if needed, puts
 * the value under materialIndex and returns this for chaining.
 */
package com.talrevio.page.home.note.material;

import com.talrevio.services.request.ApiRequest;

import java.util.HashMap;

public class MyCollectMaterialListRequest extends ApiRequest {

    public MyCollectMaterialListRequest() {
        apiName = "myCollectMaterialList";
    }

    public MyCollectMaterialListRequest setMaterialIndex(String materialIndex) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("materialIndex", materialIndex);
        return this;
    }
}
