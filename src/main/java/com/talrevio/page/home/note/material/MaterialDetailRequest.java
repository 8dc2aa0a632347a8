/*
 * Builds a materialDetail API call that carries one parameter.
 */
package com.talrevio.page.home.note.material;

import com.talrevio.services.request.ApiRequest;

import java.util.HashMap;

public class MaterialDetailRequest extends ApiRequest {

    public MaterialDetailRequest() {
        apiName = "materialDetail";
    }

    public MaterialDetailRequest setMaterialIndex(String materialId) {
        // The params map is created on first use, and the argument is stored under materialid, not
        // under materialIndex as the method name reads.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("materialid", materialId);
        return this;
    }
}
