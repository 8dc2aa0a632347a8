/*
 * Draws a divider drawable across each visible row, inset 27dp from the parent's padding on both
 * sides, and pads the first skipCount positions the same way EdgeSpacingDecoration does. Drawing
 * happens in onDrawOver, after the rows themselves, so the line is painted on top of row content.
 */
package com.talrevio.page.home.mine.common.recyviewplugin.recyviewplugin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talrevio.component.utils.ScreenUtils;
import com.latteread3.android.R;

public class LineDividerDecoration extends RecyclerView.ItemDecoration {
    private Drawable divider;
    private int leftOffset;
    private int topOffset;
    private int rightOffset;
    private int bottomOffset;
    private int skipCount;

    /**
     * Leaves all offsets and skipCount at 0, so getItemOffsets adds no spacing and only the line
     * is drawn.
     */
    public LineDividerDecoration(Context context) {
        divider = context.getResources().getDrawable(R.drawable.recycleview_linedivider);
    }

    public LineDividerDecoration(Context context, int left, int top, int right, int bottom, int skipCount) {
        this(context);
        this.leftOffset = left;
        this.topOffset = top;
        this.rightOffset = right;
        this.bottomOffset = bottom;
        this.skipCount = skipCount;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // The same 27dp inset is applied on both ends, so the line is shorter than the content
        // area by 54dp.
        int left = parent.getPaddingLeft() + ScreenUtils.convertDp2Px(27.0F);
        int right = parent.getWidth() - parent.getPaddingRight() - ScreenUtils.convertDp2Px(27.0F);

        int childCount = parent.getChildCount();
        // Runs over every attached child, the last one included, so the bottom row also gets a
        // line.
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);

            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child
                    .getLayoutParams();

            // The line ends at the child's bottom plus its bottom margin and extends upward by the
            // drawable's height. For example, bottom 500, margin 0 and height 2 give bounds 498 to
            // 500, drawn over the row's last pixels.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top - divider.getIntrinsicHeight();

            divider.setBounds(left, bottom, right, top);
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Same rule as EdgeSpacingDecoration: only positions below skipCount get the four offsets.
        if(parent.getChildPosition(view) < skipCount) {
            outRect.top = this.topOffset;
            outRect.bottom = this.bottomOffset;
            outRect.right = this.rightOffset;
            outRect.left = this.leftOffset;
        }
    }
}
