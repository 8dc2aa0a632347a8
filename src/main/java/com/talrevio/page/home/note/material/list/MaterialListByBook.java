/*
 * Builds a materialListByBook request from bookid, materialIndex and type, with each setter
 * returning this for chaining.
 */
package com.talrevio.page.home.note.material.list;

import com.talrevio.services.request.ApiRequest;

import java.util.HashMap;

public class MaterialListByBook extends ApiRequest {
    public MaterialListByBook() {
        apiName = "materialListByBook";
    }

    public MaterialListByBook setMaterialIndex(String materialIndex) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put("materialIndex", materialIndex);
        return this;
    }

    public MaterialListByBook setBookId(String bookid){
        if(params==null){
            params = new HashMap<>();
        }
        params.put("bookid",bookid);
        return this;
    }
    public MaterialListByBook setType(int type){
        // The int is sent as its decimal string via the inherited setParams, so type 2 becomes
        // "2".
        setParams("type",""+type);
        return this;
    }
}
