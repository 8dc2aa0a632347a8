/*
 * Parses a comment-list reply into NoteCommentData and posts it inside a QueryNoteCommentListEvent
 * on the listener's channel. Failure posts an event with no data.
 */
package com.talrevio.page.home.note.comment.callback;

import com.alibaba.fastjson.JSONObject;
import com.talrevio.component.BaseListener;
import com.talrevio.component.LatteReadApplication;
import com.talrevio.page.home.note.data.comment.NoteCommentData;
import com.talrevio.page.home.note.event.comment.QueryNoteCommentListEvent;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;

public class QueryNoteCommentListCallback extends BaseListener {

    public QueryNoteCommentListCallback(int channelId) {
        super(channelId);
    }

    @Override
    public void onSuccess(NRequest request, NResponse response) {
        QueryNoteCommentListEvent event = new QueryNoteCommentListEvent();
        super.onSuccess(request, response);

        // Only the inherited succeeded flag gates parsing; no result code is compared.
        if (succeeded) {
            try {
                event.commentData = JSONObject.parseObject(response.getResultData(),
                        NoteCommentData.class);
                // If parsing yields null, this toString call throws and control passes to the
                // catch below. The event is then posted with commentData null, and the failure is
                // logged as a parse error.
                logMessage("data:" + event.commentData.toString());
            } catch (Exception e) {
                logMessage("onSuccess(): parse JSON error:" + e.toString());
            }
        }

        LatteReadApplication.postEvent(channelId, event);
    }

    @Override
    public void onFailed(NRequest request, String s) {
        super.onFailed(request, s);

        LatteReadApplication.postEvent(channelId, new QueryNoteCommentListEvent());
    }
}
