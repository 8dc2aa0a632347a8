/*
 * Binds a CommentInfo to a single comment row: name, time, avatar, content, and the reply, coupon
 * and praise counters. Content of type "2" is colored whole; otherwise grade "2" adds a trailing
 * icon. A tap on the content or the reply counter posts a FirstCommentClickEvent. A tap on praise,
 * while the comment is not yet praised, posts a ClickPriseEvent. Both use the construction-time
 * position as the first postEvent argument. The avatar is loaded only the first time, keyed by the
 * image view's tag.
 */
package com.talrevio.page.home.knowledge.holder.item;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrevio.component.LatteReadApplication;
import com.talrevio.component.utils.BitmapUtils;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.page.home.knowledge.data.IInfoData;
import com.talrevio.page.home.knowledge.data.comment.CommentInfo;
import com.talrevio.page.home.knowledge.event.comment.ClickPriseEvent;
import com.talrevio.page.home.knowledge.holder.BaseInfoViewHolder;
import com.talrevio.page.home.knowledge.view.KOperatorHorizonView;
import com.talrevio.page.home.note.event.comment.FirstCommentClickEvent;
import com.talrevio.page.home.note.view.CommentView;
import com.latteread3.android.R;

public class FirstCommentViewHolder extends BaseInfoViewHolder{
	/**
	 * These annotated fields are also assigned by findViewById in the constructor, so they are set
	 * either way.
	 */
	@InjectView(R.id.imageview_comment_user)
	private ImageView headImageView;
	@InjectView(R.id.textview_comment_time)
	private TextView timeView;
	@InjectView(R.id.textview_comment_content)
	private TextView contentView;
	@InjectView(R.id.textview_comment_username)
	private TextView usernameView;
	@InjectView(R.id.koperatorhorizonview_comment_coupon)
	private KOperatorHorizonView couponView;
	@InjectView(R.id.koperatorhorizonview_comment_praise)
	private KOperatorHorizonView praiseView;
	@InjectView(R.id.koperatorhorizonview_comment_comment)
	private KOperatorHorizonView commentView;
	
	public FirstCommentViewHolder(View itemView, int position) {
		super(itemView, position);
		headImageView = (ImageView) itemView.findViewById(R.id.imageview_comment_user);
		timeView = (TextView) itemView.findViewById(R.id.textview_comment_time);
		contentView = (TextView) itemView.findViewById(R.id.textview_comment_content);
		usernameView = (TextView) itemView.findViewById(R.id.textview_comment_username);
		couponView = (KOperatorHorizonView) itemView.findViewById(R.id.koperatorhorizonview_comment_coupon);
		praiseView = (KOperatorHorizonView) itemView.findViewById(R.id.koperatorhorizonview_comment_praise);
		commentView = (KOperatorHorizonView) itemView.findViewById(R.id.koperatorhorizonview_comment_comment);
	}
	

	@Override
	public void update(IInfoData data, int pos) {
		// Non-CommentInfo data leaves the row as last bound.
		if(data != null && data instanceof CommentInfo){
			// The content and the reply counter post the same event, which carries no position of
			// its own.
			contentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LatteReadApplication.postEvent(position, new FirstCommentClickEvent());
				}
			});
			commentView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LatteReadApplication.postEvent(position, new FirstCommentClickEvent());
				}
			});

			// All three counters are hidden first. Reply and praise are shown again below, while
			// coupon is shown only for a positive count.
			couponView.setVisibility(View.GONE);
			praiseView.setVisibility(View.GONE);
			commentView.setVisibility(View.GONE);
			
			CommentInfo info = (CommentInfo)data;
			usernameView.setText(info.nickname);
			// Type "2" is checked first, so such content gets the color but never the grade icon,
			// even when grade is also "2".
			if("2".equals(info.type)){
				ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#E67527"));
				String content = info.content;
				SpannableString span = new SpannableString(content);
				// The span covers the whole text. Empty content gives a zero-length span, and null
				// content would fail on length().
				span.setSpan(colorSpan, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				contentView.setText(span);
			}else if("2".equals(info.grade)){
				String content = info.content + "  ";
				SpannableString sb = new SpannableString(content);
				sb.setSpan(new CommentView.ExcellentIconSpan(contentView.getContext(), R.drawable.ic_excellent), sb.length()-1, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				contentView.setText(sb);
			}else{
				contentView.setText(info.content);
			}
			
			timeView.setText(info.commentTime);
			// Unlike the list row, zero counts are passed as numbers here and not as empty text.
			commentView.setContent(info.commentCount, false);
			if (info.isReplyFirst == 1) {
				commentView.setIsSelect(true);
			}else {
				commentView.setIsSelect(false);
			}
			commentView.setVisibility(View.VISIBLE);
			
			couponView.setContent(info.couponCount, false);
			if(info.couponCount > 0){
				couponView.setVisibility(View.VISIBLE);
			}else{
				couponView.setVisibility(View.GONE);
			}

			praiseView.setContent(info.zanCount, false);
			// A praised comment gets no listener, so it cannot be praised twice from this row.
			if(info.isZan == 1){
				praiseView.setIsSelect(true);
				praiseView.setOnClickListener(null);
			}else{
				praiseView.setIsSelect(false);
				praiseView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						LatteReadApplication.postEvent(position, new ClickPriseEvent());
					}
				});;
			}
			praiseView.setVisibility(View.VISIBLE);
			// The image loads only while the tag is null or empty. Once the first URL is stored as
			// the tag, later binds skip the load even if headImg differs.
			if(headImageView.getTag() == null ||
					TextUtils.isEmpty(headImageView.getTag().toString())){
				BitmapUtils.setBitmap2ImageView(info.headImg, headImageView, R.drawable.user_default);
				headImageView.setTag(info.headImg);
			}
		}
	}

}
