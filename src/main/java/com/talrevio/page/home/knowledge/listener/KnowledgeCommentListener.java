/*
 * Delivers the results of the lkCommentList, addLKComment and lkDetail API calls to a
 * KnowledgeCommentActivity. onSuccess and onFailed both dispatch by API name to one handler per
 * call. onFailed passes a null response, so each handler falls into the branch that reports null.
 * The comment-list and add-comment handlers also require the inherited succeeded flag, which is
 * read after super.onSuccess has run. The add-comment handler copies text stored through
 * setContent into the parsed event, so setContent must be called before that response arrives.
 */
package com.talrevio.page.home.knowledge.listener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talrevio.component.BaseListener;
import com.talrevio.page.home.knowledge.activity.KnowledgeCommentActivity;
import com.talrevio.page.home.knowledge.data.KnowledgeDetail;
import com.talrevio.page.home.knowledge.data.comment.CommentData;
import com.talrevio.page.home.knowledge.event.comment.AddCommentEvent;
import com.talrevio.sdk.log.Logger;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.talrevio.services.request.ApiRequest;

public class KnowledgeCommentListener extends BaseListener {

    private KnowledgeCommentActivity activity;
    /**
     * Text copied into each parsed AddCommentEvent; it stays null until setContent is called.
     */
    private String content;

    public KnowledgeCommentListener(KnowledgeCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(NRequest request, NResponse response) {
        super.onSuccess(request, response);
        if (request instanceof ApiRequest) {
            if ("lkCommentList".equals(request.getAPIName())) {
                handleCommentListResponse(response);
                return;
            }

            if ("addLKComment".equals(request.getAPIName())) {
                handleAddCommentResponse(response);
                return;
            }

            if("lkDetail".equals(request.getAPIName())){
                handleDetailResponse(response);
            }
        }
    }

    /**
     * Any parse exception is swallowed and leaves detail null. The activity then receives either
     * detail.lk, which may itself be null, or null.
     */
    private void handleDetailResponse(NResponse response) {
        KnowledgeDetail detail=null;
        if (response!=null){
            try {
                detail=JSONObject.parseObject(response.getResultData(), KnowledgeDetail.class);
            }catch (Exception e){}
        }
        if (detail!=null){
            activity.onQueryKnowledgeDetail(detail.lk);
        }else{
            activity.onQueryKnowledgeDetail(null);
        }

    }

    private void handleCommentListResponse(NResponse response) {
        CommentData data = null;

        // Both a response and a true succeeded flag are needed; otherwise the activity gets null.
        // If the parse returns null, the activity still receives null, and then data.toString()
        // throws into the catch, which logs it.
        if (response != null && succeeded) {
            try {
                data = JSONObject
                        .parseObject(response.getResultData(), CommentData.class);
                activity.onQueryCommentList(data);
                logMessage("data:" + data.toString());
            } catch (Exception e) {
                logMessage("onSuccess(): parse JSON error:" + e.toString());
            }
        } else {
            activity.onQueryCommentList(null);
        }
    }

    private void handleAddCommentResponse(NResponse response) {
        // A null response or an unsuccessful request passes a null event to the activity, so
        // onFailed also reaches the activity.
        if (response != null && succeeded) {
            AddCommentEvent event = null;
            // Only result code "0000" leads to a parse. Any other code leaves event null, but the
            // activity is still called with it.
            if ("0000".equals(response.getResultCode())) {
                event = null;
                try {
                    event = JSON.parseObject(response.getResultData(), AddCommentEvent.class);
                    // If the parse returns null, this assignment throws into the catch and the
                    // activity receives null.
                    event.content = this.content;
                } catch (Exception e) {
                    Logger.info(logTag, "onSuccess(): pase json error" + response.getResultData());
                }
            }
            activity.onAddCommentEvent(event);
        } else {
            activity.onAddCommentEvent(null);
        }
    }

    /**
     * Must be called before the addLKComment response is handled, or the event's content is null.
     */
    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public boolean needRunUIThread() {
        return true;
    }

    @Override
    public void onFailed(NRequest request, String message) {
        // Same API-name routing as onSuccess, with a null response so each handler reports null to
        // the activity.
        if (request instanceof ApiRequest) {
            if ("lkCommentList".equals(request.getAPIName())) {
                handleCommentListResponse(null);
                return;
            }

            if ("addLKComment".equals(request.getAPIName())) {
                handleAddCommentResponse(null);
                return;
            }
            if("lkDetail".equals(request.getAPIName())){
                handleDetailResponse(null);
            }
        }
    }
}
