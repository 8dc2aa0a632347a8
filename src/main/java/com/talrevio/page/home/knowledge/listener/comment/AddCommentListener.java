/*
 * Posts an AddCommentEvent on its channel after a comment is submitted. The comment text and reply
 * target given at construction are copied into the event. On success with code "0000", the event
 * comes from parsing the result data. Those constructor fields are then written over it, so they
 * are present whatever the parse or result code gave. A failed request posts an empty event.
 */
package com.talrevio.page.home.knowledge.listener.comment;

import com.alibaba.fastjson.JSON;
import com.talrevio.component.LatteReadApplication;
import com.talrevio.component.BaseListener;
import com.talrevio.page.home.knowledge.event.comment.AddCommentEvent;
import com.talrevio.sdk.log.Logger;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;


public class AddCommentListener extends BaseListener {

    /**
     * The four values are held only to be copied into the success-path event; reply fields may be
     * null for a top-level comment.
     */
    private String content;
    private String beReplyCommentId;
    private String beReplyUserId;
    private String replyContent;

    public AddCommentListener(int channelId, String content, String beReplyCommentId, String beReplyUserId, String replyContent) {
        super(channelId);
        this.content = content;
        this.beReplyCommentId = beReplyCommentId;
        this.beReplyUserId = beReplyUserId;
        this.replyContent = replyContent;
    }

    @Override
    public void onSuccess(NRequest request, NResponse response) {
        super.onSuccess(request, response);

        AddCommentEvent event = new AddCommentEvent();
        // Any other code, or a false succeeded flag, keeps the fresh empty event.
        if (succeeded && "0000".equals(response.getResultCode())) {
            try {
                // A parse that yields null falls back to an empty event so the fields below can be set.
                AddCommentEvent parsed = JSON.parseObject(response.getResultData(), AddCommentEvent.class);
                if (parsed != null) {
                    event = parsed;
                }
            } catch (Exception e) {
                Logger.info(logTag, "onSuccess(): pase json error" + response.getResultData());
            }
        }
        // These assignments follow the parse, so they override any same-named values in the JSON.
        // For code "1001", the posted event has no parsed data but does carry content and the
        // reply fields.
        event.content = this.content;
        event.beReplyCommentid = this.beReplyCommentId;
        event.beReplyUserid = this.beReplyUserId;
        event.replyContent = this.replyContent;
        LatteReadApplication.postEvent(channelId, event);
    }

    @Override
    public void onFailed(NRequest request, String tag) {
        super.onFailed(request, tag);

        // The failure event has none of the constructor values filled in.
        LatteReadApplication.postEvent(channelId, new AddCommentEvent());
    }
}
