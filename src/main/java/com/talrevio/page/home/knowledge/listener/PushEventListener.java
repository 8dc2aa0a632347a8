/*
 * Posts a PushEvent on its channel once a request finishes, carrying the push value given at
 * construction. On success, the inherited succeeded flag, read after super.onSuccess, decides
 * whether success is set. On failure, the event is posted with success unset.
 */
package com.talrevio.page.home.knowledge.listener;

import com.talrevio.component.LatteReadApplication;
import com.talrevio.component.BaseListener;
import com.talrevio.page.home.knowledge.event.PushEvent;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;

public class PushEventListener extends BaseListener {

    /**
     * Public and mutable; whatever value it holds when the response arrives is what the event
     * carries.
     */
    public boolean push = true;


    public PushEventListener(int channelId, boolean push) {
        super(channelId);
        this.push = push;
    }

    @Override
    public void onSuccess(NRequest request, NResponse response) {
        super.onSuccess(request, response);
        PushEvent event = new PushEvent(push);
        // Only the succeeded flag is checked here; the result code is not.
        if (succeeded) {
            event.success = true;
        }
        LatteReadApplication.postEvent(channelId, event);
    }

    @Override
    public void onFailed(NRequest request, String tag) {
        super.onFailed(request, tag);
        LatteReadApplication.postEvent(channelId, new PushEvent(push));
    }

}
