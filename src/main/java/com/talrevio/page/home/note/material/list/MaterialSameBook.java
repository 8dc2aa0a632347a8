/*
 * Builds a materialSameBook request whose only parameter, materialIndex, is put into params, which
 * is created on first use.
 */
package com.talrevio.page.home.note.material.list;

import com.talrevio.services.request.ApiRequest;

import java.util.HashMap;

public class MaterialSameBook extends ApiRequest{
    public MaterialSameBook(){
         apiName = "materialSameBook";
    }
    public MaterialSameBook setMaterialIndex(String materialIndex){
        if(params == null){
            params = new HashMap<>();
        }
        params.put("materialIndex",materialIndex);
        return this;
    }
}
