/*
 * Event whose only constructor records the position of the tapped comment.
 */
package com.talrevio.page.home.knowledge.event.comment;

import com.talrevio.framework.NEvent;

/**
 * 点击评论
 */
public class ClickCommentEvent extends NEvent {

    public int index;//点击的评论位置

    public ClickCommentEvent(int index) {
        this.index = index;
    }
}
