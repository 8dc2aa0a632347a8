/*
 * Listens for the txMainList API on behalf of the FirstSkillFragment given at construction. On
 * success it parses the result data into HierarchyData and logs any parse error. On failure it
 * calls the same handler with null, which skips parsing.
 */
package com.talrevio.page.home.khierarchy.home.callback;

import com.alibaba.fastjson.JSONObject;
import com.talrevio.component.BaseListener;
import com.talrevio.page.home.khierarchy.home.fragment.FirstSkillFragment;
import com.talrevio.page.home.khierarchy.home.data.HierarchyData;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.talrevio.services.request.ApiRequest;

public class HierarchyMainListCallback extends BaseListener {
    private FirstSkillFragment view;

    public HierarchyMainListCallback(FirstSkillFragment view) {
        this.view = view;
    }

    /**
     * A null response leaves mInfo null; a parse exception is caught and logged through
     * logMessage.
     */
    private void handleHierarchyDetail(NResponse response) {
        HierarchyData mInfo=null;
        if (null!=response)
        {
            try {
                mInfo = JSONObject.parseObject(response.getResultData(), HierarchyData.class);
            }catch (Exception e)
            {
                logMessage("onQueryHierarchyDetail():"+e.toString());
            }
        }

    }

    @Override
    public void onSuccess(NRequest request, NResponse response) {
        super.onSuccess(request, response);
        if (request instanceof ApiRequest) {
            if ("txMainList".equals(request.getAPIName())) {
                handleHierarchyDetail(response);
            }
        }
    }

    @Override
    public void onFailed(NRequest request, String errorMsg) {
        // Other API names and requests that are not ApiRequest are ignored in both callbacks.
        if (request instanceof ApiRequest) {
            if ("txMainList".equals(request.getAPIName())) {
                handleHierarchyDetail(null);
            }
        }
    }
}
