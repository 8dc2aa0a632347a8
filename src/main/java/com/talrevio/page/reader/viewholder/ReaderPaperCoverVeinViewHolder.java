/*
 * Binds one node of the book-structure timeline on the reader cover: a dot, a title, and connector
 * lines above and below the dot. positionType decides which connector halves show, so consecutive
 * rows join into one continuous line. updateStyle stores the text, line and dot colours for the
 * style mode, and bindItemData applies them. The order updateStyle, then updateData, is needed for
 * the style to appear.
 */
package com.talrevio.page.reader.viewholder;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.talrevio.page.reader.data.ReaderPaperCoverVeinItemData;
import com.latteread3.android.R;

/**
 * 脉络
 */
public class ReaderPaperCoverVeinViewHolder extends ReaderBaseViewHolder<ReaderPaperCoverVeinItemData> {
    private View lineTopView;//线的上半部分小竖线
    private View lineBottomView;//线的下半部分小竖线
    private TextView titleView;//竖线上的文字内容

    private View pointView;//脉络的圆点

    //----模式颜色定义----
    private int textColor;//文字颜色
    /**
     * Until updateStyle is called, this is 0 (transparent) and pointBackground is null, so the
     * lines and dot would not show.
     */
    private int lineColor;//线的颜色
    private Drawable pointBackground;//脉络的圆点颜色

    public ReaderPaperCoverVeinViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initItemView(View itemView) {
        lineTopView = itemView.findViewById(R.id.view_readercover_vein_linetop);
        lineBottomView = itemView.findViewById(R.id.view_readercover_vein_linebottom);
        titleView = (TextView) itemView.findViewById(R.id.textview_readercover_vein_title);
        pointView = itemView.findViewById(R.id.view_readercover_vein_point);
    }

    /**
     * The stored colours are applied on every bind, so a row recycled under a different style
     * picks up the current one.
     */
    @Override
    public void bindItemData(ReaderPaperCoverVeinItemData itemData) {
        // 改变相关view的颜色
        lineTopView.setBackgroundColor(lineColor);
        lineBottomView.setBackgroundColor(lineColor);
        titleView.setTextColor(textColor);
        pointView.setBackgroundDrawable(pointBackground);
        // The value -1 marks a single node, 1 the first, 2 the last, and every other value a
        // middle node. For example, in a three-node timeline the first node hides its top line,
        // the last hides its bottom line, and the middle shows both.
        switch (itemData.positionType) {
            case -1://独生子
                // INVISIBLE rather than GONE keeps the line's space, so the dot and title stay in
                // the same place on every row.
                lineTopView.setVisibility(View.INVISIBLE);
                lineBottomView.setVisibility(View.INVISIBLE);
                break;
            case 1://头一个
                lineTopView.setVisibility(View.INVISIBLE);
                lineBottomView.setVisibility(View.VISIBLE);
                break;
            case 2://末尾
                lineTopView.setVisibility(View.VISIBLE);
                lineBottomView.setVisibility(View.INVISIBLE);
                break;
            default://在中间的位置
                lineTopView.setVisibility(View.VISIBLE);
                lineBottomView.setVisibility(View.VISIBLE);
                break;
        }
        titleView.setText(TextUtils.isEmpty(itemData.contextTitle) ? "暂无" : itemData.contextTitle);
    }

    /**
     * 根据不同风格mode设置对应的图片、文字颜色
     * 重载方法
     */
    @Override
    public void updateStyle(int styleMode, float fontSize) {
        super.updateStyle(styleMode, fontSize);
        // Only the title size follows fontSize, in dip; a value of 0 or less keeps the current
        // size.
        if (fontSize > 0) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSize);
        }
        // 改变颜色
        switch (styleMode) {
            // Mode 1 is brown and mode 2 is night; any other value gets the white palette. Each
            // branch sets all three fields, so switching modes never leaves one from the previous
            // palette.
            case 1://棕色风格
                textColor = getContext().getResources().getColor(R.color.color_605851);
                lineColor = getContext().getResources().getColor(R.color.color_yellow_reader_veinline_brownstyle);
                pointBackground = getContext().getResources().getDrawable(R.drawable.shape_circle_yellow_bg_brownstyle);
                break;
            case 2://黑色风格
                textColor = getContext().getResources().getColor(R.color.color_999999);
                pointBackground = getContext().getResources().getDrawable(R.drawable.shape_circle_yellow_bg_nightstyle);
                lineColor = getContext().getResources().getColor(R.color.color_yellow_reader_veinline_nightstyle);
                break;
            default://白色风格
                textColor = getContext().getResources().getColor(R.color.color_333333);
                lineColor = getContext().getResources().getColor(R.color.color_yellow_reader_veinline);
                pointBackground = getContext().getResources().getDrawable(R.drawable.shape_circle_yellow_bg);
                break;
        }
    }
}
