/*
 * Keeps the fragment's indicator aligned with the book list. While the list scrolls, the indicator
 * is shifted by the same amount so it stays over the item it points at. When scrolling stops after
 * a note-list-driven or click-driven change, the indicator is animated onto the selected book's
 * item view. The listener reads the selection flags and position from the fragment and does not
 * set them.
 */
package com.talrevio.page.home.khierarchy.skilldetail.scroll;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talrevio.page.home.khierarchy.skilldetail.fragment.SkillNoteFragment;
import com.talrevio.sdk.log.Logger;

/**
 * 书列表的滚动监听
 */
public class BookListScrollListener extends RecyclerView.OnScrollListener {
    private SkillNoteFragment fragment;

    public BookListScrollListener(SkillNoteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // dx is the scroll delta of the content, so the indicator moves the opposite way to stay
        // fixed over its item; a scroll of dx 30 shifts it 30 px left.
        fragment.indicator.moveIndicatorByX(-dx);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            log("current:" + fragment.selectedBookPos + " isClick:" + fragment.selectingBook + " isnotescroll:" + fragment.noteListDriving);
            // A scroll the user drove alone needs no re-alignment, because onScrolled has already
            // tracked it.
            if (!fragment.noteListDriving && !fragment.selectingBook) {
                return;
            }
            RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) manager;
            int first = recyclerView.getChildLayoutPosition(linearLayoutManager.getChildAt(0));
            // Converts the adapter position to a child index: if the first child is at position 4
            // and the selected book is 6, child 2 is used. An off-screen book gives null, and the
            // controller ignores null.
            View selectedView = linearLayoutManager.getChildAt(fragment.selectedBookPos - first); // 选中书籍对应的item view
            fragment.indicator.moveIndicatorByTargetView(selectedView);
        }
    }

    private void log(String msg) {
        Logger.info("BookListRecycleViewScrollListener", msg);
    }

}
