/*
 * Turns the response to an operation request into an OperatorEvent, posted on the channel given to
 * the constructor and tagged with the operation name and index. success is set only when the
 * result code is "0000". A failed request posts a bare OperatorEvent without op or index.
 */
package com.talrevio.page.home.knowledge.listener;

import com.talrevio.component.LatteReadApplication;
import com.talrevio.component.BaseListener;
import com.talrevio.page.home.knowledge.event.OperatorEvent;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;

public class OperatorEventListener extends BaseListener {
    /**
     * operation and index are copied into each success-path event so receivers can tell which item
     * the result refers to.
     */
    private String operation;
    private int index;

    public OperatorEventListener(int channelId, String operation, int index) {
        super(channelId);
        this.operation = operation;
        this.index = index;
    }

    @Override
    public void onSuccess(NRequest request, NResponse response) {
        super.onSuccess(request, response);
        String code = response.getResultCode();
        OperatorEvent event = new OperatorEvent();
        // Any code other than "0000" leaves success at OperatorEvent's default.
        if ("0000".equals(code)) {
            event.success = true;
        }
        event.op = this.operation;
        event.index = index;
        LatteReadApplication.postEvent(this.channelId, event);
    }

    @Override
    public void onFailed(NRequest request, String tag) {
        super.onFailed(request, tag);
        // The failure event carries neither op nor index.
        LatteReadApplication.postEvent(this.channelId, new OperatorEvent());
    }
}
