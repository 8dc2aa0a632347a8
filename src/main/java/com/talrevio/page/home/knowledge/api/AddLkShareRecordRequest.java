/*
 * Builds the "addLKShareRecord" API request, creating the params map on first use before storing
 * the given id under "lkid".
 */
package com.talrevio.page.home.knowledge.api;

import com.talrevio.services.request.ApiRequest;

import java.util.HashMap;

public class AddLkShareRecordRequest extends ApiRequest {

	public AddLkShareRecordRequest() {
		apiName = "addLKShareRecord";
	}
	
	public AddLkShareRecordRequest setLkid(String lkId){
		if(params == null){
			params = new HashMap<String, String>();
		}
		params.put("lkid", lkId);
		return this;
	}
}
