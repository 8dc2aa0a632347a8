/*
 * Posts a QueryCommentDetailEvent on its channel after a comment-detail request. On success, the
 * result data is parsed as CommentDetailData and its lkCommentList is placed on the event. A parse
 * exception is logged and the event is still posted with list unset. A failed request posts an
 * empty event.
 */
package com.talrevio.page.home.knowledge.listener.comment;

import com.alibaba.fastjson.JSON;
import com.talrevio.component.LatteReadApplication;
import com.talrevio.component.BaseListener;
import com.talrevio.page.home.knowledge.data.comment.CommentDetailData;
import com.talrevio.page.home.knowledge.event.comment.QueryCommentDetailEvent;
import com.talrevio.sdk.log.Logger;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;

public class QueryCommentDetailListener extends BaseListener {

    public QueryCommentDetailListener(int channelId) {
        super(channelId);
    }

    @Override
    public void onSuccess(NRequest request, NResponse response) {
        super.onSuccess(request, response);
        QueryCommentDetailEvent event = new QueryCommentDetailEvent();
        if (succeeded) {
            try {
                CommentDetailData data = JSON.parseObject(response.getResultData(), CommentDetailData.class);
                // A null parse result leaves list unset; a parsed object whose lkCommentList is
                // null also leaves it null.
                if (data != null) {
                    event.list = data.lkCommentList;
                }
            } catch (Exception e) {
                Logger.info(logTag, "onSuss(): parse Json Object Error:16842798");
            }
        }

        // The event is posted whether or not parsing worked, so receivers must handle a null list.
        LatteReadApplication.postEvent(channelId, event);
    }

    @Override
    public void onFailed(NRequest request, String tag) {
        super.onFailed(request, tag);
        // Same empty shape as a failed parse on the success path.
        LatteReadApplication.postEvent(channelId, new QueryCommentDetailEvent());
    }
}
