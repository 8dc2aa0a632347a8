/*
 * Event reporting the result of a like on one comment. It can be built empty or with the comment
 * id.
 */
package com.talrevio.page.home.note.event.comment;

import com.talrevio.framework.NEvent;

/**
 * 添加点赞回调事件
 */
public class AddNoteCommentPriseEvent extends NEvent {
    /**
     * Stays false until the sender records a successful result.
     */
    public boolean          success = false;
    public String           commentId;
    public AddNoteCommentPriseEvent(){

    }

    public AddNoteCommentPriseEvent(String commentId){
        this.commentId = commentId;
    }

    @Override
    public String toString() {
        return "AddCommentPriseEvent{" +
                "success=" + success +
                ", commentId='" + commentId + '\'' +
                '}';
    }
}
