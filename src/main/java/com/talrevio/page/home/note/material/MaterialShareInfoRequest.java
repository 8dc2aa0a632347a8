/*
 * Builds a materialShareInfo API call that names a material by materialid and its book by bookid.
 */
package com.talrevio.page.home.note.material;

import com.talrevio.services.request.ApiRequest;

import java.util.HashMap;

public class MaterialShareInfoRequest extends ApiRequest {

    public MaterialShareInfoRequest() {
        apiName = "materialShareInfo";
    }

    public MaterialShareInfoRequest setMaterialid(String materialId) {
        // Each setter creates the params map only if none exists yet. Both can be called in either
        // order without losing the other's value.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("materialid", materialId);
        return this;
    }

    public MaterialShareInfoRequest setBookId(String bookId) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("bookid", bookId);
        return this;
    }
}
