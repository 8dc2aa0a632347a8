package com.talrevio.page.reader.note.event;

import com.talrevio.component.LatteReadApplication;
import com.talrevio.framework.NEvent;

/**
 * Reader event carrying one piece of data, posted on a page's event channel.
 */
public class BaseReaderEvent<T> extends NEvent {

    private T data;

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void postEvent(int channelId) {
        LatteReadApplication.postEvent(channelId, this);
    }
}
