/*
 * Builds the "lkShareInfo" API request with chainable setters for "lkid" and "bookid". Each one
 * creates the params map if it is null, so they work in either order.
 */
package com.talrevio.page.home.knowledge.api;

import com.talrevio.services.request.ApiRequest;

import java.util.HashMap;

public class LkShareInfoRequest extends ApiRequest{

	public LkShareInfoRequest() {
		apiName = "lkShareInfo";
	}
	
	public LkShareInfoRequest setLkid(String lkId){
		if(params == null){
			params = new HashMap<String, String>();
		}
		params.put("lkid", lkId);
		return this;
	}
	
	public LkShareInfoRequest setBookId(String bookId){
		if(params == null){
			params = new HashMap<String, String>();
		}
		params.put("bookid", bookId);
		return this;
	}
}
