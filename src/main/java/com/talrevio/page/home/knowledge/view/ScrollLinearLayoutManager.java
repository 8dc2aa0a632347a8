package com.talrevio.page.home.knowledge.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 平滑滚动添加滚动时间优化
 *
 */
public class ScrollLinearLayoutManager extends LinearLayoutManager {

    private int fallbackScrollSpeed = 0;

    public ScrollLinearLayoutManager(Context context) {
        super(context);
    }

    public ScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public ScrollLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        int distance;
        // Assumes at least one child is attached, or getHeight throws. The distance estimate uses
        // the top child height for every item.
        View currentTopView = recyclerView.getChildAt(0);
        int currentPosition = recyclerView.getChildLayoutPosition(currentTopView);

        int itemHeight = currentTopView.getHeight();

        // For example, a 200px item at position 3 to target 8 gives 1000px.
        distance = Math.abs(itemHeight * (currentPosition - position));

        if (distance == 0) {
            // target is the current top item: use the distance from its top edge instead
            distance = (int) Math.abs(currentTopView.getY());
        }
        // fallbackScrollSpeed is always 0 here, so distances of 10000 or more use the default
        // scroll time of LinearSmoothScroller.
        DistanceSmoothScroller scroller = new DistanceSmoothScroller(recyclerView.getContext(), distance, fallbackScrollSpeed);
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }


    /**
     * Linear smooth scroller whose scrolling time is derived from the
     * scrolling distance passed in.
     */
    private class DistanceSmoothScroller extends LinearSmoothScroller {

        private final float distance;
        private final float scrollSpeed;

        public DistanceSmoothScroller(Context context, int distance, int fallbackScrollSpeed) {
            super(context);

            this.distance = distance;

            // The per-pixel time scales with the distance, so the whole scroll takes about
            // speedPerPixel × distance ms.
            float speedPerPixel = this.calculateSpeedPerPixel(context.getResources().getDisplayMetrics());
            // Only use the constructed scroll speed if the distance is below 10000
            scrollSpeed = (distance < 10000) ? (int) (speedPerPixel * Math.abs(distance)) : fallbackScrollSpeed;
        }

        @Override
        public PointF computeScrollVectorForPosition(int targetPosition) {
            return ScrollLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
        }

        @Override
        protected int calculateTimeForScrolling(int dx) {
            if (scrollSpeed <= 0) {
                return super.calculateTimeForScrolling(dx);
            }
            // Time is prorated by dx/distance. A distance of 0 gives a scroll speed of 0, so it
            // takes the default time above and never divides by zero here.
            return (int) (dx / distance * scrollSpeed);
        }
    }
}
