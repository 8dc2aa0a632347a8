/*
 * Event with a position and a shrink flag; the no-argument constructor leaves position at 0 and
 * shrink false.
 */
package com.talrevio.page.home.knowledge.event;

import com.talrevio.framework.NEvent;

public class ShrinkClickEvent extends NEvent {

    public boolean shrink = false;
    public int position;

    public ShrinkClickEvent() {

    }

    public ShrinkClickEvent(int position,boolean shrink){
        this.position = position;
        this.shrink = shrink;
    }
}
