/*
 * Adds fixed left, top, right and bottom offsets only to items whose position is below skipCount;
 * every later item gets no extra space. For example, with skipCount 2, items 0 and 1 are padded
 * and item 2 onward are not.
 */
package com.talrevio.page.home.mine.common.recyviewplugin.recyviewplugin;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class EdgeSpacingDecoration extends RecyclerView.ItemDecoration {
    private int leftOffset;
    private int topOffset;
    private int rightOffset;
    private int bottomOffset;
    private int skipCount;

    public EdgeSpacingDecoration(int left, int top, int right, int bottom, int skipCount) {
        this.leftOffset = left;
        this.topOffset = top;
        this.rightOffset = right;
        this.bottomOffset = bottom;
        this.skipCount = skipCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Outside this range outRect is left as RecyclerView passes it in, which is zeroed before
        // each decoration call.
        if(parent.getChildPosition(view) < skipCount) {
            outRect.top = this.topOffset;
            outRect.bottom = this.bottomOffset;
            outRect.right = this.rightOffset;
            outRect.left = this.leftOffset;
        }
    }
}
