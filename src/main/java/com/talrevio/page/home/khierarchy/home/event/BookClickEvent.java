/*
 * Event carrying the index of a tapped book cover, posted by BookViewHolder.
 */
package com.talrevio.page.home.khierarchy.home.event;

import com.talrevio.framework.NEvent;

public class BookClickEvent extends NEvent {
    public int index;

    public BookClickEvent(int index) {
        this.index = index;
    }
}
