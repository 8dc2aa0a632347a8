/*
 * An NEvent carrying one int color, given through the constructor.
 */
package com.talrevio.page.reader.event;

import com.talrevio.framework.NEvent;

public class GetBitmapColorEvent extends NEvent {

    public int color=0;

    public GetBitmapColorEvent(int color) {
        this.color = color;
    }
}
