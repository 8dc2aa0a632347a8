/*
 * Builds an "lkCommentList" request from a knowledge id under "lkid" and a comment id under
 * "commentid", both stored through the inherited setParams.
 */
package com.talrevio.page.home.knowledge.api.comment;

import com.talrevio.services.request.ApiRequest;

public class LkFirstCommentListRequest extends ApiRequest {

	public LkFirstCommentListRequest() {
		apiName = "lkCommentList";
	}
	
	public LkFirstCommentListRequest setKnowledgeId(String knowledgeId){
		setParams("lkid", knowledgeId);
		return this;
	}
	
	public LkFirstCommentListRequest setFirstCommentId(String firstCommentId){
		setParams("commentid", firstCommentId);
		// Writes to params directly, so the map must be non-null once setParams returns. Each call
		// also resets "commentIndex" to "0".
		params.put("commentIndex", "0");
		return this;
	}
}
