/*
 * Turns the reply to an add-comment call into an AddNoteCommentEvent that is posted on the
 * listener's channel, whether the call worked or not. On the success path the comment text given
 * at construction is copied onto the event, so receivers get back the text that was sent.
 */
package com.talrevio.page.home.note.comment.callback;

import com.alibaba.fastjson.JSON;
import com.talrevio.component.BaseListener;
import com.talrevio.component.LatteReadApplication;
import com.talrevio.page.home.note.event.comment.AddNoteCommentEvent;
import com.talrevio.sdk.log.Logger;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;

/**
 * 摘录评论的回调<br/>
 */
public class AddNoteCommentCallback extends BaseListener {
    private String content;

    public AddNoteCommentCallback(int channelId, String content) {
        super(channelId);
        this.content = content;
    }

    @Override
    public void onSuccess(NRequest request, NResponse response) {
        super.onSuccess(request, response);
        AddNoteCommentEvent event = new AddNoteCommentEvent();

        // The result data is parsed only when the inherited succeeded flag is set and the result
        // code equals "0000". Otherwise the empty event made above is posted with only content
        // filled in.
        if (succeeded && "0000".equals(response.getResultCode())) {
            try {
                event = JSON.parseObject(response.getResultData(), AddNoteCommentEvent
                        .class);
            } catch (Exception e) {
                Logger.info(logTag, "onSuccess(): pase json error" + response.getResultData());
            }
        }
        event.content = content;
        LatteReadApplication.postEvent(channelId, event);
    }

    @Override
    public void onFailed(NRequest request, String s) {
        super.onFailed(request, s);

        // A bare event with no fields set is posted, so the channel still gets an event when the
        // call fails.
        LatteReadApplication.postEvent(channelId, new AddNoteCommentEvent());
    }
}
