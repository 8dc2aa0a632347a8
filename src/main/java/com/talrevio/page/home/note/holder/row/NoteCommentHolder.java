/*
 * Binds a CommentInfo into a comment row's CommentView and gives it two click listeners. One
 * praises the comment through NoteService, and the other posts a SecondCommentClickEvent to reply
 * to it. Both listeners are rebuilt on each bind so they carry the comment now shown in a recycled
 * row.
 */
package com.talrevio.page.home.note.holder.row;

import android.view.View;

import com.talrevio.component.LatteReadApplication;
import com.talrevio.page.home.knowledge.data.IInfoData;
import com.talrevio.page.home.knowledge.data.comment.CommentInfo;
import com.talrevio.page.home.knowledge.holder.BaseInfoViewHolder;
import com.talrevio.page.home.note.NoteService;
import com.talrevio.page.home.note.event.comment.SecondCommentClickEvent;
import com.talrevio.page.home.note.view.CommentView;
import com.latteread3.android.R;

public class NoteCommentHolder extends BaseInfoViewHolder {
	private CommentView commentView;
    public NoteCommentHolder(View convertView, int position) {
        super(convertView, position);
        commentView = (CommentView) convertView.findViewById(R.id.commentview_note_comment);
    }

    @Override
    public void update(IInfoData data, int position) {
    	// Data of any other type is ignored, leaving the row and its listeners as they were last
    	// bound.
    	if (data instanceof CommentInfo) {
    		commentView.setPriseClickListener(new PraiseClickListener("" + ((CommentInfo) data).commentid));
    		commentView.setCommentClickListener(new SecondCommentClickListener((CommentInfo) data));
    		commentView.setCommentData((CommentInfo) data, this.position);
    	}
    }
    
    class PraiseClickListener implements View.OnClickListener {
    	private String commentId;
    	public PraiseClickListener(String commentId) {
    		this.commentId = commentId;
    	}
		@Override
		public void onClick(View v) {
			// Passes the holder's base-class position and the comment id as a string, e.g. id 42
			// becomes "42".
			NoteService.addCommentPraise(NoteCommentHolder.this.position, commentId);
		}
    	
    }
    
    class SecondCommentClickListener implements View.OnClickListener {
    	CommentInfo comment;
    	public SecondCommentClickListener(CommentInfo comment) {
    		this.comment = comment;
    	}
    	
		@Override
		public void onClick(View v) {
			SecondCommentClickEvent s = new SecondCommentClickEvent();
			// The tapped comment's id becomes the event's firstCommendId, and the event is posted
			// tagged with the holder's position.
			s.firstCommendId = "" + comment.commentid;
			LatteReadApplication.postEvent(NoteCommentHolder.this.position, s);
		}
    	
    }
    
}
