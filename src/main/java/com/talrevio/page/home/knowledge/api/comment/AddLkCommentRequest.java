/*
 * Builds the "addLKComment" API request from an id under "lkid" and the text under "content". Each
 * setter creates the params map if it is still null and returns this, so calls chain in any order.
 */
package com.talrevio.page.home.knowledge.api.comment;

import com.talrevio.services.request.ApiRequest;

import java.util.HashMap;

public class AddLkCommentRequest extends ApiRequest {
	public AddLkCommentRequest() {
		apiName = "addLKComment";
	}
	
	public AddLkCommentRequest setLkid(String lkId){
		if(params == null){
			params = new HashMap<String, String>();
		}
		params.put("lkid", lkId);
		return this;
	}
	
	public AddLkCommentRequest setContent(String content){
		if(params == null){
			params = new HashMap<String, String>();
		}
		params.put("content", content);
		return this;
	}
}
