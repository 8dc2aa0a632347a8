/*
 * Shows the user's collected tips as a paged list, with swipe-to-refresh and load-more on scroll.
 * Pages are requested through MineRequests.queryMineTipData with the current pageIndex.
 * onLRequestSuccess parses the myCollectLKList response, and handleData either replaces the shared
 * items list on page 0 or appends to it, then advances pageIndex. The footer state held by
 * footerAdapter gates the requests: scrollListener only asks for the next page while the footer is
 * Normal and sets it to Loading, and handleData or onLRequestFailed then moves it on. When no
 * items are held, the cover layout with its empty-state button takes the place of the list.
 */
package com.talrevio.page.home.mine.detail;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talrevio.component.router.Router;
import com.talrevio.component.utils.ScreenUtils;
import com.talrevio.component.widget.SimpleTopbar;
import com.talrevio.component.widget.recycleview.EndlessScrollListener;
import com.talrevio.component.widget.recycleview.FooterAdapter;
import com.talrevio.component.widget.recycleview.LoadingFooter;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.framework.injector.PageTrack;
import com.talrevio.page.home.mine.BaseImmersionActivity;
import com.talrevio.page.home.mine.common.MineRequests;
import com.talrevio.page.home.mine.common.adapter.MineClickAdapter;
import com.talrevio.page.home.mine.common.recyviewplugin.recyviewplugin.UniformSpacingDecoration;
import com.talrevio.page.home.mine.data.IMineBaseData;
import com.talrevio.page.home.mine.data.MineTipFullData;
import com.talrevio.page.home.mine.data.MineTipItemData;
import com.talrevio.sdk.log.Logger;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.latteread3.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏的小知识
 */
@PageTrack(pageName = "my_collectxzs")
public class MineTipActivity extends BaseImmersionActivity implements View.OnClickListener
{
    @InjectView(R.id.mine_simple_topbar)
    SimpleTopbar topbar;

    @InjectView(R.id.recyclerview_minetip)
    RecyclerView recyclerView;

    @InjectView(R.id.linearlayout_minetip_cover)
    LinearLayout coverLayout;

    @InjectView(R.id.textview_minetip_nonebutton)
    TextView noneButton;

    /**
     * Its refreshing state also stops scrollListener from requesting another page.
     */
    @InjectView(R.id.swiperefreshlayout_collect_knowledge)
    private SwipeRefreshLayout refreshLayout;
    private MineClickAdapter adapter;
    private FooterAdapter footerAdapter;

    /**
     * Backs MineClickAdapter; it is cleared and filled in place and the adapter is then notified,
     * so the adapter keeps working on this same list.
     */
    List<IMineBaseData> items = new ArrayList<>();
    /**
     * Next page to request; it starts at 0, is reset to 0 by a refresh, and grows by one only when
     * a non-empty page arrives.
     */
    private int pageIndex = 0;
    private int totalCount = 0;


    private final int pageSize = 10;
    /**
     * With pageSize 10 this is 8: when the last page has ended the list and fewer than 8 items are
     * held, the footer shows NoThing instead of TheEnd.
     */
    private final int minItemsForNextPage = pageSize - 2;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_mine_tip);
        super.onCreate(savedInstanceState);

        resetList();
        initViews();
    }

    private void resetList()
    {
        pageIndex = 0;
        items.clear();
    }

    private void initViews()
    {
        noneButton.setOnClickListener(this);
        coverLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        initTopbar();

        adapter = new MineClickAdapter(items);
        // The footer adapter wraps the item adapter and is the one set on the RecyclerView, so the
        // list ends in a loading footer row.
        footerAdapter = new FooterAdapter(this, adapter);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // Each item gets 13dp, converted to pixels, as the last spacing argument.
        recyclerView.addItemDecoration(new UniformSpacingDecoration(0, 0, 0, ScreenUtils.convertDp2Px(13)));
        recyclerView.setAdapter(footerAdapter);
        recyclerView.addOnScrollListener(scrollListener);

        refreshLayout.setColorSchemeResources(R.color.color_E67527);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Resetting to page 0 makes handleData replace the list when the answer arrives;
                // the old items stay on screen until then.
                pageIndex = 0;
                MineRequests.queryMineTipData(getOkHttpService(), pageIndex);
            }
        });

        MineRequests.queryMineTipData(getOkHttpService(), pageIndex);
    }

    private void initTopbar()
    {
        topbar.setStyle(true);
        topbar.setMainTitle("收藏的小知识");
        // The subtitle keeps 0 unless the server reports a non-zero count.
        topbar.setSubTitle("0");
    }

    @Override
    public int getStatusbarBackgroundColor()
    {
        return getResources().getColor(R.color.color_E67527);
    }

    @Override
    protected void onLRequestSuccess(NRequest request, NResponse response)
    {
        if (recyclerView != null)
        {
            // The refresh spinner stops on any handled success, whether it came from a refresh or
            // a next-page load.
            refreshLayout.setRefreshing(false);
            if (response == null || response.getResultData() == null)
            {
                coverLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
            // Only the collected-tip API is handled; a parse exception leaves data null, and
            // handleData then only picks cover or list from the items already held.
            if (TextUtils.equals("myCollectLKList", response.getApi())) {
                MineTipFullData data = null;
                try {
                    data = JSONObject.parseObject(response.getResultData(), MineTipFullData.class);
                } catch (Exception e) {}
                handleData(data);
            }
        }
    }

    /**
     * Merges one parsed page into items, updates the count, footer state and cover visibility,
     * then notifies the adapter.
     */
    private void handleData(MineTipFullData data) {
        if (data != null)
        {
            totalCount = data.myCollectLKCount;
            if (totalCount != 0)
            {
                topbar.setSubTitle(totalCount + "");
            }
            List<MineTipItemData> myCollectLKList = data.myCollectLKList;
            coverLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            if (myCollectLKList != null && myCollectLKList.size() > 0)
            {
                // Page 0 means a first load or a refresh, so the new page replaces the list
                // instead of extending it.
                if (pageIndex == 0)
                {
                    items.clear();
                }
                items.addAll(myCollectLKList);

                pageIndex++;

                // A full page of 10 leaves the footer Normal so scrolling can fetch more; a page
                // of 7, for example, sets TheEnd.
                if (myCollectLKList.size() >= pageSize)
                {
                    footerAdapter.setFooterStatus(LoadingFooter.State.Normal);
                } else
                {
                    footerAdapter.setFooterStatus(LoadingFooter.State.TheEnd);
                }
            } else
            {
                // An empty first page clears any old items, so a refresh after every tip is gone
                // ends on the cover.
                if (pageIndex == 0)
                {
                    items.clear();
                }
                footerAdapter.setFooterStatus(LoadingFooter.State.TheEnd);
            }

            // Example: a single first page of 5 items sets TheEnd, and since 5 is below 8 the
            // footer becomes NoThing.
            if (items.size() < minItemsForNextPage && footerAdapter.getFooterStatus() == LoadingFooter.State.TheEnd)
            {
                footerAdapter.setFooterStatus(LoadingFooter.State.NoThing);
            }
        }
        // The cover is chosen from the items held, which also covers the case where data was null.
        if (items != null && items.size() > 0)
        {
            coverLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else
        {
            coverLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onLRequestFailed(NRequest request, String error)
    {
        showToast("列表请求失败");
        refreshLayout.setRefreshing(false);
        // Dropping Loading back to Normal lets the next scroll retry the same pageIndex.
        if (footerAdapter.getFooterStatus() == LoadingFooter.State.Loading)
        {
            footerAdapter.setFooterStatus(LoadingFooter.State.Normal);
        }
        if (items == null || items.size() <= 0)
        {
            coverLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.textview_minetip_nonebutton:
                // The empty-state button opens the route string through Router.
                Router.navigate(MineTipActivity.this, "latte://home/knowledge.html");
                break;

            default:
                break;
        }
    }

    private EndlessScrollListener scrollListener = new EndlessScrollListener()
    {
        @Override
        public void onLoadNextPage(View view)
        {
            super.onLoadNextPage(view);

            logMessage("onloadnext page");

            final LoadingFooter.State state = footerAdapter.getFooterStatus();
            // No request is made when the list has ended, holds nothing, or a refresh is in
            // flight.
            if (state == LoadingFooter.State.TheEnd || refreshLayout.isRefreshing() || adapter.getItemCount() == 0 || state == LoadingFooter.State.NoThing)
            {
                return;
            }
            // A page is already being fetched; waiting avoids asking for the same pageIndex twice.
            if (state == LoadingFooter.State.Loading)
            {
                logMessage("the state is Loading, just wait..");
                return;
            }

            // loading more
            footerAdapter.setFooterStatus(LoadingFooter.State.Loading);
            // pageIndex is advanced by handleData once the page arrives, not here.
            MineRequests.queryMineTipData(getOkHttpService(), pageIndex);
        }
    };

    private void logMessage(String content)
    {
        Logger.info("MineTipActivity", content);
    }
}
