/*
 * Builds a materialSecondCommentList request keyed by commentid.
 */
package com.talrevio.page.home.note.material.comment;

import com.talrevio.services.request.ApiRequest;

import java.util.HashMap;

public class MaterialSecondCommentList extends ApiRequest{
    public MaterialSecondCommentList(){
      apiName = "materialSecondCommentList";
    }

    public MaterialSecondCommentList setCommentId(String commentid){
        if(params == null){
            params = new HashMap<>();
        }
        params.put("commentid",commentid);
        // 目前默认值 为0
        params.put("commentIndex","0");
        return this;
    }
}
