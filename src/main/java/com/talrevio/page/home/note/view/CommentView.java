/*
 * Custom view that lays out one comment on a note's comment detail page: avatar, name, time,
 * coupon, like and reply counters, content, and up to three reply previews. setCommentData binds a
 * CommentInfo and wires the coupon tap to post CouponViewClickEvent. The like listener must be
 * stored through setPriseClickListener before binding, because binding applies it. Any coupon
 * listener set through setCouponViewClickListener must come after binding, because binding
 * replaces it. ExcellentIconSpan draws a scaled icon inline, vertically centred on the text line.
 */
package com.talrevio.page.home.note.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrevio.component.LatteReadApplication;
import com.talrevio.component.utils.BitmapUtils;
import com.talrevio.component.utils.ScreenUtils;
import com.talrevio.page.home.knowledge.data.comment.CommentInfo;
import com.talrevio.page.home.knowledge.view.KOperatorHorizonView;
import com.talrevio.page.home.note.event.CouponViewClickEvent;
import com.latteread3.android.R;

/**
 * 笔记点评详情页面评论
 */
public class CommentView extends FrameLayout {

    private ImageView           avatarImage;
    private TextView            nameText;
    private TextView            timeText;
    private KOperatorHorizonView couponView;
    private KOperatorHorizonView praiseView;
    private KOperatorHorizonView commentView;
    private TextView            contentText;
    private View                secondCommentLayout;
    private TextView[]          secondCommentTexts = new TextView[3];
    private TextView            commentCountText;

    /**
     * Stored here and attached to the like view only during setCommentData, and only when the
     * comment is not already liked.
     */
    private View.OnClickListener    praiseClickListener;

    public CommentView(Context context) {
        this(context, null);
    }

    public CommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // Inflates without a parent and then adds the result, so the layout's root becomes this
        // frame's single child.
        addView(LayoutInflater.from(getContext()).inflate(R.layout.view_comment_content, null, false));
        avatarImage         = (ImageView)findViewById(R.id.imageview_comment_user);
        nameText            = (TextView)findViewById(R.id.textview_comment_username);
        timeText            = (TextView)findViewById(R.id.textview_comment_time);
        couponView          = (KOperatorHorizonView)findViewById(R.id.koperatorhorizonview_comment_coupon);
        praiseView          = (KOperatorHorizonView)findViewById(R.id.koperatorhorizonview_comment_praise);
        commentView         = (KOperatorHorizonView)findViewById(R.id.koperatorhorizonview_comment_comment);
        contentText         = (TextView)findViewById(R.id.textview_comment_content);
        secondCommentLayout = findViewById(R.id.linearlayout_comment_4comment);
        secondCommentTexts[0]  = (TextView)findViewById(R.id.textview_comment_4comment1);
        secondCommentTexts[1]  = (TextView)findViewById(R.id.textview_comment_4comment2);
        secondCommentTexts[2]  = (TextView)findViewById(R.id.textview_comment_4comment3);
        commentCountText       = (TextView)findViewById(R.id.textview_comment_count);

    }

    /**
     * Binds every visible part of the comment; info must be non-null and its content non-null when
     * a span is built. Position is passed to the posted coupon event.
     */
    public void setCommentData(final CommentInfo info, final int position) {
        BitmapUtils.setBitmap2ImageView(info.headImg, avatarImage, R.drawable.user_default);
        nameText.setText(info.nickname);
        timeText.setText(info.commentTime);

        // A zero count shows an empty label instead of "0".
        if (info.commentCount == 0) {
            commentView.setContent("");
        } else {
            commentView.setContent(info.commentCount, false);
        }
        if(info.isReplyFirst==1){
            commentView.setIsSelect(true);
        }else{
            commentView.setIsSelect(false);
        }

        couponView.setContent(info.couponCount, false);
        // A zero coupon count hides the badge. Otherwise it shows "+N" and is highlighted.
        if (info.couponCount == 0) {
            couponView.setVisibility(View.GONE);
        } else {
            couponView.setContent("+" + info.couponCount);
            couponView.setVisibility(View.VISIBLE);
            couponView.setIsSelect(true);
        }

        // Replaces any coupon listener set earlier on this view.
        couponView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LatteReadApplication.postEvent(position, new CouponViewClickEvent(true));
            }
        });

        if (info.zanCount == 0) {
            praiseView.setContent("");
        } else {
            praiseView.setContent(info.zanCount, false);
        }

        // An already-liked comment is shown selected and loses its click handler, so it cannot be
        // liked twice from this view.
        if(info.isZan==1){
            praiseView.setIsSelect(true);
            praiseView.setOnClickListener(null);
        }else{
            praiseView.setIsSelect(false);
            praiseView.setOnClickListener(praiseClickListener);
        }
        // Type "2" colours the whole content with a fixed colour and takes priority over the grade
        // check.
        if("2".equals(info.type)){
            ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#E67527"));
            SpannableString  styledText = new SpannableString(info.content);
            styledText.setSpan(redSpan, 0, info.content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            contentText.setText(styledText);
        }else{
            if("2".equals(info.grade)){
                // This local shadows the contentText field, which is why the next lines reach the
                // view through this.contentText.
                String contentText = info.content + "   ";
                SpannableString styledText = new SpannableString(contentText);
                ExcellentIconSpan span = new ExcellentIconSpan(getContext(), R.drawable.ic_excellent);
                // Three spaces are appended and the icon replaces only the last one. "Nice"
                // becomes 7 characters, and the span covers index 6 to 7.
                styledText.setSpan(span, styledText.length() - 1, styledText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                this.contentText.setText(styledText);
            }else{
                contentText.setText(info.content);
            }
        }
        

        if (info.haveSecondCommentList()) {
            secondCommentLayout.setVisibility(View.VISIBLE);
            int index = 0;
            // Fills the three text views in order from the reply list. A view is hidden when its
            // reply is missing or when that reply's formatted text is null.
            for (int i = 0; i < secondCommentTexts.length; i++) {
                if (index < info.secondCommentList.size()) {
                    final SpannableString text = info.secondCommentList.get(index++).getFormatComment(LatteReadApplication.getInstance());
                    if (text != null) {
                        secondCommentTexts[i].setVisibility(View.VISIBLE);
                        secondCommentTexts[i].setText(text);
                    } else {
                        secondCommentTexts[i].setVisibility(View.GONE);
                    }
                } else {
                    secondCommentTexts[i].setVisibility(View.GONE);
                }
            }

            // The total label appears only at three or more replies. It uses secondCommentCount,
            // not the size of the list.
            if (info.secondCommentCount >= 3) {
                commentCountText.setVisibility(View.VISIBLE);
                commentCountText.setText("共" + info.secondCommentCount + "条评论>");
            } else {
                commentCountText.setVisibility(View.GONE);
            }

            commentCountText.setText("共" + info.secondCommentCount + "条评论>");
        } else {
            secondCommentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 设置优惠券点击事件
     * @param listener
     */
    public void setCouponViewClickListener(OnClickListener listener){
        couponView.setOnClickListener(listener);
    }

    /**
     * The same listener serves the reply counter, the reply preview block and the content text.
     */
    public void setCommentClickListener(OnClickListener listener){
        commentView.setOnClickListener(listener);
        secondCommentLayout.setOnClickListener(listener);
        contentText.setOnClickListener(listener);
    }

    public void setPriseClickListener(OnClickListener listener){
        praiseClickListener = listener;
    }

    /**
     * Image span that draws its drawable at 70% of its minimum size, centred on the line and
     * raised by dpOffset dp (0 unless the three-argument constructor sets it).
     */
    public static class ExcellentIconSpan extends ImageSpan{
        int dpOffset = 0;
        float scale = 0.7f;
        public ExcellentIconSpan(Context context, int resourceId) {
            super(context, resourceId);
        }

        public ExcellentIconSpan(Context context, int resourceId, int dpOffset) {
            super(context, resourceId);
            this.dpOffset = dpOffset;
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Drawable d = getDrawable();
            int minWidth = d.getMinimumWidth();
            int minHeight = d.getMinimumHeight();
            // The bounds are scaled here so the width returned below matches what draw() renders.
            d.setBounds(0, 0, (int)(minWidth * scale), (int)(minHeight * scale));
            Rect rect = d.getBounds();
            // When font metrics are requested, they are rewritten so the line spans half a font
            // height around the icon's centre. With an icon height of 40 and a font height of 40,
            // ascent becomes -30 and descent 10.
            if (fm != null) {
                Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
                int fontHeight = pfm.bottom - pfm.top;
                int drHeight = rect.bottom - rect.top;

                int bottom = drHeight / 2 - fontHeight / 4;
                int top = drHeight / 2 + fontHeight / 4;
                fm.ascent = -top;
                fm.top = -top;
                fm.bottom = bottom;
                fm.descent = bottom;
            }
            // The scaled width is the horizontal space the span takes.
            return rect.right;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable b = getDrawable();
            b.setBounds(0, 0, (int) (b.getMinimumWidth() * scale), (int) (b.getMinimumHeight() * scale));
            // Centres the icon in the line box, then raises it by dpOffset. A line from 0 to 60
            // with a 40 px icon gives transY 10.
            int transY = (bottom - top - b.getBounds().bottom) / 2 + top - ScreenUtils.convertDp2Px(dpOffset);
            // save and restore keep the translation from shifting text drawn after the span.
            canvas.save();
            canvas.translate(x, transY);
            b.draw(canvas);
            canvas.restore();
        }
    }
}
