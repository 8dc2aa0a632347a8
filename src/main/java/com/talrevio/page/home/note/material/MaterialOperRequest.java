/*
 * Builds a materialOper API call from three parameters: operType, action and materialid. Each goes
 * into a params map that whichever setter runs first creates, and every setter returns this for
 * chaining.
 */
package com.talrevio.page.home.note.material;

import com.talrevio.services.request.ApiRequest;

import java.util.HashMap;

public class MaterialOperRequest extends ApiRequest {

    public MaterialOperRequest() {
        apiName = "materialOper";
    }

    public MaterialOperRequest setOperType(String op) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("operType", op);
        return this;
    }

    public MaterialOperRequest setAction(String action) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("action", action);
        return this;
    }

    public MaterialOperRequest setMaterialid(String materialId) {
        if (params == null) {
            params = new HashMap<>();
        }
        // A second call with a new id replaces the earlier value, as it does for the other keys.
        params.put("materialid", materialId);
        return this;
    }
}
