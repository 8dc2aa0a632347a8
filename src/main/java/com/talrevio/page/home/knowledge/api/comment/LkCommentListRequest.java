/*
 * Builds the "lkCommentList" API request. Setting the id also puts "commentIndex" as "0", and the
 * params map is created on first use.
 */
package com.talrevio.page.home.knowledge.api.comment;

import com.talrevio.services.request.ApiRequest;

import java.util.HashMap;

public class LkCommentListRequest extends ApiRequest {

	public LkCommentListRequest() {
		apiName = "lkCommentList";
	}
	
	public LkCommentListRequest setLkid(String lkid){
		if(params == null){
			params = new HashMap<String, String>();
		}
		params.put("lkid", lkid);
		params.put("commentIndex", "0");
		return this;
	}
}
