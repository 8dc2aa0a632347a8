package com.talrevio.page.home.note.event.comment;

import com.talrevio.framework.NEvent;

/**
 * Event carrying the id of the first-level comment under which a reply was tapped.
 */
public class SecondCommentClickEvent extends NEvent {
    public String firstCommendId;
}
