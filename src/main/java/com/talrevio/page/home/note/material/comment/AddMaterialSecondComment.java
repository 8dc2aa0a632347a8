/*
 * Builds an addMaterialSecondComment request through chained setters that each create params if
 * needed and add at most one key.
 */
package com.talrevio.page.home.note.material.comment;

import android.text.TextUtils;

import com.talrevio.services.request.ApiRequest;

import java.util.HashMap;

public class AddMaterialSecondComment extends ApiRequest{
    public AddMaterialSecondComment(){
       apiName = "addMaterialSecondComment";
    }

    public AddMaterialSecondComment setCommentid(String commentid){
        if(params==null){
            params = new HashMap<>();
        }
        // commentid and content are always put, even when null.
        params.put("commentid",commentid);
        return this;
    }
    public AddMaterialSecondComment setBeReplyCommentid(String replyCommentId){
        if(params==null){
            params = new HashMap<>();
        }
        // Null or empty reply ids are skipped, so the key is absent rather than sent blank.
        if(!TextUtils.isEmpty(replyCommentId)){
            params.put("beReplyCommentid",replyCommentId);
        }
        return this;
    }

    public AddMaterialSecondComment setBeReplyUserid(String replyUserId){
        if(params==null){
            params = new HashMap<>();
        }
        // Same rule as beReplyCommentid, so only a non-empty user id is added.
        if(!TextUtils.isEmpty(replyUserId)){
            params.put("beReplyUserid",replyUserId);
        }
        return this;
    }
    public AddMaterialSecondComment setContent(String content){
        if(params==null){
            params = new HashMap<>();
        }
        params.put("content",content);
        return this;
    }
}
