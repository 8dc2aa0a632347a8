/*
 * Posts the outcome of a comment-detail query as a QueryNoteCommentDetailEvent on the listener's
 * channel. On success the result data is parsed into NoteCommentDetailData, and its
 * materialCommentList becomes the event's list. Any other outcome posts the event with list as its
 * constructor left it.
 */
package com.talrevio.page.home.note.comment.callback;

import com.alibaba.fastjson.JSON;
import com.talrevio.component.BaseListener;
import com.talrevio.component.LatteReadApplication;
import com.talrevio.page.home.note.data.comment.NoteCommentDetailData;
import com.talrevio.page.home.note.event.comment.QueryNoteCommentDetailEvent;
import com.talrevio.sdk.log.Logger;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;

public class QueryNoteCommentDetailCallback extends BaseListener {

    public QueryNoteCommentDetailCallback(int channelId) {
        super(channelId);
    }

    @Override
    public void onSuccess(NRequest request, NResponse response) {
        super.onSuccess(request, response);
        QueryNoteCommentDetailEvent event = new QueryNoteCommentDetailEvent();

        // Only the inherited succeeded flag gates parsing here; no result code is compared, unlike
        // the add callbacks.
        if (succeeded) {
            try {
                NoteCommentDetailData commentData = JSON.parseObject(response.getResultData(), NoteCommentDetailData.class);

                // A null parse result leaves list untouched instead of throwing.
                if (commentData != null) {
                    event.list = commentData.materialCommentList;
                }
            } catch (Exception e) {
                Logger.info(logTag, "onSuss(): parse Json Object Error:" + e.toString());
            }
        }
        LatteReadApplication.postEvent(channelId, event);
    }

    @Override
    public void onFailed(NRequest request, String s) {
        super.onFailed(request, s);

        LatteReadApplication.postEvent(channelId, new QueryNoteCommentDetailEvent());
    }
}
