/*
 * Request for the addUserInterestTxtwo API; setTxList stores the given string as the txList
 * parameter and returns this for chaining.
 */
package com.talrevio.page.guide.request;

import com.talrevio.services.request.BaseRequest;

/**
 * 设置引导
 *
 */
public class AddUserInterestRequest extends BaseRequest {


    public AddUserInterestRequest(){
        this.apiName = "addUserInterestTxtwo";
    }

    public AddUserInterestRequest setTxList(String txListStr){
        setParams("txList", txListStr);
        return this;
    }
}
