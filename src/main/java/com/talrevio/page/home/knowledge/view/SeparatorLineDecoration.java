/*
 * Draws a one-pixel line beneath every visible row except adapter position 0, spanning from 17dp
 * to the screen width minus 17dp. Each child's position is taken as the first child's layout
 * position plus its index.
 */
package com.talrevio.page.home.knowledge.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talrevio.component.utils.ScreenUtils;

/**
 * 在除第一项以外的每个条目底部绘制一条分割线
 */
public class SeparatorLineDecoration extends RecyclerView.ItemDecoration {

    private Paint linePaint;

    private int screenWidth;

    public SeparatorLineDecoration(Context context) {
        screenWidth = ScreenUtils.getScreenWidth();

        linePaint = new Paint();
        linePaint.setColor(0xffdfdfdf);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(1);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int beginP = parent.getChildLayoutPosition(parent.getChildAt(0));
        final int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // Example: while position 0 is the first visible row only child index 0 is skipped;
            // once it scrolls off, every visible row gets a line.
            if (beginP + i == 0) {
                continue;
            }
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom();
            // The line sits at the child's bottom plus its bottom margin, the lower edge of the
            // margin area.
            final int bottom = top + params.bottomMargin;
            c.drawLine(ScreenUtils.convertDp2Px(17), bottom, screenWidth - ScreenUtils.convertDp2Px(17), bottom, linePaint);
        }


    }

}
