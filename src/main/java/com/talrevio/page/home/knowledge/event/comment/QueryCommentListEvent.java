/*
 * Event holding one CommentData result; toString prints "null" when it is missing and otherwise
 * delegates to the data's own toString.
 */
package com.talrevio.page.home.knowledge.event.comment;

import com.talrevio.framework.NEvent;
import com.talrevio.page.home.knowledge.data.comment.CommentData;

public class QueryCommentListEvent extends NEvent {

    public CommentData commentData;

    @Override
    public String toString() {
        return "QueryCommentListEvent{" +
                "commentData=" + (commentData == null ? "null" : commentData.toString()) +
                '}';
    }
}
