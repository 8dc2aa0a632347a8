/*
 * Names the txUserTxtwoNote API; setTxtwoId puts the id in the txtwoid parameter and returns the
 * request for chaining.
 */
package com.talrevio.page.home.khierarchy.skilldetail.request;

import com.talrevio.services.request.ApiRequest;

/**
 * 获取TxtWo 笔记
 */
public class TxtwoNoteRequest extends ApiRequest {

    public TxtwoNoteRequest() {
        this.apiName = "txUserTxtwoNote";
    }
    public TxtwoNoteRequest setTxtwoId(String id) {
        this.setParams("txtwoid", id);
        return this;
    }
}
