/*
 * Adds the same offsets around every item, with no position check. Spacing between neighbours adds
 * up: with the single-value constructor and 8, two stacked items end up 16 apart, because one
 * contributes its bottom offset and the other its top offset.
 */
package com.talrevio.page.home.mine.common.recyviewplugin.recyviewplugin;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class UniformSpacingDecoration extends RecyclerView.ItemDecoration {
    private int leftOffset;
    private int topOffset;
    private int rightOffset;
    private int bottomOffset;

    public UniformSpacingDecoration(int left, int top, int right, int bottom) {
        this.leftOffset = left;
        this.topOffset = top;
        this.rightOffset = right;
        this.bottomOffset = bottom;
    }

    /**
     * Uses one value for all four sides.
     */
    public UniformSpacingDecoration(int offset) {
        this.leftOffset = offset;
        this.topOffset = offset;
        this.rightOffset = offset;
        this.bottomOffset = offset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Applied for every position, so the first and last items get the outer offsets too.
        outRect.top = this.topOffset;
        outRect.bottom = this.bottomOffset;
        outRect.right = this.rightOffset;
        outRect.left = this.leftOffset;
    }
}
