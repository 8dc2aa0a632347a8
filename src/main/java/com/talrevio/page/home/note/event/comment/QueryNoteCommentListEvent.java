/*
 * Event carrying the result of a comment-list query, with a helper to pick out its first comment.
 */
package com.talrevio.page.home.note.event.comment;

import com.talrevio.framework.NEvent;
import com.talrevio.page.home.knowledge.data.comment.CommentInfo;
import com.talrevio.page.home.note.data.comment.NoteCommentData;

public class QueryNoteCommentListEvent extends NEvent {

    public NoteCommentData commentData;

    /**
     * Returns the first entry of the comment list, or null when the data, the list or its entries
     * are missing, so callers need only one null check.
     */
    public CommentInfo getFirstCommitInfo() {
        if (commentData != null && commentData.materialCommentList != null && !commentData.materialCommentList.isEmpty()) {
            return commentData.materialCommentList.get(0);
        }

        return null;
    }

    @Override
    public String toString() {
        // Prints "null" for missing data instead of throwing.
        return "QueryNoteCommentListEvent{" +
                "commentData=" + (commentData == null ? "null" : commentData.toString()) +
                '}';
    }
}
