/*
 * Event carrying the list of comment details returned by a detail query.
 */
package com.talrevio.page.home.note.event.comment;

import com.talrevio.framework.NEvent;
import com.talrevio.page.home.knowledge.data.comment.CommentInfo2;

import java.util.List;

/**
 * 查询点评详情回调消息
 */
public class QueryNoteCommentDetailEvent extends NEvent {
    public List<CommentInfo2> list;

    @Override
    public String toString() {
        // Prints the text "null" for a missing list, so logging an unfilled event does not throw.
        return "QueryNoteCommentDetailEvent{" +
                "list=" + (list == null ? "null" : list.toString()) +
                '}';
    }
}
