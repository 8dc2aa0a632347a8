/*
 * Binds a CommentInfo to a comment row: avatar, name, time, and content with a trailing icon for
 * grade "2". It also shows the reply, coupon and praise counters and previews of up to three
 * replies. Taps become events: the reply counter, the content and the reply area post a
 * ClickCommentEvent with the adapter position, and the coupon counter posts a
 * CouponViewClickEvent. A tap on the praise counter of a comment not yet praised calls
 * KnowledgeActions.addCommentPraise. Each event uses the position given at construction as the
 * target.
 */
package com.talrevio.page.home.knowledge.holder.item;

import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrevio.component.LatteReadApplication;
import com.talrevio.component.utils.BitmapUtils;
import com.talrevio.page.home.knowledge.KnowledgeActions;
import com.talrevio.page.home.knowledge.data.IInfoData;
import com.talrevio.page.home.knowledge.data.comment.CommentInfo;
import com.talrevio.page.home.knowledge.event.comment.ClickCommentEvent;
import com.talrevio.page.home.knowledge.holder.BaseInfoViewHolder;
import com.talrevio.page.home.knowledge.view.KOperatorHorizonView;
import com.talrevio.page.home.note.event.CouponViewClickEvent;
import com.talrevio.page.home.note.view.CommentView;
import com.latteread3.android.R;

/**
 * 一级评论列表
 *
 */
public class CommentViewHolder extends BaseInfoViewHolder{
	private ImageView headImageView;
	private TextView usernameView;
	private TextView timeView;
	private TextView contentView;
	private KOperatorHorizonView couponView;
	private KOperatorHorizonView praiseView;
	private KOperatorHorizonView commentView;
	private View firstCommentLayout;
	/**
	 * Always three slots, filled in order from secondCommentList in update.
	 */
	private TextView[] firstCommentViews;
	private TextView commentCountView;
	
	
	public CommentViewHolder(View itemView, int position) {
		super(itemView, position);
		firstCommentViews = new TextView[3];
		headImageView = (ImageView) itemView.findViewById(R.id.imageview_comment_user);
		usernameView = (TextView) itemView.findViewById(R.id.textview_comment_username);
		timeView = (TextView) itemView.findViewById(R.id.textview_comment_time);
		couponView = (KOperatorHorizonView) itemView.findViewById(R.id.koperatorhorizonview_comment_coupon);
		praiseView = (KOperatorHorizonView) itemView.findViewById(R.id.koperatorhorizonview_comment_praise);
		commentView = (KOperatorHorizonView) itemView.findViewById(R.id.koperatorhorizonview_comment_comment);
		contentView = (TextView) itemView.findViewById(R.id.textview_comment_content);
		firstCommentLayout = itemView.findViewById(R.id.linearlayout_comment_4comment);
		firstCommentViews[0] = (TextView) itemView.findViewById(R.id.textview_comment_4comment1);
		firstCommentViews[1] = (TextView) itemView.findViewById(R.id.textview_comment_4comment2);
		firstCommentViews[2] = (TextView) itemView.findViewById(R.id.textview_comment_4comment3);
		commentCountView = (TextView) itemView.findViewById(R.id.textview_comment_count);
	}


	@Override
	public void update(IInfoData data, int pos) {
		// Data of any other type leaves the row exactly as it was last bound.
		if(data instanceof CommentInfo) {
			CommentInfo commentInfo = (CommentInfo) data;
			BitmapUtils.setBitmap2ImageView(commentInfo.headImg, headImageView, R.drawable.user_default);
			usernameView.setText(commentInfo.nickname);
			timeView.setText(commentInfo.commentTime);
			// A zero reply count shows empty text rather than "0".
			if(commentInfo.commentCount == 0){
				commentView.setContent("");
			}else{
				commentView.setContent(commentInfo.commentCount, false);
			}
			// When isReplyFirst is 1, the reply counter is drawn selected.
			if(commentInfo.isReplyFirst == 1){
				commentView.setIsSelect(true);
			}else{
				commentView.setIsSelect(false);
			}
			commentView.setOnClickListener(new CommentClickListener((CommentInfo)data, pos));
			couponView.setContent(commentInfo.couponCount,false);
			// A zero coupon count hides the coupon counter entirely.
			if(commentInfo.couponCount == 0){
				couponView.setVisibility(View.GONE);
			}else{
				couponView.setVisibility(View.VISIBLE);
			}
			couponView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The captured position is the holder's own field, not the adapter position
					// pos.
					LatteReadApplication.postEvent(position, new CouponViewClickEvent(false));
				}
			});
			if(commentInfo.zanCount == 0){
				praiseView.setContent("");
			}else{
				praiseView.setContent(commentInfo.zanCount, false);
			}
			// A praised comment loses its listener, so a second tap sends nothing.
			if(commentInfo.isZan == 1){
				praiseView.setIsSelect(true);
				praiseView.setOnClickListener(null);
			}else{
				praiseView.setIsSelect(false);
				// The comment id is sent as a string, made by concatenating it with an empty
				// string.
				praiseView.setOnClickListener(new PraiseClickListener("" + commentInfo.commentid));
			}
			
			// Two spaces are appended and the icon span covers only the last one. For example,
			// "abc" becomes "abc  " (length 5), and the span runs from 4 to 5, so one plain space
			// separates the text from the icon.
			if("2".equals(commentInfo.grade)){
				String content = commentInfo.content + "  ";
				SpannableString sb = new SpannableString(content);
				sb.setSpan(new CommentView.ExcellentIconSpan(contentView.getContext(), R.drawable.ic_excellent), sb.length()-1, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				contentView.setText(sb);
			}else{
				contentView.setText(commentInfo.content);
			}
			// With no replies the whole preview area is hidden, including the total-count line.
			if(!commentInfo.haveSecondCommentList()){
				firstCommentLayout.setVisibility(View.GONE);
			}else{
				firstCommentLayout.setVisibility(View.VISIBLE);
				int index = 0;
				LatteReadApplication context = LatteReadApplication.getInstance();
				// index always equals i here, so slot i shows reply i. For example, with 2 replies
				// slots 0 and 1 are filled and slot 2 is hidden.
				for(int i = 0; i < firstCommentViews.length; ++i){
					if(index < commentInfo.secondCommentList.size()){
						SpannableString spannableString = commentInfo.secondCommentList.get(index++).getFormatComment(context);
						// A reply whose formatted text is null hides its slot instead of showing
						// blank.
						if(spannableString != null){
							firstCommentViews[i].setVisibility(View.VISIBLE);
							firstCommentViews[i].setText(spannableString);
						}else{
							firstCommentViews[i].setVisibility(View.GONE);
						}
					}else{
						firstCommentViews[i].setVisibility(View.GONE);
					}
				}
				
				// The total line shows from three replies up. With 5 it reads "共5条评论>", and with 2
				// it is hidden.
				if(commentInfo.secondCommentCount >= 3){
					commentCountView.setVisibility(View.VISIBLE);
					commentCountView.setText("共"+commentInfo.secondCommentCount+"条评论>");
				}else{
					commentCountView.setVisibility(View.GONE);
				}
			}
			// These listeners are set even when the reply area is hidden, so every bind replaces
			// the previous item's listener.
			firstCommentLayout.setOnClickListener(new CommentClickListener((CommentInfo)data, pos));
			contentView.setOnClickListener(new CommentClickListener((CommentInfo)data, pos));
		}
	}

	/**
	 * Its position field shadows the holder's field. It holds the adapter position, while the
	 * holder's position is read with the qualified this.
	 */
	class CommentClickListener implements View.OnClickListener{
		CommentInfo info;
		int position;
		public CommentClickListener(CommentInfo info, int pos){
			this.info = info;
			this.position = pos;
		}
		public void onClick(View v){
			// The holder's construction position is the event target, and the listener's adapter
			// position goes inside the event.
			LatteReadApplication.postEvent(CommentViewHolder.this.position, new ClickCommentEvent(position));
		}
	}
	
	/**
	 * The id passed in is the comment id from update.
	 */
	class PraiseClickListener implements View.OnClickListener{
		private String lkid ;
		public PraiseClickListener(String lkid){
			this.lkid = lkid;
		}
		
		@Override
		public void onClick(View v) {
			// No position field is declared here, so this is the holder's position.
			KnowledgeActions.addCommentPraise(position, lkid);
		}
	}
}
