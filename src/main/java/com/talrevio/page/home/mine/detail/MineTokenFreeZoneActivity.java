/*
 * Shows the user's free-zone book list from the myFreeBookList API. Each onResume requests the
 * page held in pageIndex. onLRequestSuccess reads that page number back from the
 * MyFreeBookListRequest, and handleData replaces items for page 0 or appends for later pages,
 * advancing pageIndex after each non-empty page. When no items are held, the cover layout is shown
 * in place of the RecyclerView.
 */
package com.talrevio.page.home.mine.detail;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.talrevio.component.utils.ScreenUtils;
import com.talrevio.component.widget.SimpleTopbar;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.page.home.mine.BaseImmersionActivity;
import com.talrevio.page.home.mine.api.MyFreeBookListRequest;
import com.talrevio.page.home.mine.common.MineRequests;
import com.talrevio.page.home.mine.common.adapter.MineClickAdapter;
import com.talrevio.page.home.mine.common.recyviewplugin.recyviewplugin.LineDividerDecoration;
import com.talrevio.page.home.mine.data.IMineBaseData;
import com.talrevio.page.home.mine.data.MineTokenFreeZoneFullData;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.latteread3.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 免劵专区
 */
public class MineTokenFreeZoneActivity extends BaseImmersionActivity
{
    @InjectView(R.id.mine_simple_topbar)
    SimpleTopbar topbar;

    @InjectView(R.id.recyclerview_minetokenfreezone)
    RecyclerView recyclerView;

    @InjectView(R.id.linearlayout_minetokenfreezone_cover)
    LinearLayout coverLayout;
    private MineClickAdapter adapter;

    /**
     * Next page to ask for; it starts at 0 and grows by one for each non-empty page in handleData.
     */
    private int pageIndex;

    List<IMineBaseData> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_mine_tokenfreezone);
        super.onCreate(savedInstanceState);

        resetList();

        initViews();
    }

    private void resetList()
    {
        pageIndex = 0;
        items.clear();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // The first resume asks for page 0; once that page has items, a later resume asks for page
        // 1 and appends what it returns.
        MineRequests.queryMineTokenFreeZoneData(getOkHttpService(), pageIndex);
    }

    private void initViews()
    {
        coverLayout.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);

        initTopbar();

        // The adapter shares items, so changes to the list appear after notifyDataSetChanged.
        adapter = new MineClickAdapter(items);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new LineDividerDecoration(this, 0,ScreenUtils.convertDp2Px(23),0,0,1));
        recyclerView.setAdapter(adapter);
    }

    private void initTopbar()
    {
        topbar.setStyle(true);
        topbar.setMainTitle("免券专区");
        // Stays 0 until a page with items sets the server count.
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
        if (TextUtils.equals("myFreeBookList", response.getApi()))
        {
            // The page number comes from the request itself, so the answer is placed by the page
            // it asked for rather than by the current field.
            int localPageIndex = ((MyFreeBookListRequest) request).getPageIndex();

            // A null result shows the cover without parsing anything.
            if (response.getResultData() == null)
            {
                coverLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                return;
            }

            MineTokenFreeZoneFullData allData = JSONObject.parseObject(response.getResultData(), MineTokenFreeZoneFullData.class);
            handleData(allData, localPageIndex);

        }

        // This check runs after every success, so an empty list always ends on the cover.
        if (items == null || items.size() <= 0)
        {
            coverLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void handleData(MineTokenFreeZoneFullData data, int localPageIndex)
    {
        // Page 0 replaces the list; an empty first page shows the cover and leaves pageIndex at 0.
        if (localPageIndex == 0)
        {
            if (data == null || data.myFreeBookList == null || data.myFreeBookList.size() <= 0)
            {
                coverLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                return;
            }

            pageIndex++;
            coverLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            items.clear();
            items.addAll(data.myFreeBookList);
            // The subtitle takes the server total, not the number of items loaded so far.
            topbar.setSubTitle(data.myFreeBookCount + "");
            adapter.notifyDataSetChanged();
        }
        else
        {
            // An empty later page changes nothing, so the list simply stops growing.
            if (data == null || data.myFreeBookList == null || data.myFreeBookList.size() <= 0)
            {
                return;
            }

            pageIndex++;
            coverLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            items.addAll(data.myFreeBookList);
            topbar.setSubTitle(data.myFreeBookCount + "");
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onLRequestFailed(NRequest request, String error)
    {
        if (TextUtils.equals("myFreeBookList", request.getAPIName()))
        {
            // This local shadows the field; only a failed first page shows the cover, while later
            // pages only show a toast.
            int pageIndex = ((MyFreeBookListRequest) request).getPageIndex();
            if (pageIndex == 0)
            {
                coverLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else
            {
                showToast("加载失败");
            }
        }
    }
}
