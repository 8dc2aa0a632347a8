/*
 * Builds a materialList API call with one parameter, materialIndex.
 */
package com.talrevio.page.home.note.material;

import com.talrevio.services.request.ApiRequest;

import java.util.HashMap;

public class MaterialListRequest extends ApiRequest {

    public MaterialListRequest() {
        apiName = "materialList";
    }

    public MaterialListRequest setMaterialIndex(String materialIndex) {
        // Because the params map is made on first use, this setter works whether or not it runs
        // first. A repeat call replaces the earlier value.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("materialIndex", materialIndex);
        return this;
    }
}
