/*
 * Builds the "lkList" API request, which adds no parameters of its own.
 */
package com.talrevio.page.home.knowledge.api;

import com.talrevio.services.request.ApiRequest;

public class LkListRequest extends ApiRequest {

	public LkListRequest() {
		apiName = "lkList";
	}

}
