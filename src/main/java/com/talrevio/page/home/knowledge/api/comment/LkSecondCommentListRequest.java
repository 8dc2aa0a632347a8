/*
 * Builds the "lkSecondCommentList" API request, putting the comment id under "commentid" and
 * "commentIndex" as "0" into a params map created on first use.
 */
package com.talrevio.page.home.knowledge.api.comment;

import com.talrevio.services.request.ApiRequest;

import java.util.HashMap;

public class LkSecondCommentListRequest extends ApiRequest {

	public LkSecondCommentListRequest() {
		apiName = "lkSecondCommentList";
	}
	
	public LkSecondCommentListRequest setCommentId(String commentId){
		if(params == null){
			params = new HashMap<String, String>();
		}
		params.put("commentid", commentId);
		params.put("commentIndex", "0");
		return this;
	}
}
