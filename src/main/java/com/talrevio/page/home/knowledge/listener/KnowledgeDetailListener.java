/*
 * Delivers lkDetail results to a KnowledgeDetailActivity. lkCommentList and addLKComment responses
 * are recognised but dropped on both the success and the failure path. A failed lkDetail call goes
 * through the same handler with a null response, so the activity receives null.
 */
package com.talrevio.page.home.knowledge.listener;

import com.alibaba.fastjson.JSONObject;
import com.talrevio.component.BaseListener;
import com.talrevio.page.home.knowledge.activity.KnowledgeDetailActivity;
import com.talrevio.page.home.knowledge.data.KnowledgeDetail;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.talrevio.services.request.ApiRequest;

public class KnowledgeDetailListener extends BaseListener {

    private KnowledgeDetailActivity activity;
    private String content;

    public KnowledgeDetailListener(KnowledgeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(NRequest request, NResponse response) {
        super.onSuccess(request, response);
        if (request instanceof ApiRequest) {
            // Comment-list and add-comment responses return early and reach no activity callback
            // from this listener.
            if ("lkCommentList".equals(request.getAPIName()) || "addLKComment".equals(request.getAPIName())) {
                return;
            }
            if("lkDetail".equals(request.getAPIName())){
                handleDetailResponse(response);
            }
        }
    }

    /**
     * A parse exception is swallowed and leaves detail null. The activity receives detail.lk,
     * which may be null, or null.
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

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public boolean needRunUIThread() {
        return true;
    }

    @Override
    public void onFailed(NRequest request, String message) {
        if (request instanceof ApiRequest) {
            if (!"lkCommentList".equals(request.getAPIName()) && !"addLKComment".equals(request.getAPIName())) {
                // A failed lkDetail request is reported to the activity as a null detail.
                if("lkDetail".equals(request.getAPIName())){
                    handleDetailResponse(null);
                }
            }
        }
    }
}
