/*
 * Builds the "lkDetail" API request, putting the id under "lkid" through the inherited setParams.
 */
package com.talrevio.page.home.knowledge.api;

import com.talrevio.services.request.ApiRequest;

public class LkDetailRequest extends ApiRequest {

	public LkDetailRequest() {
		apiName = "lkDetail";
	}

	public LkDetailRequest setLkid(String lkid) {
		setParams("lkid", lkid);
		return this;
	}
}
