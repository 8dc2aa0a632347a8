/*
 * Builds the addMaterialCommentZan request, storing the given id under the key commentid, and
 * setCommentId returns this so calls can chain.
 */
package com.talrevio.page.home.note.material.comment;

import com.talrevio.services.request.ApiRequest;

import java.util.HashMap;

public class AddMaterialCommentZan extends ApiRequest{
    public AddMaterialCommentZan(){
       apiName = "addMaterialCommentZan";
    }

    public AddMaterialCommentZan setCommentId(String commentId){
        if(params == null){
            params = new HashMap<>();
        }
        params.put("commentid",commentId);
        return this;
    }
}
