/*
 * Posts a FirstCommentDetailEvent on its channel after a comment-list request. On success, the
 * result data is parsed as CommentData and only the first entry of lkCommentList is kept as
 * commentInfo. Parse errors, a null result and an empty or missing list all still post the event,
 * with commentInfo unset. A failed request posts an empty event.
 */
package com.talrevio.page.home.knowledge.listener.comment;

import com.alibaba.fastjson.JSONObject;
import com.talrevio.component.LatteReadApplication;
import com.talrevio.component.BaseListener;
import com.talrevio.page.home.knowledge.data.comment.CommentData;
import com.talrevio.page.home.knowledge.event.comment.FirstCommentDetailEvent;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;

public class FirstCommentDetailListener extends BaseListener {

    public FirstCommentDetailListener(int channelId) {
        super(channelId);
    }

    @Override
    public void onSuccess(NRequest request, NResponse response) {
        super.onSuccess(request, response);
        FirstCommentDetailEvent event=new FirstCommentDetailEvent();
        if (succeeded) {
            try{
                CommentData data= JSONObject.parseObject(response.getResultData(),CommentData.class);
                // A list of three comments yields only the first one; a null or empty list leaves
                // commentInfo unset.
                if (data.lkCommentList != null && !data.lkCommentList.isEmpty()) {
                    event.commentInfo = data.lkCommentList.get(0);
                }

                // If the parse returned null, the earlier dereference has already thrown into the
                // catch, so this line is reached only with real data.
                logMessage("data:" + data.toString());

            }catch (Exception e){
                logMessage("onSuccess(): parse JSON error:" + e.toString());
            }
        }
        LatteReadApplication.postEvent(channelId, event);
    }

    @Override
    public void onFailed(NRequest request, String tag) {
        super.onFailed(request, tag);

        // An empty event signals the failure, just as an unparsable success does.
        LatteReadApplication.postEvent(channelId, new FirstCommentDetailEvent());

    }
}
