/*
 * Delivers the results of the lkInteraction and lkList API calls to a KnowledgeActivity. Both
 * onSuccess and onFailed pick a handler by API name. onFailed passes a null response, so the
 * handler's null branch reports the failure. Each handler parses the result data with fastjson
 * into its data class. The list handler also labels each entry, then hands the raw JSON to a
 * background save through KnowledgeActions before passing the parsed data to the activity.
 */
package com.talrevio.page.home.knowledge.listener;

import com.alibaba.fastjson.JSONObject;
import com.talrevio.component.BaseListener;
import com.talrevio.page.home.common.interaction.data.InteractionData;
import com.talrevio.page.home.knowledge.KnowledgeActions;
import com.talrevio.page.home.knowledge.activity.KnowledgeActivity;
import com.talrevio.page.home.knowledge.data.KnowledgeData;
import com.talrevio.sdk.log.Logger;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.talrevio.sdk.tools.TaskExecutor;
import com.talrevio.services.request.ApiRequest;

import java.util.Locale;

public class KnowledgeActivityListener extends BaseListener{

    /**
     * Receives every callback; it is set once in the constructor and never replaced.
     */
    private KnowledgeActivity activity;

    public KnowledgeActivityListener(KnowledgeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(NRequest request, NResponse response) {
        super.onSuccess(request, response);

        // Only ApiRequest instances are dispatched; any other request type or API name gets no
        // callback from this listener.
        if (request instanceof ApiRequest) {
            if ("lkInteraction".equals(request.getAPIName())) {
                handleInteraction(response);
                return;
            }

            if ("lkList".equals(request.getAPIName())) {
                handleKnowledgeList(response);
                return;
            }
        }
    }

    /**
     * A parse that returns null, a null response, or a parse that throws all end with
     * onInterActionResult receiving null. The return after the success call keeps the fallback
     * from firing a second time.
     */
    private void handleInteraction(NResponse response) {
        if (response != null) {
            try {
                InteractionData data = JSONObject
                        .parseObject(response.getResultData(), InteractionData.class);
                activity.onInterActionResult(data);
                return;
            } catch (Exception e) {
                Logger.info(logTag, "onInterActionResult(): parse json string error" + e.toString());
            }
        }

        activity.onInterActionResult(null);
    }
    private void handleKnowledgeList(NResponse response) {
        if (response == null) {
            activity.onQueryKnowledgeList(null);
        } else {
            try {
                final KnowledgeData data = JSONObject.parseObject(response.getResultData(), KnowledgeData.class);
               if (data!=null&&data.lkList!=null){
                   // number the entries as two-digit, one-based labels
                   for (int i=1;i<=data.lkList.size();i++){
                       // For a list of 12 entries, i runs 1..12 and the labels are "01" through
                       // "12". A 100th entry would read "100", because %02d only pads and never
                       // truncates.
                       data.lkList.get(i-1).index=  String.format(Locale.getDefault(),"%02d",i);
                   }
               }
                // The raw result string is captured in a final local so the anonymous Runnable can
                // save it on the executor's thread; the save is skipped when no list parsed.
                if (data!=null&&data.lkList!=null){
                    final String json = response.getResultData();
                    TaskExecutor.submitTask(new Runnable() {
                        @Override
                        public void run() {
                            KnowledgeActions.saveKnowledgeList(json);
                        }
                    }, false);
                }
                // The activity gets the labelled data right away, while the save may still be
                // running.
                activity.onQueryKnowledgeList(data);
            } catch (Exception e) {
                // When parsing throws, the exception is only logged and printed; the activity is
                // not called on this path.
                logMessage("parse json error："+e.toString());
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean needRunUIThread() {
        return true;
    }

    @Override
    public void onFailed(NRequest request, String message) {
        // Failures reuse the success handlers with a null response, so the activity receives null;
        // unlike onSuccess, there is no ApiRequest check here.
        if ("lkInteraction".equals(request.getAPIName())) {
            handleInteraction(null);
            return;
        }

        if ("lkList".equals(request.getAPIName())) {
            handleKnowledgeList(null);
            return;
        }
    }
}
