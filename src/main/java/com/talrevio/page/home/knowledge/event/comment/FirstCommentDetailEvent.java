/*
 * Event carrying one CommentInfo.
 */
package com.talrevio.page.home.knowledge.event.comment;

import com.talrevio.framework.NEvent;
import com.talrevio.page.home.knowledge.data.comment.CommentInfo;

/**
 * 第一条评论详情
 */
public class FirstCommentDetailEvent extends NEvent {

    public CommentInfo commentInfo;

    /**
     * Prints an empty value rather than "null" when commentInfo is missing, so logging never calls
     * toString on null.
     */
    @Override
    public String toString() {
        return "FirstCommentDetailEvent{" +
                "commentInfo=" + (commentInfo == null ? "" : commentInfo.toString()) +
                '}';
    }
}
