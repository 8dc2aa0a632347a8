/*
 * Draws a dashed horizontal line under visible RecyclerView rows, using a Paint and dash sizes
 * fixed at construction. onDraw finds each child's adapter position by adding the child index to
 * the first child's layout position. It then checks that position against the list bounds and the
 * view type and draws short segments along the row's bottom edge plus margin.
 */
package com.talrevio.page.home.knowledge.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talrevio.component.utils.ScreenUtils;

/**
 * 在条目底部绘制虚线分割线，跳过第一项、最后两项以及类型为5的条目
 */
public class DashedSeparatorDecoration extends RecyclerView.ItemDecoration{
    private Paint linePaint;

    private int screenWidth;

    private int dashLength;
    private int gapLength;

    public DashedSeparatorDecoration(Context context) {
        screenWidth = ScreenUtils.getScreenWidth();

        linePaint = new Paint();
        linePaint.setColor(0xffdfdfdf);
        linePaint.setStyle(Paint.Style.STROKE);
        // The stroke width is 5 raw pixels, while the dash and gap sizes below are converted from
        // dp.
        linePaint.setStrokeWidth(5);


        dashLength = ScreenUtils.convertDp2Px(4);
        gapLength = ScreenUtils.convertDp2Px(2);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final int childCount = parent.getChildCount();
        // Positions are computed as beginP + i, which assumes the visible children are laid out in
        // consecutive adapter order.
        int beginP = parent.getChildLayoutPosition(parent.getChildAt(0));
        for (int i = 0; i < childCount; i++) {
            // Example: with 10 items, positions 0, 8 and 9 are skipped, so lines appear only under
            // rows 1 to 7.
            if(beginP+i<1 || beginP+i>=parent.getAdapter().getItemCount()-2){
                continue;
            }
            if(parent.getAdapter().getItemViewType(beginP+i)==5 ){
                continue;
            }
            final View child = parent.getChildAt(i);
            final RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int top = child.getBottom();
            final int bottom = top + params.bottomMargin;

            int startX = ScreenUtils.convertDp2Px(15);
            int stopX = screenWidth - ScreenUtils.convertDp2Px(15);

            // Each pass draws a segment gapLength long and then steps dashLength + gapLength,
            // running from 15dp to the screen width minus 15dp regardless of the list's own width.
            while(startX < stopX){
                c.drawLine(startX, bottom, startX + gapLength, bottom, linePaint);
                startX += dashLength+gapLength;
            }

        }


    }

}
