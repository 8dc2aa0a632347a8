/*
 * Binds a MaterialData into a note row: author, avatar, note text and excerpt, book details and
 * cover, and the praise, collect and forward buttons with their counts and selected states. Views
 * are looked up once in the constructor. update runs on every bind and resets each visibility,
 * image and listener, since a recycled row still holds the previous note. Operator taps call
 * NoteService.operatorNote, coupon and share taps post events through LatteReadApplication, and
 * the comment and introduction areas open other screens.
 */
package com.talrevio.page.home.note.holder.row;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrevio.component.LatteReadApplication;
import com.talrevio.component.utils.ScreenUtils;
import com.talrevio.page.home.khierarchy.home.click.BookDetailClickListener;
import com.talrevio.page.home.knowledge.KnowledgeActions;
import com.talrevio.page.home.knowledge.data.IInfoData;
import com.talrevio.page.home.knowledge.holder.BaseInfoViewHolder;
import com.talrevio.page.home.knowledge.view.KOperatorHorizonView;
import com.talrevio.page.home.knowledge.view.KOperatorView;
import com.talrevio.page.home.note.NoteService;
import com.talrevio.page.home.note.activity.NoteCommentActivity;
import com.talrevio.page.home.note.data.MaterialData;
import com.talrevio.page.home.note.event.CouponViewClickEvent;
import com.talrevio.page.home.note.event.NoteShareClickEvent;
import com.latteread3.android.R;
import com.squareup.picasso.Picasso;

public class NoteMaterialHolder extends BaseInfoViewHolder {
	/**
	 * 用户头像
	 */
	private ImageView avatarView;
	/**
	 * 用户昵称
	 */
	private TextView nicknameView;
	/**
	 * 头像下面时间
	 */
	private TextView publicTimeView;
	/**
	 * 自己的评论内容
	 */
	private TextView contentView;
	/**
	 * 优惠券
	 */
	private KOperatorHorizonView couponView;
	/**
	 * 点赞
	 */
    private KOperatorView praiseView;
    /**
     * 评论
     */
    private KOperatorView commentView;
    /**
     * 收藏
     */
    private KOperatorView likeView;
    /**
     * 转发
     */
    private KOperatorView forwardView;
	/**
	 * 自己的评论里面的图书的图片
	 */
	private ImageView bookCoverImage;
	/**
	 * 引用
	 */
	private TextView excerptView;
	/**
	 * 图书分类
	 */
	private TextView classificationView;
	/**
	 * 图书来源
	 */
	private TextView bookFromView;
	/**
	 * 图书字数
	 */
	private TextView wordCountView;
	/**
	 * 图书读完时间
	 */
	private TextView bookTimeView;
	/**
	 * 引用
	 */
	private View quotesView;
	/**
	 * 精华
	 */
	private View excellentView;
	/**
	 * 简介背景
	 */
	private View introLayout;
	/**
	 * 引用背景
	 */
	private View markLayout;
	public NoteMaterialHolder(View convertView, int position) {
		super(convertView, position);
		// 用户头像
		avatarView = (ImageView) convertView.findViewById(R.id.imageview_note_content_user);
		// 用户昵称
		nicknameView = (TextView)convertView.findViewById(R.id.textview_note_content_username);
		// 头像下面时间
	    publicTimeView = (TextView)convertView.findViewById(R.id.textview_note_content_time);
	    // 自己的评论内容
	    contentView = (TextView)convertView.findViewById(R.id.textview_note_content);
	    // 引用内容
	    excerptView = (TextView)convertView.findViewById(R.id.textview_note_content_excerpt);
	    // 优惠券
	    couponView = (KOperatorHorizonView) convertView.findViewById(R.id.koperatorhorizonview_comment_coupon);
	    // 点赞
	    praiseView = (KOperatorView) convertView.findViewById(R.id.koperatorview_praise);
	    // 评论
	    commentView = (KOperatorView) convertView.findViewById(R.id.koperatorview_comment);
	    // 收藏
	    likeView = (KOperatorView) convertView.findViewById(R.id.koperatorview_like);
	    // 转发
	    forwardView = (KOperatorView) convertView.findViewById(R.id.koperatorview_forwarding);
	    // 图书分类
	    classificationView = (TextView) convertView.findViewById(R.id.textview_knowledge_classification);
	    // 图书来源
	    bookFromView = (TextView) convertView.findViewById(R.id.textview_knowledge_bookfrom);
	    // 图书字数
	    wordCountView = (TextView) convertView.findViewById(R.id.textview_knowledge_bookwordcount);
	    // 图书读完时间
	    bookTimeView = (TextView) convertView.findViewById(R.id.textview_knowledge_booktime);
	    // 自己评论内容里面的图书封面
	    bookCoverImage = (ImageView) convertView.findViewById(R.id.imageview_book);
	    // 引用
	    quotesView = convertView.findViewById(R.id.view_note_content_quotes);
	    // 精华
	    excellentView = convertView.findViewById(R.id.view_excellent);
		// 简介背景
	    introLayout = convertView.findViewById(R.id.relativelayout_knowledge_introduction);
		// 引用背景
	    markLayout = convertView.findViewById(R.id.relativelayout_note_mark);
	}

	@Override
	public void update(IInfoData data, int position) {
		if (data instanceof MaterialData) {
			final MaterialData info = (MaterialData) data;
			// The excerpt block is shown only for line notes.
			if (info.isLineNote()) {
				markLayout.setVisibility(View.VISIBLE);
			} else {
				markLayout.setVisibility(View.GONE);
			}
			// 精品
            if ("2".equals(info.grade)) {
                // Grade "2" shows the badge; other grades use GONE, so the badge takes no space.
                excellentView.setVisibility(View.VISIBLE);
            } else {
                excellentView.setVisibility(View.GONE);
            }
			String imageUrl = info.headImg;
			// With an empty URL the recycled view shows the default avatar.
			if (!TextUtils.isEmpty(imageUrl)) {
				Picasso.with(avatarView.getContext())
				.load(imageUrl)
				.tag("Profile ListView")
				.error(R.drawable.user_default)
				.into(avatarView);
			} else {
				// Cancelling stops a load started for the row's previous note from finishing later
				// and replacing the default avatar.
				Picasso.with(avatarView.getContext()).cancelRequest(avatarView);
				avatarView.setImageResource(R.drawable.user_default);
			}
			// The quote mark's size follows the type. "2" gives ic_svg_quote1 at 17x12dp, and any
			// other type gives ic_svg_quotes1 at 13x10dp, both with no left margin and a 10dp top.
			// setLayoutParams then applies the edited params.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) quotesView.getLayoutParams();
			 if ("2".equals(info.type)) {
	            	quotesView.setBackgroundResource(R.drawable.ic_svg_quote1);
	            	lp.setMargins(ScreenUtils.convertDp2Px(0f), ScreenUtils.convertDp2Px(10f), 0, 0);
	        		lp.width = ScreenUtils.convertDp2Px(17f);
	        		lp.height = ScreenUtils.convertDp2Px(12f);
	            } else {
	            	quotesView.setBackgroundResource(R.drawable.ic_svg_quotes1);
	            	lp.setMargins(ScreenUtils.convertDp2Px(0f), ScreenUtils.convertDp2Px(10f), 0, 0);
	        		lp.width = ScreenUtils.convertDp2Px(13f);
	        		lp.height = ScreenUtils.convertDp2Px(10f);
	            }
		    quotesView.setLayoutParams(lp);
			// Posts CouponViewClickEvent(false) tagged with the holder's position; a new listener
			// is set on every bind.
			couponView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					LatteReadApplication.postEvent(NoteMaterialHolder.this.position, new CouponViewClickEvent(false));
				}
			});
			// Zero hides the coupon; otherwise it shows as "+N", e.g. 3 becomes "+3".
			if (info.couponCount == 0) {
				couponView.setVisibility(View.GONE);
			} else {
				couponView.setContent("+" + info.couponCount);
				couponView.setVisibility(View.VISIBLE);
	            couponView.setIsSelect(true);
			}
		    nicknameView.setText(info.nickname);
		    publicTimeView.setText(info.publicTime);
		    excerptView.setText(info.mark);
		    contentView.setText(info.note);
            contentView.setTextColor(Color.parseColor("#4C4C4C"));
		    // 点赞
		    praiseView.setContent(info.zanCount);
		    // Only an isZan of exactly 1 selects praise; 0 or any other value clears it, so a
		    // recycled row never keeps the old state.
		    if (1 == info.isZan) {
		    	praiseView.setIsSelect(true);
		    } else {
		    	praiseView.setIsSelect(false);
		    }
		    // 评论
		    commentView.setVisibility(View.GONE);
		    // 转发
		    forwardView.setContent(info.shareCount);
		    // Same rule for share here and collect below: only the value 1 selects.
		    if (info.isShare == 1) {
		    	forwardView.setIsSelect(true);
		    } else {
		    	forwardView.setIsSelect(false);
		    }
		    // Until the user has shared, the forward button carries the hint "有礼"; after that the
		    // hint is cleared with null.
		    if (!info.haveShared) {
	   			 forwardView.setHint("有礼");
	   		} else {
	   			 forwardView.setHint(null);
	   		}
		    // 收藏
		    likeView.setContent(info.collectCount);
		    if (1 == info.isCollect) {
		    	likeView.setIsSelect(true);
		    } else {
		    	likeView.setIsSelect(false);
		    }
		    // 分类
		    classificationView.setText(TextUtils.isEmpty(info.txtwo) ? "" : info.txtwo.replaceAll("\r", "").replaceAll("\n", ""));
		    // 来源
		    bookFromView.setText(info.fromTip);
		    // 字数
		    wordCountView.setText(info.wordCountTip);
		    // 读完时间
		    bookTimeView.setText(info.readTimeTip );
		    // book_default shows while the cover loads and also when loading fails.
		    Picasso.with(bookCoverImage.getContext())
			.load(info.coverImgPath)
			.tag("Profile ListView")
			.error(R.drawable.book_default)
			.placeholder(R.drawable.book_default)
			.into(bookCoverImage);
		    // 赞
		    if (!info.hasZan()) {
		    	// Praise goes one way only: once hasZan() is true the listener is removed and taps
		    	// do nothing; otherwise type "1" with state "1" is sent.
		    	praiseView.setOnClickListener(new OperatorClickListener("1", "1", "" + info.materialid, position));
		    } else {
		    	praiseView.setOnClickListener(null);
		    }
		    // 收藏
		    likeView.setOnClickListener(new OperatorClickListener("2", info.hasLike() ? "2" : "1", "" + info.materialid, position));
		    // 评论
		    commentView.setOnClickListener(new MaterialDetailClickListener(info));
		    // 转发
		    forwardView.setOnClickListener(new ShareClickListener("" + info.materialid, "" + info.bookid, 0));
		    // 内容部分
            introLayout.setOnClickListener(new BookDetailClickListener("" + info.bookid));
		}
	}
	
	/**
	 * Opens NoteCommentActivity with the whole MaterialData as a Parcelable under
	 * KEY_NOTE_MATERIAL, with request code 1. The view's context must be an Activity, or the cast
	 * throws ClassCastException.
	 */
	private class MaterialDetailClickListener implements View.OnClickListener {
		private MaterialData material;
        public MaterialDetailClickListener(MaterialData material) {
        	this.material = material;
        }
		@Override
		public void onClick(View v) {
			//跳转到评论页
			Bundle bundle = new Bundle();
			bundle.putParcelable("KEY_NOTE_MATERIAL", material);
			Intent intent = new Intent(v.getContext(), NoteCommentActivity.class);
			intent.putExtras(bundle);
			((Activity)v.getContext()).startActivityForResult(intent, 1);
		}
	}
	
	/**
	 * Carries one operation for NoteService.operatorNote. Inside onClick the bare position is this
	 * listener's own field, the bind position, while NoteMaterialHolder.this.position is the
	 * holder's base-class position; both are passed.
	 */
	private class OperatorClickListener implements View.OnClickListener {
		
		public String operateType;

	    public String state;

	    public String materialId;

	    public int position;

	    public OperatorClickListener(String operateType, String state,
	            String materialId, int position) {
	        this.operateType = operateType;
	        this.state = state;
	        this.materialId = materialId;
	        this.position = position;
	    }
		@Override
		public void onClick(View v) {
			NoteService.operatorNote(NoteMaterialHolder.this.position, operateType, state, materialId, position);
		}
	}
	
	private class ShareClickListener implements View.OnClickListener {
        
        private String materialId;

        private String bookId;

        private int position;

        public ShareClickListener(String materialId, String bookId, int position) {
            this.materialId = materialId;
            this.bookId = bookId;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
        	// The event is posted before KnowledgeActions.setShareFlag() is called.
        	NoteShareClickEvent event = new NoteShareClickEvent(materialId, bookId, position);
        	LatteReadApplication.postEvent(NoteMaterialHolder.this.position, event);
            KnowledgeActions.setShareFlag();
        }
    }
}
