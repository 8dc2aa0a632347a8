/*
 * Request builder for the addMaterialComment API, where each setter puts one key into params and
 * returns this for chaining.
 */
package com.talrevio.page.home.note.material.comment;

import com.talrevio.services.request.ApiRequest;

import java.util.HashMap;

public class AddMaterialComment extends ApiRequest {
    public AddMaterialComment() {
        apiName = "addMaterialComment";
    }

    public AddMaterialComment setMaterialid(String materialid) {
        // params is created on first use, so the two setters work in either order.
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("materialid", materialid);
        return this;
    }

    public AddMaterialComment setContent(String content) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("content", content);
        return this;
    }
}
