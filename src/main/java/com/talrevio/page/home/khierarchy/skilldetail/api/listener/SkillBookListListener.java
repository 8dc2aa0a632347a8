/*
 * Turns the reply to the txUserTxtwoMain request into a SkillBookListData and passes only its
 * userTxtwoMain part to the SkillBookListCallback. Failure, or a result that parses to null,
 * delivers null. Replies for other API names are ignored.
 */
package com.talrevio.page.home.khierarchy.skilldetail.api.listener;

import com.alibaba.fastjson.JSONObject;
import com.talrevio.component.BaseListener;
import com.talrevio.page.home.khierarchy.skilldetail.data.SkillBookListData;
import com.talrevio.page.home.khierarchy.skilldetail.fragment.SkillBookListCallback;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.talrevio.services.request.ApiRequest;

/**
 * description: 书单数据获取回调 <br/>
 */
public class SkillBookListListener extends BaseListener {
    private SkillBookListCallback callback;
    public SkillBookListListener(SkillBookListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(NRequest request, NResponse response) {
        super.onSuccess(request, response);
        if(request instanceof ApiRequest && "txUserTxtwoMain".equals(request.getAPIName())) {
            loadBookList(response);
        }
    }

    @Override
    public void onFailed(NRequest request, String errorInfo) {
        if(request instanceof ApiRequest && "txUserTxtwoMain".equals(request.getAPIName())) {
            loadBookList(null);
        }
    }

    /**
     * The result code is not checked. The callback receives null when there is no response or when
     * the parse yields null.
     */
    private void loadBookList(NResponse response) {
        SkillBookListData data = null;
        if(response != null) {
            data = JSONObject.parseObject(response.getResultData(), SkillBookListData.class);
        }
        callback.onQueryBookListData(data!=null?data.userTxtwoMain:null);
    }

}
