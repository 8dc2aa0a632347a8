/*
 * Binds a CommentInfo2 to a reply row: nickname, an avatar loaded with Picasso, the time, an
 * optional quoted reply line and the formatted content, both built by CommentInfo2 from the
 * application context. Tapping the row posts a SecondEventClickEvent carrying the adapter
 * position, with the construction-time position as the first postEvent argument.
 */
package com.talrevio.page.home.knowledge.holder.item;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrevio.component.LatteReadApplication;
import com.talrevio.page.home.knowledge.data.IInfoData;
import com.talrevio.page.home.knowledge.data.comment.CommentInfo2;
import com.talrevio.page.home.knowledge.event.comment.SecondEventClickEvent;
import com.talrevio.page.home.knowledge.holder.BaseInfoViewHolder;
import com.latteread3.android.R;
import com.squareup.picasso.Picasso;

/**
 * 二级评论列表
 *
 */
public class SecondCommentViewHolder extends BaseInfoViewHolder{
	private TextView usernameView;
	private TextView contentView;
	private TextView timeView;
	private ImageView headImageView;
	private View itemLayout;
	private TextView replyCommentView;
	
	public SecondCommentViewHolder(View itemView, int position) {
		super(itemView, position);
		usernameView = (TextView) itemView.findViewById(R.id.textview_comment_detail_username);
		contentView = (TextView) itemView.findViewById(R.id.textview_comment_detail_content);
		timeView = (TextView) itemView.findViewById(R.id.textview_comment_detail_time);
		headImageView = (ImageView) itemView.findViewById(R.id.imageview_comment_detail_user);
		itemLayout = itemView.findViewById(R.id.linearlayout_comment_detail);
		replyCommentView = (TextView) itemView.findViewById(R.id.textview_comment_detail_replay_comment);
	}

	@Override
	public void update(IInfoData data, final int pos) {
		if(data instanceof CommentInfo2){
			CommentInfo2 commentInfo2 = (CommentInfo2) data;
			usernameView.setText(commentInfo2.secondCommentNickname);
			// With no head image URL any pending load is cancelled and the default image is shown.
			if(!TextUtils.isEmpty(commentInfo2.headImg)){
				// Requests are tagged "Profile ListView", and a failed load falls back to the
				// default avatar.
				Picasso.with(headImageView.getContext()).load(commentInfo2.headImg).tag("Profile ListView").error(R.drawable.user_default).into(headImageView);
			}else{
				Picasso.with(headImageView.getContext()).cancelRequest(headImageView);
				headImageView.setImageResource(R.drawable.user_default);
			}
			timeView.setText(commentInfo2.commentTime);
			LatteReadApplication context = LatteReadApplication.getInstance();
			SpannableString spannable = commentInfo2.getFormatReplyComment2(context);
			// A null or empty formatted reply hides the quoted line, so a reused row does not show
			// an older reply.
			if(TextUtils.isEmpty(spannable)){
				replyCommentView.setVisibility(View.GONE);
			}else{
				replyCommentView.setVisibility(View.VISIBLE);
				replyCommentView.setText(spannable);
			}
			contentView.setText(commentInfo2.getFormatComment2(context));
			
			// pos is final so the listener can capture it, and each bind replaces the listener.
			itemLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// position is the holder's construction value, while pos is the adapter
					// position.
					LatteReadApplication.postEvent(position, new SecondEventClickEvent(pos));
				}
			});
		}
	}

}
