/*
 * Builds the "lkOper" API request with chainable setters for "operType", "action" and "lkid". Each
 * setter creates the params map if it is still null and returns this, so they may be called in any
 * order and a repeated call overwrites the earlier value.
 */
package com.talrevio.page.home.knowledge.api;

import com.talrevio.services.request.ApiRequest;

import java.util.HashMap;

public class LkOperRequest extends ApiRequest {
	public LkOperRequest() {
		apiName = "lkOper";
	}
	
	public LkOperRequest setOperType(String type){
		if(params == null){
			params = new HashMap<String, String>();
		}
		params.put("operType", type);
		return this;
	}
	
	public LkOperRequest setAction(String action){
		if(params == null){
			params = new HashMap<String, String>();
		}
		params.put("action", action);
		return this;
	}
	
	public LkOperRequest setLkid(String lkid){
		if(params == null){
			params = new HashMap<String, String>();
		}
		params.put("lkid", lkid);
		return this;
	}
}
