/*
 * Event set from its single constructor argument, so the -1 default is always overwritten.
 */
package com.talrevio.page.home.knowledge.event.comment;

import com.talrevio.framework.NEvent;

public class SecondEventClickEvent extends NEvent {

    public int position = -1;

    public SecondEventClickEvent(int position) {
        this.position = position;
    }
}
