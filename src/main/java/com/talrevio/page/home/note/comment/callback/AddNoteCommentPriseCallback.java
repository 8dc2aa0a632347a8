/*
 * Reports the outcome of a prise call on a comment by posting an AddNoteCommentPriseEvent on the
 * listener's channel. The success path builds the event with the comment id, and failure posts one
 * made with the no-argument constructor.
 */
package com.talrevio.page.home.note.comment.callback;

import com.talrevio.component.BaseListener;
import com.talrevio.component.LatteReadApplication;
import com.talrevio.page.home.note.event.comment.AddNoteCommentPriseEvent;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;

public class AddNoteCommentPriseCallback extends BaseListener {
    private String commentId;

    public AddNoteCommentPriseCallback(int channelId, String commentId) {
        super(channelId);
        this.commentId = commentId;
    }

    @Override
    public void onSuccess(NRequest request, NResponse response) {
        super.onSuccess(request, response);
        // The event starts out holding the comment id. success is set to true only when succeeded
        // holds and the result code is "0000".
        AddNoteCommentPriseEvent event = new AddNoteCommentPriseEvent(commentId);
        if (succeeded && "0000".equals(response.getResultCode())) {
            event.success = true;
        }
        LatteReadApplication.postEvent(channelId, event);
    }

    @Override
    public void onFailed(NRequest request, String s) {
        super.onFailed(request, s);

        LatteReadApplication.postEvent(channelId, new AddNoteCommentPriseEvent());
    }
}
