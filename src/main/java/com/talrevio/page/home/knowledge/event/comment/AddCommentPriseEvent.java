/*
 * Event that names a comment by id, with a success flag that starts false; the no-argument
 * constructor leaves commentId null.
 */
package com.talrevio.page.home.knowledge.event.comment;

import com.talrevio.framework.NEvent;

public class AddCommentPriseEvent extends NEvent {

    public String commentId;//评论id

    public boolean success = false;

    public AddCommentPriseEvent(){

    }

    public AddCommentPriseEvent(String commentId) {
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
