/*
 * Request for the txUserTxtwoMain API; setTxtwoid stores the id under txtwoid and returns this so
 * calls can chain.
 */
package com.talrevio.page.home.khierarchy.skilldetail.request;

import com.talrevio.services.request.ApiRequest;

public class TxtwoMainRequest extends ApiRequest {
    public TxtwoMainRequest() {
        this.apiName = "txUserTxtwoMain";
    }

    public TxtwoMainRequest setTxtwoid(String id) {
        this.setParams("txtwoid", id);
        return this;
    }
}
