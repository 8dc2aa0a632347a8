/*
 * Event holding the fields of a comment: its id, type, time and text, plus the id and user it
 * replies to. Every field is public and set after the no-argument constructor runs.
 */
package com.talrevio.page.home.note.event.comment;

import com.talrevio.framework.NEvent;

/**
 * 添加笔记评论
 */
public class AddNoteCommentEvent extends NEvent {

    /**
     * -1 marks an id that has not been assigned, so a reader can tell it apart from any real id.
     */
    public int commentid = -1;
    public String   type;
    public String   commentTime;
    public String   content;
    public String   beReplyCommentid;
    public String   beReplyUserid;
    public String   replyContent;
    public AddNoteCommentEvent() {

    }

    @Override
    public String toString() {
        // Lists every field except replyContent, under the label AddCommentEvent.
        return "AddCommentEvent{" +
                "commentid=" + commentid +
                ", type='" + type + '\'' +
                ", commentTime='" + commentTime + '\'' +
                ", content='" + content + '\'' +
                ", beReplyCommentid='" + beReplyCommentid + '\'' +
                ", beReplyUserid='" + beReplyUserid + '\'' +
                '}';
    }
}
