/*
 * Draws a drawable divider over every visible row of a RecyclerView and adds fixed insets around
 * the leading rows. The four inset fields and skipCount are used only by getItemOffsets, while
 * onDrawOver sizes the divider from the parent's padding and each child's bounds. With the
 * one-argument constructor the insets and skipCount stay zero, so rows get zero offsets.
 */
package com.talrevio.page.reader.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.latteread3.android.R;

public class LineDividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;

    private int left;

    private int top;

    private int right;

    private int bottom;

    private int skipCount;

    public LineDividerDecoration(Context context) {
        this.divider = context.getResources().getDrawable(R.drawable.recycleview_linedivider);
    }

    public LineDividerDecoration(Context context, int left, int top, int right, int bottom, int skipCount) {
        this(context);
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.skipCount = skipCount;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // These locals hide the inset fields, so the divider spans the parent's padded width
        // whatever insets were passed in.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
            // divider is drawn inside the bottom edge of each child
            int top = child.getBottom() + layoutParams.bottomMargin;
            // For a child bottom of 200, no margin and a 2-pixel drawable, the bounds run from 198
            // to 200.
            int bottom = top - divider.getIntrinsicHeight();
            divider.setBounds(left, bottom, right, top);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only adapter positions below skipCount get the insets; with skipCount 2, positions 0 and
        // 1 are inset and the rest keep zero offsets.
        if (parent.getChildPosition(view) < this.skipCount) {
            outRect.top = top;
            outRect.bottom = bottom;
            outRect.right = right;
            outRect.left = left;
        }
    }

}
