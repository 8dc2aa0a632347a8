/*
 * Shows a paged, pull-to-refresh list of books and drives a ViewPagerIndicator title from the
 * scroll position. The presenter created in onCreate sends each page request through NoteService
 * and hands the reply to onQueryResonanceBookList, which merges the books, advances pageIndex and
 * picks the footer state. A pageIndex of 0 means a full reload; it is used by the first load,
 * pull-to-refresh, forceRefresh and the resume after a book click. The footer state decides
 * whether scrolling may fetch more. Scroll offsets update the indicator only while the fragment is
 * marked active.
 */
package com.talrevio.page.home.note.resonance;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrevio.component.widget.LoadingView;
import com.talrevio.component.widget.recycleview.EndlessScrollListener;
import com.talrevio.component.widget.recycleview.FooterAdapter;
import com.talrevio.component.widget.recycleview.LoadingFooter;
import com.talrevio.framework.NFragment;
import com.talrevio.framework.injector.InjectNEvent;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.framework.injector.PageTrack;
import com.talrevio.page.home.note.NoteService;
import com.talrevio.page.home.note.adapter.resonance.BookDetailAdapter;
import com.talrevio.page.home.note.data.resonance.BookDetailData;
import com.talrevio.page.home.note.data.resonance.ResonanceData;
import com.talrevio.page.home.note.event.ResonanceBookClickEvent;
import com.talrevio.page.home.note.resonance.callback.QueryResonanceBookListCallback;
import com.talrevio.page.home.note.view.ViewPagerIndicator;
import com.talrevio.sdk.log.Logger;
import com.latteread3.android.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@InjectNEvent(channel = InjectNEvent.Channel.Self)
@PageTrack(pageName = "gm")
public class ResonanceNoteFragment extends NFragment {

    @InjectView(R.id.recycleview_resonance_book)
    private RecyclerView recyclerView; //图书列表

    @InjectView(R.id.loadingview_resonance)
    private LoadingView loadingView; //加载loading

    @InjectView(R.id.textview_resonance_emtpy)
    private TextView emptyView; //数据为空时显示

    @InjectView(R.id.swiperefreshlayout_note_material)
    private SwipeRefreshLayout refreshLayout;

    /**
     * Never assigned here, yet updateIndicator dereferences it. It must be set before
     * setActive(true) is called or any scrolling happens.
     */
    public ViewPagerIndicator indicator;

    private BookDetailAdapter bookAdapter;
    private FooterAdapter footerAdapter;
    private QueryResonanceBookListCallback presenter;
    private LinearLayoutManager layoutManager;

    /**
     * Written by setActive and read in updateIndicator. While it is false, scrolling leaves the
     * indicator untouched.
     */
    private volatile boolean active; //当前页是否处于显示状态

    private List<BookDetailData> books = new ArrayList<>();

    /**
     * Pixel offset compared against scrollThreshold. An offset of 0 maps to progress 0, 300 or
     * more maps to 1, and 150 maps to 0.5.
     */
    private int scrollDistance = 0; //滑动距离
    private int scrollThreshold = 300; //滑动的阈值
    /**
     * Page number sent with the next request. It is incremented after every reply that has a
     * non-null list, and reset to 0 for a reload.
     */
    private int pageIndex = 0; //当前页数
    private final int firstPage = 1;
    private int sceneState = 0;
    /**
     * The footer switches to Normal only once more than this many books are loaded. If fewer are
     * loaded when the end is reached, the footer shows NoThing instead of TheEnd.
     */
    private int footerThreshold = 6; //上拉刷新初始化的最小item的个数

    public ResonanceNoteFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new QueryResonanceBookListCallback(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.fragment_note_resonance, null);
        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        showLoadingState();
        NoteService.queryResonanceBookList(pageIndex + "", presenter);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) { //当图书列表点过一次之后，需要刷新重新从接口拉取数据
            needRefresh = false;
            refreshLayout.setRefreshing(true);
            // Reset to 0 so the reply replaces the list instead of being appended to it.
            pageIndex = 0;
            NoteService.queryResonanceBookList(pageIndex + "", presenter);
        }
    }

    /**
     * 强制刷新列表
     */
    public void forceRefresh() {
        // Skipped while nothing has loaded yet or a refresh is already running, so two reloads
        // never overlap.
        if (books.isEmpty() || refreshLayout.isRefreshing()) {
            return;
        }
        refreshLayout.setRefreshing(true);
        pageIndex = 0;
        NoteService.queryResonanceBookList(pageIndex + "", presenter);
    }

    public void onQueryResonanceBookList(ResonanceData data) {
        if (null == emptyView) { //视图尚未注入时不处理
            return;
        }
        refreshLayout.setRefreshing(false);
        showContentState();
        if (null != data && data.bookList != null && !data.bookList.isEmpty()) {
            // A reply for page 0 replaces the list; replies for later pages are appended.
            if (pageIndex == 0) {
                books.clear();
            }
            books.addAll(data.bookList);
            bookAdapter.notifyDataSetChanged();
        }
        if (books.isEmpty()) {
            showEmptyState();
        }

        if (books.size() > footerThreshold) {
            footerAdapter.setFooterStatus(LoadingFooter.State.Normal);
        }

        // A page with fewer than 10 books is treated as the last one. For example, a first reply
        // of 5 books sets the footer to TheEnd, and because 5 is below 6 the next check turns it
        // into NoThing. A null list keeps pageIndex unchanged and shows NetWorkError.
        if (data != null && data.bookList != null) {
            pageIndex++;
            if (data.bookList.size() < 10) {
                footerAdapter.setFooterStatus(LoadingFooter.State.TheEnd);
            } else {
                footerAdapter.setFooterStatus(LoadingFooter.State.Normal);
            }
        } else {
            footerAdapter.setFooterStatus(LoadingFooter.State.NetWorkError);
        }

        if (books.size() < footerThreshold && footerAdapter.getFooterStatus() == LoadingFooter.State.TheEnd) {
            footerAdapter.setFooterStatus(LoadingFooter.State.NoThing);
        }

        footerAdapter.notifyDataSetChanged();
    }

    //显示加载中状态
    private void showLoadingState() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showLoading();
        recyclerView.setVisibility(View.GONE);
    }

    //显示无数据的状态
    private void showEmptyState() {
        recyclerView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    //显示内容的状态
    private void showContentState() {
        loadingView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    public void setActive(boolean active) {
        this.active = active;
        if (active) { //当显示的时候，就更新indicator的title
            updateIndicator();
        }
    }

    public void resetScrollDy() {
        this.scrollDistance = 0;
    }

    private void initViews() {
        bookAdapter = new BookDetailAdapter(getChannelID(), getActivity(), books);

        footerAdapter = new FooterAdapter(getActivity(), bookAdapter);
        recyclerView.setAdapter(footerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        refreshLayout.setColorSchemeResources(R.color.color_E67527);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A next-page request is still in flight. Resetting pageIndex now would make that
                // reply land as page 0 and clear the list, so the pull is cancelled instead.
                if (footerAdapter.getFooterStatus() == LoadingFooter.State.Loading) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                pageIndex = 0;
                NoteService.queryResonanceBookList(pageIndex + "", presenter);
            }
        });

        // Both scroll listeners call updateIndicator. This one is added first, so it runs before
        // the second listener adds dy to scrollDistance.
        recyclerView.addOnScrollListener(loadMoreListener);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Sums the vertical movement. While item 0 is visible, updateIndicator overwrites
                // this sum with the measured top offset.
                scrollDistance += dy;
                updateIndicator();
            }
        });
    }

    private EndlessScrollListener loadMoreListener = new EndlessScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            logMessage("onloadnext page");
            LoadingFooter.State state = footerAdapter.getFooterStatus();

            // These guards stop loading past the last page, during a pull refresh, with an empty
            // adapter, or while a request is already pending.
            if (state == LoadingFooter.State.TheEnd || refreshLayout.isRefreshing()) {
                return;
            }

            if (bookAdapter.getItemCount() == 0) {
                return;
            }

            if (state == LoadingFooter.State.NoThing) {
                return;
            } else if (state == LoadingFooter.State.Loading) {
                logMessage("the state is Loading, just wait..");
                return;
            }

            // The footer is marked Loading before the request goes out, so later scroll callbacks
            // return early until the reply resets the status.
            footerAdapter.setFooterStatus(LoadingFooter.State.Loading);
            NoteService.queryResonanceBookList(pageIndex + "", presenter);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            updateIndicator();
        }
    };

    private void updateIndicator() {
        if (!active || recyclerView == null) {
            return;
        }

        if (layoutManager == null) {
            // Cached from the LinearLayoutManager that initViews installs.
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        }

        int currentPos = layoutManager.findFirstVisibleItemPosition();

        if (currentPos == 0) {
            // While item 0 is on screen, its top edge gives the exact scroll distance. Its child
            // index is found by subtracting the first child's layout position from 0.
            int adapterPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));

            View childView = recyclerView.getChildAt(currentPos - adapterPosition);

            if (childView == null) {
                return;
            }

            scrollDistance = Math.abs(childView.getTop());

            if (scrollDistance > scrollThreshold) {
                indicator.updateIndicatorTitle(1.0f);
            } else if (scrollDistance <= 0) {
                indicator.updateIndicatorTitle(0f);
            } else {
                float progress1 = (float) (scrollDistance * 1.0 / scrollThreshold);
                indicator.updateIndicatorTitle(progress1);
            }

        } else {
            // Item 0 has scrolled off screen, so the title gets progress 1.
            indicator.updateIndicatorTitle(1.0f);
        }

        // This mapping runs after both branches using the current scrollDistance, so its call is
        // the last one the indicator sees.
        if (scrollDistance > scrollThreshold) {
            indicator.updateIndicatorTitle(1.0f);
        } else if (scrollDistance <= 0) {
            indicator.updateIndicatorTitle(0f);
        } else {
            float progress = (float) (scrollDistance * 1.0 / scrollThreshold);
            indicator.updateIndicatorTitle(progress);
        }
    }

    //当图书列表中的图书被点击后，需要刷新该界面
    private boolean needRefresh = false;
    /**
     * Any book click marks the list as stale, and onResume then reloads it from page 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBookViewClickEvent(ResonanceBookClickEvent event) {
        needRefresh = true;
    }

    private void logMessage(String msg) {
        Logger.info("ResonanceNoteFragment", msg);
    }

}
