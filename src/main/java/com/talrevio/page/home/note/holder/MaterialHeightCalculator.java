/*
 * Measures how tall a note material row will be in its collapsed and expanded forms, without
 * putting anything on screen. The constructor inflates the row layout once with no parent and
 * keeps its child views. Each calculate method writes a MaterialData into those same views,
 * switches parts on or off, measures the detached root and returns its measured height in pixels.
 * One view tree is reused for every call, so each method must set every visibility and line limit
 * it relies on, or state left by the previous call leaks into the result.
 */
package com.talrevio.page.home.note.holder;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrevio.component.utils.BitmapUtils;
import com.talrevio.component.utils.ScreenUtils;
import com.talrevio.component.widget.RectangleUpArrow;
import com.talrevio.page.home.knowledge.view.KOperatorHorizonView;
import com.talrevio.page.home.note.data.MaterialData;
import com.latteread3.android.R;

public class MaterialHeightCalculator {
	/**
	 * Detached root inflated once in the constructor; every measurement reuses it, so it holds
	 * whatever the last call set.
	 */
	private View rootView;
	// 用户昵称
    private TextView nicknameView;
    // 头像下面时间
    private TextView publicTimeView;
    // 自己的评论内容
    private TextView contentView;
    // 优惠券
    private KOperatorHorizonView couponView;
    // 自己的评论里面的图书的图片
    private ImageView bookImage;
    // 引用
    private TextView excerptView;
    // 操作符背景图
    private View operatorLayout;
    // 图书分类
    private TextView classificationView;
    // 图书简介
    private View introLayout;
    // 图书来源
    private TextView bookFromView;
    // 图书字数
    private TextView wordCountView;
    // 图书读完时间
    private TextView bookTimeView;
    // 引用
    private View quotesView;
    // 精华
    private View excellentView;
    // 图书内容区域
    private View bookLayout;
    // 评论箭头
    private RectangleUpArrow firstCommentArrow;
    // 用户头像
    private ImageView firstCommentAvatar;
    // 第一条评论
    private TextView firstCommentNameView;
    
	public MaterialHeightCalculator(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// A null root with attachToRoot false gives a tree that is never attached and exists only
		// to be measured; the root's own layout_ attributes from the XML are not applied.
		rootView = inflater.inflate(R.layout.recycleview_note_material, null, false);
		
		// 用户昵称
		nicknameView = (TextView) rootView.findViewById(R.id.textview_note_content_username);
	    // 头像下面时间
		publicTimeView = (TextView) rootView.findViewById(R.id.textview_note_content_time);
	    // 自己的评论内容
		contentView = (TextView) rootView.findViewById(R.id.textview_note_content);
	    // 优惠券
		couponView = (KOperatorHorizonView) rootView.findViewById(R.id.koperatorhorizonview_note_content_coupon);
	    // 自己的评论里面的图书的图片
		bookImage = (ImageView) rootView.findViewById(R.id.imageview_note_book);
	    // 引用
		excerptView = (TextView) rootView.findViewById(R.id.textview_note_content_excerpt);
	    // 操作符背景图
		operatorLayout = rootView.findViewById(R.id.relativelayout_knowledge_operator);
	    // 图书分类
		classificationView = (TextView) rootView.findViewById(R.id.textview_knowledge_classification);
	    // 图书简介
		introLayout = rootView.findViewById(R.id.relativelayout_knowledge_introduction);
	    // 图书来源
		bookFromView = (TextView) rootView.findViewById(R.id.textview_knowledge_bookfrom);
	    // 图书字数
		wordCountView = (TextView) rootView.findViewById(R.id.textview_knowledge_bookwordcount);
	    // 图书读完时间
		bookTimeView = (TextView) rootView.findViewById(R.id.textview_knowledge_booktime);
	    // 引用
		quotesView = rootView.findViewById(R.id.view_note_content_quotes);
	    // 精华
		excellentView = rootView.findViewById(R.id.view_excellent);
	    // 图书内容区域
		bookLayout = (RelativeLayout) rootView.findViewById(R.id.relativelayout_content_book);
	    // 评论箭头
		firstCommentArrow = (RectangleUpArrow) rootView.findViewById(R.id.rectangle_material_first_comment);
	    // 用户头像
		firstCommentAvatar = (ImageView) rootView.findViewById(R.id.imageview_material_first_comment_user);
	    // 第一条评论
		firstCommentNameView = (TextView) rootView.findViewById(R.id.textview_material_first_comment_user);
	}
	
	/**
	 * 获取最小高度
	 */
	public int calculateMinViewHeight(MaterialData info) {
		// 精品
        if ("2".equals(info.grade)) {
            // Grade "2" shows the badge; any other grade makes it INVISIBLE, so its space still
            // counts in the height.
            excellentView.setVisibility(View.VISIBLE);
        } else {
            excellentView.setVisibility(View.INVISIBLE);
        }
        contentView.setTextColor(Color.parseColor("#4C4C4C"));
        nicknameView.setText(info.nickname);
        publicTimeView.setText(info.publicTime);
        couponView.setContent(info.couponCount);
        // A zero count removes the coupon from layout; any other count replaces the text set just
        // above with "+N", e.g. 4 becomes "+4".
        if (info.couponCount == 0) {
        	couponView.setVisibility(View.GONE);
        } else {
        	couponView.setContent("+" + info.couponCount);
        	couponView.setVisibility(View.VISIBLE);
        	couponView.setIsSelect(true);
        }
        excerptView.setText(info.mark);
        // Collapsed form: the operator bar and intro are removed, the book image is shown, and
        // content and excerpt are capped at three and two lines so long notes cannot grow the row.
        operatorLayout.setVisibility(View.GONE);
        bookImage.setVisibility(View.VISIBLE);
        introLayout.setVisibility(View.GONE);
        contentView.setMaxLines(3);
        excerptView.setMaxLines(2);
        // 内容
        if (!TextUtils.isEmpty(info.note)) {
        	// Carriage returns and line feeds are stripped so only wrapped lines count toward the
        	// three-line cap, e.g. "a\nb" measures as "ab"; a null or empty note clears the text
        	// so the previous call's note is not measured.
        	contentView.setText(info.note.replaceAll("\r", "").replaceAll("\n", ""));
        } else {
        	contentView.setText("");
        }
        // Same stripping for the classification; null or empty gives "".
        classificationView.setText(TextUtils.isEmpty(info.txtwo) ? "" : info.txtwo.replaceAll("\r", "").replaceAll("\n", ""));
        bookFromView.setText(info.fromTip);
        wordCountView.setText(info.wordCountTip);
        bookTimeView.setText(info.readTimeTip);
        // 图书简介显示
        if (!info.showBookIntroduction) {
        	// Without a book introduction the book image is dropped too, undoing the VISIBLE set
        	// above.
        	introLayout.setVisibility(View.GONE);
            bookImage.setVisibility(View.GONE);
        }
        bookLayout.setVisibility(View.VISIBLE);
        // The first comment never adds to the minimum height.
        firstCommentArrow.setVisibility(View.GONE);
        
        // Width is capped at the screen width minus 45dp with AT_MOST, and height is UNSPECIFIED,
        // so the result is the content's natural height at that width.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((ScreenUtils.getScreenWidth() - ScreenUtils.convertDp2Px(45f)), View.MeasureSpec.AT_MOST);
		int heightMeasureSpec= View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		rootView.measure(widthMeasureSpec, heightMeasureSpec);
		// Read straight after measure(); the value is in pixels.
		return rootView.getMeasuredHeight();
	}
	
	/**
	 * 获取最大高度
	 */
	public int calculateMaxViewHeight(MaterialData info) {
		// 精品
        if ("2".equals(info.grade)) {
            excellentView.setVisibility(View.VISIBLE);
        } else {
            excellentView.setVisibility(View.INVISIBLE);
        }
        contentView.setTextColor(Color.parseColor("#4C4C4C"));
        nicknameView.setText(info.nickname);
        publicTimeView.setText(info.publicTime);
        couponView.setContent(info.couponCount);
        if (info.couponCount == 0) {
        	couponView.setVisibility(View.GONE);
        } else {
        	couponView.setContent("+" + info.couponCount);
        	couponView.setVisibility(View.VISIBLE);
        	couponView.setIsSelect(true);
        }
        excerptView.setText(info.mark);
        // Only the compact quote layout is used here; the non-compact branch of updateQuoteLayout
        // is not reached from this class.
        updateQuoteLayout(info.type, true);
        // Expanded form: the operator bar and intro are shown, the book image is hidden, and there
        // are no line limits, with the note kept with its line breaks so every line counts.
        operatorLayout.setVisibility(View.VISIBLE);
        bookImage.setVisibility(View.GONE);
        introLayout.setVisibility(View.VISIBLE);
        contentView.setMaxLines(Integer.MAX_VALUE);
        excerptView.setMaxLines(Integer.MAX_VALUE);
        contentView.setText(info.note);
        classificationView.setText(TextUtils.isEmpty(info.txtwo) ? "" : info.txtwo.replaceAll("\r", "").replaceAll("\n", ""));
        bookFromView.setText(info.fromTip);
        wordCountView.setText(info.wordCountTip);
        bookTimeView.setText(info.readTimeTip);
        
        // 图书简介显示
        if (!info.showBookIntroduction) {
        	// Without an introduction the intro is hidden again; the book image is already gone.
        	introLayout.setVisibility(View.GONE);
            bookImage.setVisibility(View.GONE);
        }
        // 内容
        if (!info.isLineNote()) {
        	// The book area is kept only for line notes; other notes are measured without it.
        	bookLayout.setVisibility(View.GONE);
        } else {
        	bookLayout.setVisibility(View.VISIBLE);
        	
        }
        // A non-empty first comment shows the arrow block with name and avatar, adding to the
        // height; otherwise the block is removed.
        if (!TextUtils.isEmpty(info.firstComment)) {
    	    firstCommentArrow.setVisibility(View.VISIBLE);
    	    firstCommentNameView.setText(info.firstComment);
    	    BitmapUtils.setBitmap2ImageView(info.firstCommentHeadImg, firstCommentAvatar, R.drawable.user_default);
        } else {
        	firstCommentArrow.setVisibility(View.GONE);
        }
       
        
        // The width here is 15dp wider than in calculateMinViewHeight (screen minus 30dp against
        // minus 45dp), so text wraps less here.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((ScreenUtils.getScreenWidth() - ScreenUtils.convertDp2Px(30f)), View.MeasureSpec.AT_MOST);
		int heightMeasureSpec= View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		rootView.measure(widthMeasureSpec, heightMeasureSpec);
		return rootView.getMeasuredHeight();
	}
	
	/**
	 * Sets the quote mark's drawable, size and margins from the note type. Type "2" gets
	 * ic_svg_quote1 at 17x12dp, and any other type, null included, gets ic_svg_quotes1 at 13x10dp.
	 * Compact uses a 3dp left and 10dp top margin. Non-compact uses a 9dp left margin, with a 15dp
	 * top for type "2" and 10dp otherwise.
	 */
	private void updateQuoteLayout(String type, boolean compact) {
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) quotesView.getLayoutParams();
		if (compact) {
			 if ("2".equals(type)) {
	            	quotesView.setBackgroundResource(R.drawable.ic_svg_quote1);
	            	lp.setMargins(ScreenUtils.convertDp2Px(3f), ScreenUtils.convertDp2Px(10f), 0, 0);
	        		lp.width = ScreenUtils.convertDp2Px(17f);
	        		lp.height = ScreenUtils.convertDp2Px(12f);
	            } else {
	            	quotesView.setBackgroundResource(R.drawable.ic_svg_quotes1);
	            	lp.setMargins(ScreenUtils.convertDp2Px(3f), ScreenUtils.convertDp2Px(10f), 0, 0);
	        		lp.width = ScreenUtils.convertDp2Px(13f);
	        		lp.height = ScreenUtils.convertDp2Px(10f);
	            }
		} else {
			  if ("2".equals(type)) {
	            	quotesView.setBackgroundResource(R.drawable.ic_svg_quote1);
	            	lp.setMargins(ScreenUtils.convertDp2Px(9f), ScreenUtils.convertDp2Px(15f), 0, 0);
	        		lp.width = ScreenUtils.convertDp2Px(17f);
	        		lp.height = ScreenUtils.convertDp2Px(12f);
	            } else {
	            	quotesView.setBackgroundResource(R.drawable.ic_svg_quotes1);
	            	lp.setMargins(ScreenUtils.convertDp2Px(9f), ScreenUtils.convertDp2Px(10f), 0, 0);
	        		lp.width = ScreenUtils.convertDp2Px(13f);
	        		lp.height = ScreenUtils.convertDp2Px(10f);
	            }
		}
	   
		// The params were edited in place; setting them back makes the view request a new layout
		// before the next measure.
		quotesView.setLayoutParams(lp);
   }
}
