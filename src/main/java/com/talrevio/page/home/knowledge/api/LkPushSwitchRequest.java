/*
 * Builds the "lkPushSwitch" API request; setSwitch creates the params map on first use, stores the
 * given state under "switch" and returns this for chaining.
 */
package com.talrevio.page.home.knowledge.api;

import com.talrevio.services.request.ApiRequest;

import java.util.HashMap;

public class LkPushSwitchRequest  extends ApiRequest{
	public LkPushSwitchRequest() {
		apiName = "lkPushSwitch";
	}
	
	public LkPushSwitchRequest setSwitch(String state){
		if(params == null){
			params = new HashMap<String, String>();
		}
		params.put("switch", state);
		return this;
	}
	
}
