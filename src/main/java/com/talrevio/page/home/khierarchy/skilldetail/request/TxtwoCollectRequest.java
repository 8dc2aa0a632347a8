/*
 * Names the txUserTxtwoCollect API and sends the given id as the txtwoid parameter; the setter
 * returns this for chaining.
 */
package com.talrevio.page.home.khierarchy.skilldetail.request;

import com.talrevio.services.request.ApiRequest;

/**
 * 获取收藏的txtwo
 */
public class TxtwoCollectRequest extends ApiRequest{
    public TxtwoCollectRequest() {
        this.apiName = "txUserTxtwoCollect";
    }

    public TxtwoCollectRequest setTxtwoId(String id) {
        setParams("txtwoid", id);
        return this;
    }
}
