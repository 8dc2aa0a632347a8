/*
 * Event holding a list of CommentInfo2 entries; toString prints "null" for a missing list and
 * otherwise the list's own string form.
 */
package com.talrevio.page.home.knowledge.event.comment;

import com.talrevio.framework.NEvent;
import com.talrevio.page.home.knowledge.data.comment.CommentInfo2;

import java.util.List;

public class QueryCommentDetailEvent extends NEvent {

    public List<CommentInfo2> list;

    @Override
    public String toString() {
        return "QueryCommentDetailEvent{" +
                "list=" + (list == null ? "null" : list.toString()) +
                '}';
    }
}
