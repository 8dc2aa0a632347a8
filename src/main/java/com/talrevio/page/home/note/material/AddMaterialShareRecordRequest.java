/*
 * Builds an addMaterialShareRecord API call with a single materialid parameter.
 */
package com.talrevio.page.home.note.material;

import com.talrevio.services.request.ApiRequest;

import java.util.HashMap;

public class AddMaterialShareRecordRequest extends ApiRequest {

    public AddMaterialShareRecordRequest() {
        apiName = "addMaterialShareRecord";
    }

    public AddMaterialShareRecordRequest setMterialid(String noteId) {
        // The params map is created on first use. The argument named noteId is stored under the
        // key materialid.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("materialid", noteId);
        return this;
    }
}
