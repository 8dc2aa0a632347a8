/*
 * Event that pairs an integer result code with a BaseResp response object, both exposed as public
 * fields for subscribers.
 */
package com.talrevio.event;

import com.talrevio.framework.NEvent;
import com.tencent.mm.sdk.openapi.BaseResp;

public class WeiChatCallbackEvent extends NEvent {
    public BaseResp baseResp;
    public int resultCode;
    public WeiChatCallbackEvent(int resultCode,BaseResp baseResp){
        this.baseResp=baseResp;
        this.resultCode=resultCode;
    }
}
