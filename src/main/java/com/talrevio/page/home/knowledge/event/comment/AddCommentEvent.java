/*
 * Event that gathers the fields of a posted comment: its type, time and content, the ids of the
 * replied-to comment and user, and a reply text, plus the new comment id.
 */
package com.talrevio.page.home.knowledge.event.comment;

import com.talrevio.framework.NEvent;

public class AddCommentEvent extends NEvent {

    public int commentid = -1;//评论成功返回的id
    public String type;//评论类型
    public String commentTime;
    public String content;//评论内容

    public String beReplyCommentid;//回复的第一级评论id（回复二级评论时是它的第一级评论id）
    public String beReplyUserid;//回复的用户id

    public String replyContent;

    /**
     * Lists every field except replyContent.
     */
    @Override
    public String toString() {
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
