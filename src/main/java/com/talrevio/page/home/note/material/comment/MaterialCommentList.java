/*
 * Builds a materialCommentList request from a materialid and an optional commentid.
 */
package com.talrevio.page.home.note.material.comment;

import com.talrevio.services.request.ApiRequest;

import java.util.HashMap;

public class MaterialCommentList extends ApiRequest {
    public MaterialCommentList() {
        apiName = "materialCommentList";
    }

    public MaterialCommentList setMaterialid(String materialid) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("materialid", materialid);
        // 目前默认值 为0
        params.put("commentIndex", "0");
        return this;
    }

    public MaterialCommentList setCommendId(String commentid) {
        // Goes through the inherited setParams under the key commentid, not through params
        // directly.
        setParams("commentid", commentid);
        return this;
    }

}
