package com.talrevio.page.home.note.event.comment;

import com.talrevio.framework.NEvent;

/**
 * Fieldless event used only as a signal.
 */
public class FirstCommentClickEvent extends NEvent {

}
