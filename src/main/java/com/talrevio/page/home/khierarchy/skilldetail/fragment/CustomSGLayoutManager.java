/*
 * LinearLayoutManager whose smooth scrolls use a LinearSmoothScroller with a custom speed.
 * calculateSpeedPerPixel returns milliseconds per pixel, here scrollSpeedFactor divided by screen
 * density, so larger factors scroll slower.
 */
package com.talrevio.page.home.khierarchy.skilldetail.fragment;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.DisplayMetrics;

public class CustomSGLayoutManager extends LinearLayoutManager {
    /**
     * Default for the first and last constructors; at density 2 it gives 25 / 2 = 12.5 ms per
     * pixel.
     */
    private float scrollSpeedFactor = 25f;

    public CustomSGLayoutManager(Context context) {
        super(context);
    }

    public CustomSGLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        // Scaled by density so that the division below cancels it: every screen gets 0.25 ms per
        // pixel.
        scrollSpeedFactor = context.getResources().getDisplayMetrics().density * 0.25f;
    }

    public CustomSGLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller smoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                return scrollSpeedFactor / displayMetrics.density;
            }
        };
        smoothScroller.setTargetPosition(position);
        startSmoothScroll(smoothScroller);
    }
}
