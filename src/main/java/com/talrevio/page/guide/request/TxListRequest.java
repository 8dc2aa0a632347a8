/*
 * Request for the txList API, sending no extra parameters.
 */
package com.talrevio.page.guide.request;

import com.talrevio.services.request.BaseRequest;

/**
 * 获取引导分类
 *
 */
public class TxListRequest extends BaseRequest {
    public TxListRequest(){
        this.apiName = "txList";
    }
}
