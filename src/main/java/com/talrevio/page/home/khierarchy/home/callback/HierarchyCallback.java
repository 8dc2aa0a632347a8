/*
 * Receives network results for the hierarchy screen and forwards them to KHierarchyActivity. An
 * ApiRequest answered with result code 9998 is treated as an expired login. Only the first such
 * answer shows a toast, logs out and routes back to the hierarchy page; later ones are only
 * counted. Other answers are dispatched by API name, txMainList to the hierarchy parser and
 * txWeeklyNewBookNoticeNumber to the unread-book counter.
 */
package com.talrevio.page.home.khierarchy.home.callback;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talrevio.component.BaseListener;
import com.talrevio.component.router.Router;
import com.talrevio.component.utils.ToastUtils;
import com.talrevio.page.home.khierarchy.home.KHierarchyActivity;
import com.talrevio.page.home.khierarchy.home.data.HierarchyData;
import com.talrevio.sdk.log.Logger;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.talrevio.sdk.tools.URL;
import com.talrevio.services.login.LoginService;
import com.talrevio.services.request.ApiRequest;

public class HierarchyCallback extends BaseListener {
    private KHierarchyActivity activity;
    // 登录失效响应的次数，仅在第一次时提示并跳转
    private volatile int loginExpiredCount = 0;

    public HierarchyCallback(KHierarchyActivity activity) {
        this.activity = activity;
    }


    /**
     * The activity gets the parsed HierarchyData, or null when there is no response or parsing
     * fails, so it is called on success and failure alike.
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
        activity.onQueryHierachyDetail(mInfo);

    }

    @Override
    public void onSuccess(NRequest request, NResponse response) {
        super.onSuccess(request, response);
        if (request instanceof ApiRequest) {
            if("9998".equals(response.getResultCode())) {
                if (loginExpiredCount == 0) {
                    ToastUtils.toast("登录已失效，请重新登陆");
                    LoginService.logOut();
                    // The knowledge page is stored as the last navigated URL before routing to the
                    // hierarchy page with tokenInValid=true.
                    Router.lastNavigatedUrl = "latte://home/knowledge.html";
                    URL url = new URL("latte://home/khierarchy.html");
                    url.addParameter("tokenInValid", "true");
                    Router.navigate(activity, url.toString());
                }
                // The counter rises on every expired answer, so two requests expiring together
                // give one toast and one redirect, and neither reaches its handler.
                loginExpiredCount++;
            }else {
                if ("txMainList".equals(request.getAPIName())) {
                    handleHierarchyDetail(response);
                }else if ("txWeeklyNewBookNoticeNumber".equals(request.getAPIName())) {
                    handleUnreadBookCount(response);
                }
            }
        }
    }

    /**
     * Reads the desc field as an integer and clamps it to 0..99 before passing it on: 150 gives
     * 99, -3 gives 0 and 42 stays 42. A null response, a missing desc or a non-numeric value
     * leaves the activity uncalled.
     */
    private void handleUnreadBookCount(NResponse response) {
        if (null!=response)
        {
            try{
                JSONObject jsonObject = JSON.parseObject(response.getResultData());
                if (jsonObject.containsKey("desc")){
                    //本周可读新书数值的获取
                    int count = Integer.parseInt(jsonObject.getString("desc"));
                    if(count >= 100){
                        count = 99;
                    }else if(count <= 0){
                        count = 0;
                    }
                    activity.onGetUnReadBookCount(count);
                }

            }catch (Exception e){
                Logger.info(logTag,"onGetUnReadBookCountDetail() Error:"+e.toString());
            }
        }

    }


    @Override
    public void onFailed(NRequest request, String errorMsg) {
        // Failures skip super and feed the same handlers with null, so the hierarchy handler
        // reports null while the unread counter does nothing.
        if (request instanceof ApiRequest) {
            if ("txMainList".equals(request.getAPIName())) {
                handleHierarchyDetail(null);
            }else if ("txWeeklyNewBookNoticeNumber".equals(request.getAPIName())) {
                handleUnreadBookCount(null);
            }
        }
    }

}
