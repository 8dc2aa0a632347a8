/*
 * Posts an AddCommentPriseEvent for a comment id on its channel after a request finishes. success
 * is set only when succeeded is true and the result code is "0000". A failed request posts an
 * event built without the comment id.
 */
package com.talrevio.page.home.knowledge.listener.comment;

import com.talrevio.component.LatteReadApplication;
import com.talrevio.component.BaseListener;
import com.talrevio.page.home.knowledge.event.comment.AddCommentPriseEvent;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;

public class AddCommentPriseListener extends BaseListener
{

	/**
	 * Passed into the success-path event so the receiver knows which comment the result is for.
	 */
	private String commentId;

	public AddCommentPriseListener(int channelId, String commentId)
	{
		super(channelId);

		this.commentId = commentId;
	}

	@Override
	public void onSuccess(NRequest request, NResponse response)
	{
		super.onSuccess(request, response);
		AddCommentPriseEvent event = new AddCommentPriseEvent(commentId);
		if (succeeded && "0000".equals(response.getResultCode()))
		{
			event.success = true;
		}
		LatteReadApplication.postEvent(channelId, event);
	}

	@Override
	public void onFailed(NRequest request, String tag)
	{
		super.onFailed(request, tag);
		// Uses the no-argument constructor, so this event does not carry commentId.
		LatteReadApplication.postEvent(channelId, new AddCommentPriseEvent());
	}
}
