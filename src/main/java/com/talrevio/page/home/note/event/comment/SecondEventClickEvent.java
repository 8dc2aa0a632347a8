package com.talrevio.page.home.note.event.comment;

import com.talrevio.framework.NEvent;

/**
 * Event carrying a position; field initializers run before the constructor body, so the
 * constructor's value always replaces the -1 default.
 */
public class SecondEventClickEvent extends NEvent {

    public  SecondEventClickEvent(int position){
        this.position = position;
    }
    public int position = -1;
}
