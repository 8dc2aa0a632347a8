/*
 * Handles the reply to an add-reply call. On the success path it posts an AddNoteCommentEvent that
 * holds the parsed result plus four values passed at construction: the new content, the replied
 * comment's id, the replied user's id and the reply content. Failure posts an empty event on the
 * same channel.
 */
package com.talrevio.page.home.note.comment.callback;

import com.alibaba.fastjson.JSON;
import com.talrevio.component.BaseListener;
import com.talrevio.component.LatteReadApplication;
import com.talrevio.page.home.note.event.comment.AddNoteCommentEvent;
import com.talrevio.sdk.log.Logger;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;

public class AddNoteReplyCommentCallback extends BaseListener {
    private String content;
    private String beReplyCommentId;
    private String beReplyUserId;
    private String replyContent;

    public AddNoteReplyCommentCallback(int channelId, String content, String beReplyCommentId, String beReplyUserId, String replyContent) {
        super(channelId);
        this.content = content;
        this.beReplyCommentId = beReplyCommentId;
        this.beReplyUserId = beReplyUserId;
        this.replyContent = replyContent;
    }

    @Override
    public void onSuccess(NRequest request, NResponse response) {
        super.onSuccess(request, response);
        AddNoteCommentEvent event = new AddNoteCommentEvent();

        // Parsing runs only if succeeded is set and the result code is "0000". A parse error is
        // logged and the default event is kept, so the four caller values are still attached
        // before posting.
        if (succeeded && "0000".equals(response.getResultCode())) {
            try {
                event = JSON.parseObject(response.getResultData(), AddNoteCommentEvent
                        .class);
            } catch (Exception e) {
                Logger.info(logTag, "onSuccess(): pase json error" + response.getResultData());
            }
        }
        // These caller values overwrite any same-named fields that came from the parsed JSON.
        event.content = content;
        event.beReplyCommentid = beReplyCommentId;
        event.beReplyUserid = beReplyUserId;
        event.replyContent = replyContent;
        LatteReadApplication.postEvent(channelId, event);
    }

    @Override
    public void onFailed(NRequest request, String s) {
        super.onFailed(request, s);

        LatteReadApplication.postEvent(channelId, new AddNoteCommentEvent());
    }
}
