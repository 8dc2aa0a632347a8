package com.talrevio.event;

import com.talrevio.component.LatteReadApplication;
import com.talrevio.framework.NEvent;

/**
 * Event carrying one payload of type T, posted on the channel of the page that listens for it.
 */
public class BaseEvent<T> extends NEvent {

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    /**
     * Reaches only listeners on channelId, not broadcast listeners; set data before posting.
     */
    public void postEvent(int channelId) {
        LatteReadApplication.postEvent(channelId, this);
    }
}
