/*
 * Drives the collapsing header of KnowledgeActivity from its RecyclerView's scroll position. With
 * item 0 in view, the header is orange with a white title and a zero-size indicator. From item 2
 * on, it is white with an orange title and an indicator of iconSize. While item 1 is first,
 * colours and size are blended by how far that item has scrolled. The listener also pauses image
 * loading while the list moves, and snaps to item 1 whenever scrolling stops with item 0 still
 * showing.
 */
package com.talrevio.page.home.knowledge.activity;

import android.animation.ArgbEvaluator;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrevio.component.utils.ScreenUtils;
import com.squareup.picasso.Picasso;

public class KnowledgeScrollListener extends RecyclerView.OnScrollListener {
    private View       backgroundView;
    private TextView   indicatorView;
    private TextView   titleView;

    private LinearLayoutManager layoutManager;
    private KnowledgeActivity activity;
    private int        scrollThreshold = 0;

    private int        backgroundColor;
    private int        textColor;
    private int        whiteColor;
    private int        orangeColor;
    private ArgbEvaluator argbEvaluator;
    private int        headerHeight;
    private int        scrollRange;
    private int        iconSize;
    private ViewGroup.LayoutParams layoutParams;
    /**
     * True once the fully collapsed styling is applied, so repeated scroll callbacks past item 2
     * do not reset the layout params each time.
     */
    private boolean    collapsed       = false;

    public KnowledgeScrollListener(KnowledgeActivity activity, View backgroundView, TextView indicatorView, TextView titleView) {
        this.activity = activity;
        this.whiteColor = Color.WHITE;
        this.orangeColor = Color.parseColor("#E67527");
        argbEvaluator = new ArgbEvaluator();
        headerHeight = ScreenUtils.convertDp2Px(70.0F);
        scrollRange = ScreenUtils.convertDp2Px(50.0F);
        iconSize = ScreenUtils.convertDp2Px(17.0F);
        this.backgroundView = backgroundView;
        this.indicatorView = indicatorView;
        this.titleView = titleView;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        Picasso pi = Picasso.with(activity);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // When scrolling stops with the child at layout position 0 on screen, the list moves
            // to item 1, so item 0 never comes to rest on screen.
            if (recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0)) == 0) {
                activity.smoothMoveToPosition(1);
            }
            // Picasso requests tagged "ProfileRecycleView" are paused during any drag or fling and
            // resumed once the list is idle.
            pi.resumeTag("ProfileRecycleView");
        } else {
            pi.pauseTag("ProfileRecycleView");
        }
    }

    public void resetScrollDy() {
        scrollThreshold = headerHeight;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // The layout manager is cached on the first callback and must be a LinearLayoutManager.
        if (layoutManager == null) {
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        }
        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
        if (firstItemPosition < 1) {
            layoutParams = indicatorView.getLayoutParams();
            // Skips the reset when the indicator is already zero height, avoiding a layout request
            // on every scroll event near the top.
            if (layoutParams.height != 0) {
                layoutParams.width = layoutParams.height = 0;
                indicatorView.setLayoutParams(layoutParams);

                backgroundView.setBackgroundColor(orangeColor);
                titleView.setTextColor(whiteColor);
                collapsed = false;
            }
        } else if (firstItemPosition >= 2) {
            if (!collapsed) {
                layoutParams = indicatorView.getLayoutParams();
                layoutParams.width = layoutParams.height = iconSize;
                indicatorView.setLayoutParams(layoutParams);

                backgroundView.setBackgroundColor(whiteColor);
                titleView.setTextColor(orangeColor);
                collapsed = true;
            }
        } else {
            // Subtracting the layout position of child 0 turns the adapter position into a child
            // index, so this finds the view of item 1 itself.
            View firstChild = recyclerView.getChildAt(firstItemPosition - recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0)));
            if (firstChild != null) {
                // Example: scrollRange is 50 dp, which is 100 px at density 2. With item 1's top
                // at -25, progress is 0.25, so the background lies a quarter of the way from
                // orange to white and the title a quarter of the way back.
                float progress = (float) (Math.abs(firstChild.getTop()) * 1.0 / scrollRange);
                backgroundColor = (int) argbEvaluator.evaluate(progress, orangeColor, whiteColor);
                textColor = (int) argbEvaluator.evaluate(progress, whiteColor, orangeColor);

                backgroundView.setBackgroundColor(backgroundColor);
                titleView.setTextColor(textColor);

                int value = (int) argbEvaluator.evaluate(progress, 0, iconSize);
                layoutParams = indicatorView.getLayoutParams();
                layoutParams.height = layoutParams.width = value;
                indicatorView.setLayoutParams(layoutParams);
                // Cleared so that reaching item 2 again reapplies the collapsed styling.
                collapsed = false;
            }
        }
    }
}
