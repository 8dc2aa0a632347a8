/*
 * Shows a styled dialog with a title, two information lines, an action button and a close control
 * that dismisses it. onCreate copies the fields into the inflated views once, when Dialog first
 * creates itself. So the setters and reset methods only change what appears if they are called
 * before that. Each non-empty info line can start with an icon drawn by the inner
 * CenteredImageSpan, which sizes the line around the icon and centres it vertically.
 */
package com.talrevio.component.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.TextView;

import com.talrevio.component.utils.ScreenUtils;
import com.latteread3.android.R;

public class InfoDialog extends Dialog {
    private TextView titleView;//标题
    private TextView info1View;//第一条
    private TextView info2View;//第二条
    private View closeView;//关闭键
    private TextView btnView;//按键

    private String title = "优质有料送书券";
    private String info1 = "优质有料，拿铁小举会奖励书券";
    private String info2 = "有料互动（点赞+评论+分享+收藏）满5次，即获书券1张（3张封顶）";
    private String btnText=  "去选笔记发有料";

    /**
     * Drawable resource ids for the icons in front of each info line; 0 means that line gets no
     * icon.
     */
    private int info1Icon = R.drawable.emo_1;
    private int info2Icon = R.drawable.emo_2;

    private View.OnClickListener btnClickListener;

    public InfoDialog(Context context) {
        super(context, R.style.style_info_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_latteinfo);
        titleView = (TextView) findViewById(R.id.textview_dialog_title);
        info1View = (TextView) findViewById(R.id.textview_dialog_info1);
        info2View = (TextView) findViewById(R.id.textview_dialog_info2);

        if (title != null) {
            titleView.setText(title);
        }


        // Null leaves the line as the layout declares it, an empty string hides it, and anything
        // else sets the text, optionally with a leading icon.
        if (info1 != null) {
            if (info1.equals("")) {
                info1View.setVisibility(View.GONE);
            } else {
                info1View.setText(info1);
                if (info1Icon != 0) {
                    // Two spaces are prepended so the span can replace the first one with the icon
                    // while the second stays as a gap: "abc" becomes "  abc" and the span covers
                    // index 0 to 1.
                    String constString = "  " + info1;  //添加  空格 占位图标
                    SpannableString spannableString = new SpannableString(constString);
                    CenteredImageSpan imageSpan = new CenteredImageSpan(getContext(), info1Icon);
                    spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    info1View.setText(spannableString);
                }
            }
        }

        if (info2 != null) {
            if (info2.equals("")) {
                info2View.setVisibility(View.GONE);
            } else {
                info2View.setText(info2);
                if (info2Icon != 0) {
                    String constString = "  " + info2;  //添加  空格 占位图标
                    SpannableString spannableString = new SpannableString(constString);
                    // Unlike the first line, this icon gets an offset of 1, which draw converts
                    // through ScreenUtils and subtracts from its vertical position, lifting it
                    // slightly.
                    CenteredImageSpan imageSpan = new CenteredImageSpan(getContext(), info2Icon, 1);
                    spannableString.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    info2View.setText(spannableString);
                }
            }
        }

        btnView = (TextView) findViewById(R.id.textview_dialog_btn);
        // TextUtils.isEmpty counts both null and "" as empty, so either one hides the button.
        if(TextUtils.isEmpty(btnText)){
            btnView.setVisibility(View.GONE);
        }else{
            btnView.setText(btnText);
            btnView.setVisibility(View.VISIBLE);
        }
        btnView.setOnClickListener(btnClickListener);

        closeView = findViewById(R.id.view_dialog_close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * 重置书券信息
     *
     * @param title     书券标题
     * @param info1     第一行文字
     * @param info2     第二行文字
     */
    public void resetDialogInfo(String title, String info1, String info2) {
        // All three are overwritten, so passing null for one makes onCreate keep that view's
        // layout text rather than an earlier string.
        this.title = title;
        this.info2 = info2;
        this.info1 = info1;
    }

    /**
     * 添加icon图标于info文字首部
     *
     * @param info1Icon icon1图标
     * @param info2Icon icon2图标
     */
    public void resetDialogInfoImg(int info1Icon, int info2Icon) {
        // Pass 0 for either id to show that info line without an icon.
        this.info1Icon = info1Icon;
        this.info2Icon = info2Icon;
    }

    /**
     * 设置按键文字
     *
     * @param btnText 按键文字
     */
    public void setBtnString(String btnText){
        this.btnText=btnText;
    }


    /**
     * @param btnClickListener 设置按键点击事件
     */
    public void setBtnClickListener(View.OnClickListener btnClickListener) {
        this.btnClickListener = btnClickListener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setInfo1(String info1) {
        this.info1 = info1;
    }

    public void setInfo2(String info2) {
        this.info2 = info2;
    }

    /**
     * Image span whose reported size and drawing centre the drawable against the text line; as an
     * inner class it keeps a reference to the enclosing dialog.
     */
    public class CenteredImageSpan extends ImageSpan {

        int dpOffset = 0;
        /**
         * Nothing shown here changes it from 1, so the icon is sized to the drawable's minimum
         * width and height.
         */
        float scale = 1;

        public CenteredImageSpan(Context context, int drawableRes) {
            super(context, drawableRes);

        }

        public CenteredImageSpan(Context context, int drawableRes, int dp) {
            super(context, drawableRes);
            dpOffset = dp;

        }


        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Drawable d = getDrawable();
            d.setBounds(0, 0, (int) (d.getMinimumWidth()* scale), (int)(d.getMinimumHeight()* scale));
            Rect rect = d.getBounds();

            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = rect.bottom - rect.top;
                // With fontHeight 40 and a 60 px icon, des = 30 - 10 = 20 and centerY = 30 + 10 =
                // 40, so ascent -40 and descent 20 make the line exactly 60 px tall.
                int des = drHeight / 2 - fontHeight / 4;
                int centerY = drHeight / 2 + fontHeight / 4;
                fm.ascent = -centerY;
                fm.top = -centerY;
                fm.bottom = des;
                fm.descent = des;
            }

            return rect.right;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                         Paint paint) {
            Drawable d = getDrawable();
            d.setBounds(0, 0, (int) (d.getMinimumWidth()* scale), (int)(d.getMinimumHeight()* scale));
            canvas.save();
            // Centres the drawable between the line's top and bottom: with top 0, bottom 60 and a
            // 40 px drawable, transY is 10 before the offset is subtracted.
            int transY = (bottom - top - d.getBounds().bottom) / 2 + top;

            transY = transY - ScreenUtils.convertDp2Px(dpOffset);


            canvas.translate(x, transY);
            d.draw(canvas);
            canvas.restore();
        }
    }

}
