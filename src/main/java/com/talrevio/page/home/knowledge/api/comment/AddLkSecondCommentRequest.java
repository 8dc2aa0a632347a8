/*
 * Builds the "addLKSecondComment" API request. The parent "commentid" and the "content" are put
 * whatever value is passed, while the replied-to comment id and user id are optional. Every setter
 * creates the params map if needed and returns this, so calls chain in any order.
 */
package com.talrevio.page.home.knowledge.api.comment;

import android.text.TextUtils;

import com.talrevio.services.request.ApiRequest;

import java.util.HashMap;

public class AddLkSecondCommentRequest extends ApiRequest {
	
	public AddLkSecondCommentRequest() {
		apiName = "addLKSecondComment";
	}
	
	public AddLkSecondCommentRequest setCommentid(String commentid){
		if(params == null){
			params = new HashMap<String, String>();
		}
		params.put("commentid", commentid);
		return this;
	}
	
	public AddLkSecondCommentRequest setBeReplyCommentid(String commentid){
		if(params == null){
			params = new HashMap<String, String>();
		}
		
		// A null or empty id leaves "beReplyCommentid" out of the request, and setBeReplyUserid
		// below does the same for "beReplyUserid".
		if(!TextUtils.isEmpty(commentid)){
			params.put("beReplyCommentid", commentid);
		}
		return this;
	}
	
	public AddLkSecondCommentRequest setBeReplyUserid(String userid){
		if(params == null){
			params = new HashMap<String, String>();
		}
		
		if(!TextUtils.isEmpty(userid)){
			params.put("beReplyUserid", userid);
		}
		return this;
	}
	
	public AddLkSecondCommentRequest setContent(String content){
		if(params == null){
			params = new HashMap<String, String>();
		}
		params.put("content", content);
		return this;
	}
}
