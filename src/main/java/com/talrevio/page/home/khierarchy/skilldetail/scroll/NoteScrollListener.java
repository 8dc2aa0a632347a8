/*
 * Drives the pinned book header and the book list from the vertical note list. On each scroll it
 * sets the header title and offset from the first visible note's group, and flips a note's
 * typeFlag to show or hide its in-list book name. It then asks the book list to follow that group.
 * needMove and targetPosition let the fragment request a one-shot alignment of a note to the top,
 * and isMoving keeps that alignment going until the list settles on it. All state is read from and
 * written to the fragment's lists and flags.
 */
package com.talrevio.page.home.khierarchy.skilldetail.scroll;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talrevio.component.utils.ScreenUtils;
import com.talrevio.page.home.khierarchy.skilldetail.fragment.SkillNoteFragment;
import com.talrevio.sdk.log.Logger;

/**
 * 笔记列表滚动监听
 */
public class NoteScrollListener extends RecyclerView.OnScrollListener {
    /**
     * The fragment sets needMove and targetPosition together; onScrolled clears needMove after
     * acting on it once.
     */
    public volatile boolean needMove = false;   // 置位后在下一次onScrolled中滚动到targetPosition
    public volatile boolean isMoving = false;
    public int targetPosition;          // 第一个需要被完整展示的笔记的index

    private TextView titleView;
    private View headerView;

    /**
     * Height of the pinned header; the next group's first item starts pushing the header up once
     * its top comes within this distance.
     */
    private int stickyHeaderHeight;     // 分组的item的高度
    private SkillNoteFragment fragment;

    public NoteScrollListener(SkillNoteFragment fragment) {
        stickyHeaderHeight = ScreenUtils.convertDp2Px(33);
        this.fragment = fragment;
        // The fragment's header views must exist before this listener is built, because they are
        // captured only once.
        headerView = this.fragment.noteBookView;
        titleView = this.fragment.noteBookText;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            log("scroll state idle ：" + isMoving + " isClick:" + fragment.selectingBook + " firstVisibale:" + ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
            // A click-driven smooth scroll can stop short of its target, so on idle it is issued
            // again until the target is the first visible note.
            if (isMoving && fragment.selectingBook) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstIndex = linearLayoutManager.findFirstVisibleItemPosition();
                if (firstIndex != targetPosition) {
                    fragment.smoothScrollToPosition(recyclerView, targetPosition);
                }
                isMoving = true;
            } else {
                int _firstIndex = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                // After a user scroll settles, the book list is synced to the group of the first
                // visible note.
                scrollBookListTo(fragment.noteDetails.get(_firstIndex).groupPos);
            }
        }
    }

    private boolean isSameGroup(int index1, int index2) { // 两个位置是否在同一组
        // Out-of-range indexes count as different groups, so the last note or a position of -1
        // takes the group-boundary path.
        if (index1 < 0 || index1 >= fragment.noteDetails.size()
                || index2 < 0 || index2 >= fragment.noteDetails.size()
                ) return false;
        return fragment.noteDetails.get(index1).groupPos ==
                fragment.noteDetails.get(index2).groupPos;
    }

    public String getBookName(int noteIndex) {
        // Looks up the book through the note's groupPos and appends the note's groupCount, e.g. a
        // book named X with groupCount 5 gives "X·5".
        return fragment.bookDetails.get(fragment.noteDetails.get(noteIndex).groupPos).bookname
                + "·" + fragment.noteDetails.get(noteIndex).groupCount;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        RecyclerView.LayoutManager manager = null;
        LinearLayoutManager linearLayoutManager = null;
        int firstIndex = -1;
        if (needMove) {
            log("need move");
            needMove = false;
            isMoving = true;
            manager = recyclerView.getLayoutManager();
            linearLayoutManager = (LinearLayoutManager) manager;
            firstIndex = linearLayoutManager.findFirstVisibleItemPosition();
            // 目标item在当前子View中的下标
            int realTargetIndex = firstIndex - recyclerView.getChildLayoutPosition(linearLayoutManager.getChildAt(0)) + (targetPosition - firstIndex);
            if (realTargetIndex >= 0 && realTargetIndex < recyclerView.getChildCount()) {
                View secondView = linearLayoutManager.getChildAt(realTargetIndex); // 需要滚动到第一个可见item的视图
                recyclerView.smoothScrollBy(0, secondView.getTop()); // 这个高度是相对于parent的top高度的
            }
        }

        // Reuses the layout manager and first index from the needMove branch when it ran;
        // otherwise both are fetched here.
        if (manager == null) {
            manager = recyclerView.getLayoutManager();
            linearLayoutManager = (LinearLayoutManager) manager;
        }
        if (firstIndex == -1) {
            firstIndex = linearLayoutManager.findFirstVisibleItemPosition();
        }
        int lastIndex = firstIndex - 1;
        int nextIndex = firstIndex + 1;
        // Inside a group the header stays pinned at the top and shows the current book.
        if (isSameGroup(firstIndex, nextIndex)) {
            headerView.setY(0);
            titleView.setText(getBookName(firstIndex));
            // Scrolling down past a group's first note whose typeFlag is -1 sets it to 0 and
            // rebinds only that item, so the change is applied once.
            if (fragment.noteDetails.get(firstIndex).isFirst && fragment.noteDetails.get(firstIndex).typeFlag == -1 &&
                    (dy > 0) && fragment.noteDetails.get(firstIndex).typeFlag != 0) {
                fragment.noteDetails.get(firstIndex).typeFlag = 0;
                fragment.notifyNoteAdapterAtIndex(firstIndex);
                log("隐藏第一个item的书名");
            }
        } else {
            // Child index of the first visible note; the child after it is the first note of the
            // next group.
            int visibiltyBottom = firstIndex - recyclerView.getChildLayoutPosition(linearLayoutManager.getChildAt(0));
            View nextchildView = null;
            if (visibiltyBottom + 1 > linearLayoutManager.getChildCount()) {
                nextchildView = null;
            } else {
                nextchildView = linearLayoutManager.getChildAt(visibiltyBottom + 1);
            }
            if (nextchildView == null)
                return;
            if (nextchildView.getTop() <= stickyHeaderHeight) {
                log("set isMoving flag to true");
                // The header is pushed up by the overlap: with a header height of 99 px and the
                // next item's top at 20 px, the header sits at -79.
                headerView.setY(nextchildView.getTop() - stickyHeaderHeight);
                // When scrolling back up, the title returns to the current book, and while the
                // next group's first item is still below the top edge its typeFlag is restored to
                // -1.
                if (dy < 0) {
                    titleView.setText(getBookName(firstIndex));
                    if (nextchildView.getTop() > 0 && fragment.noteDetails.get(nextIndex).typeFlag != -1) {
                        fragment.noteDetails.get(nextIndex).typeFlag = -1;
                        fragment.notifyNoteAdapterAtIndex(nextIndex);
                    }
                }
            }

        }
        // Reached only when the header logic did not return early, so the book list follows the
        // first visible note's group on most scroll frames.
        scrollBookListTo(fragment.noteDetails.get(firstIndex).groupPos);
    }

    private void scrollBookListTo(int groupIndex) { // 根据当前第一个item的状态 滚动 书列表
        log("scrollBookRecycleView():" + groupIndex + "  isClickBookItem:" + fragment.selectingBook);
        // Syncing is skipped during a book click, when the group has not changed, and while the
        // fragment is loading.
        if (fragment.selectingBook) { // 点击时 不进行指示器的自动移动
            return;
        }
        if (fragment.selectedBookPos == groupIndex) { // 在同一组时 不进行书架列表的滚动
            return;
        }
        if (fragment.isLoading) {
            return;
        }

        RecyclerView.LayoutManager manager = fragment.bookRecycler.getLayoutManager();
        LinearLayoutManager mLayoutManager = (LinearLayoutManager) manager;
        log("scrollBookRecycleView():" + groupIndex + " currentSelectedIndex:" + fragment.selectedBookPos + " isMoving:" + fragment.isLoading);
        // The selection is recorded before any scrolling, so the same group is not processed again
        // on later frames.
        fragment.selectedBookPos = groupIndex;
        int index = fragment.selectedBookPos; // 当前笔记处于哪一个的子item
        int currentFirstIndex = mLayoutManager.findFirstVisibleItemPosition(); // 当时显示的条目首位
        int currentLastIndex = mLayoutManager.findLastVisibleItemPosition(); // 当时显示的条目末位
        int currentFirstCompletelyVisibleItemPosition = mLayoutManager.findFirstCompletelyVisibleItemPosition();
        int currentLastCompletelyVisibleItemPosition = mLayoutManager.findLastCompletelyVisibleItemPosition();
        // If the book is off-screen or only partly visible at either end, the list scrolls to it
        // and the indicator is not moved here.
        if (index < currentFirstIndex || index > currentLastIndex) {
            fragment.bookRecycler.smoothScrollToPosition(index);
            return;
        }

        if (index == currentFirstIndex && currentFirstIndex != currentFirstCompletelyVisibleItemPosition) {
            fragment.bookRecycler.smoothScrollToPosition(index);
            return;
        }

        if (index == currentLastIndex && currentLastIndex != currentLastCompletelyVisibleItemPosition) {
            fragment.bookRecycler.smoothScrollToPosition(index);
            return;
        }
        // This reduces to index minus the position of child 0: with child 0 at 3 and book 5, child
        // 2 gets the indicator.
        int localIndex = index - currentFirstIndex + (currentFirstIndex - fragment.bookRecycler.getChildLayoutPosition(mLayoutManager.getChildAt(0)));
        View targetSelectedView = null;
        targetSelectedView = fragment.bookRecycler.getChildAt(localIndex);
        fragment.indicator.moveIndicatorByTargetView(targetSelectedView);
    }


    private void log(String msg) {
        Logger.info("NoteRecycleViewScrollListener", msg);
    }

}
