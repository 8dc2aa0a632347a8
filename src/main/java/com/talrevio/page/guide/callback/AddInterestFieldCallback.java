/*
 * Reports the outcome of sending the chosen interests. Each instance owns one
 * AddInterestFiledEvent and posts it to the channel given at construction once the request ends,
 * whether it succeeded or failed.
 */
package com.talrevio.page.guide.callback;

import com.talrevio.component.BaseListener;
import com.talrevio.component.LatteReadApplication;
import com.talrevio.page.guide.event.AddInterestFiledEvent;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;

public class AddInterestFieldCallback extends BaseListener {

    private AddInterestFiledEvent event;
    private int channel;

    public AddInterestFieldCallback(int channel) {
        this.event = new AddInterestFiledEvent();
        this.channel = channel;
    }

    @Override
    public void onSuccess(NRequest request, NResponse response) {
        super.onSuccess(request, response);
        // isSuccess is set only when the base listener marked the response as succeeded. A failure
        // posts the same event with isSuccess left as it was.
        if (succeeded) {
            event.isSuccess = true;
        }
        LatteReadApplication.postEvent(channel, event);
    }

    @Override
    public void onFailed(NRequest request, String error) {
        super.onFailed(request, error);
        LatteReadApplication.postEvent(channel, event);
    }
}
