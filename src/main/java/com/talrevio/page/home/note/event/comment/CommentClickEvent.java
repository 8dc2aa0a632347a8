package com.talrevio.page.home.note.event.comment;

import com.talrevio.framework.NEvent;
import com.talrevio.page.home.note.data.MaterialData;

/**
 * Event carrying the material whose comment entry was tapped.
 */
public class CommentClickEvent extends NEvent {
    public MaterialData materialData;
}
