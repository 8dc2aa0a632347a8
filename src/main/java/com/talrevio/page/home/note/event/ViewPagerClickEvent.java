/*
 * Event carrying the position of a tapped page, fixed at construction.
 */
package com.talrevio.page.home.note.event;

import com.talrevio.framework.NEvent;

public class ViewPagerClickEvent extends NEvent {
    public int position;

    public ViewPagerClickEvent(int position){
        this.position = position;
    }
}
