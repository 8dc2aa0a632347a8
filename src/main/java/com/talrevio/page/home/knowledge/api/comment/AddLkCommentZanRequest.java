/*
 * Builds the "addLKCommentZan" API request, storing the given comment id under "commentid" in a
 * params map created on first use.
 */
package com.talrevio.page.home.knowledge.api.comment;

import com.talrevio.services.request.ApiRequest;

import java.util.HashMap;

public class AddLkCommentZanRequest extends ApiRequest {
	
	public AddLkCommentZanRequest() {
		apiName = "addLKCommentZan";
	}
	
	public AddLkCommentZanRequest setCommentId(String commentId){
		if(params == null){
			params = new HashMap<String, String>();
		}
		params.put("commentid", commentId);
		return this;
	}

}
