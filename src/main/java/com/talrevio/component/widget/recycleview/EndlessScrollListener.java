/*
 * Calls onLoadNextPage when a RecyclerView comes to rest with its last item visible. onScrolled
 * records the last visible position, and onScrollStateChanged checks it once scrolling stops.
 * onLoadNextPage does nothing here, so a subclass overrides it to fetch more.
 */
package com.talrevio.component.widget.recycleview;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 用于设置滑到底部加载下一页
 */
public class EndlessScrollListener extends RecyclerView.OnScrollListener {

    private int lastVisiblePosition = 0;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
            // Only LinearLayoutManager and its subclasses update this; with other managers it
            // stays 0.
            lastVisiblePosition = manager.findLastVisibleItemPosition();
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        int childCount = layoutManager.getChildCount();
        int itemCount = layoutManager.getItemCount();
        // Example: 20 items with last visible position 19 trigger a load; a list with no children
        // never does.
        if (childCount > 0 && newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition >= itemCount - 1) {
            onLoadNextPage(recyclerView);
        }
    }

    /**
     * 加载下一页
     *
     * @param view
     */
    public void onLoadNextPage(View view) {

    }

}
