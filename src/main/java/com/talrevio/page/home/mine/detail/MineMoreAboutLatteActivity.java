/*
 * Static about page: builds two MineArticleData.ArticleData items locally, a title and then body
 * text read from a string resource, and shows them through MineClickAdapter in a vertical list. No
 * request is sent from this class; the request callbacks only close the loading dialog.
 */
package com.talrevio.page.home.mine.detail;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.talrevio.component.widget.SimpleTopbar;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.page.home.mine.BaseImmersionActivity;
import com.talrevio.page.home.mine.common.adapter.MineClickAdapter;
import com.talrevio.page.home.mine.data.IMineBaseData;
import com.talrevio.page.home.mine.data.MineArticleData;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.latteread3.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 拿铁关于 文字阅读 的简介
 */
public class MineMoreAboutLatteActivity extends BaseImmersionActivity {

    @InjectView(R.id.mine_simple_topbar)
    SimpleTopbar topbar;

    @InjectView(R.id.recyclerview_mine_article)
    RecyclerView recyclerView;

    /**
     * Filled once in onCreate, before the adapter is created.
     */
    List<IMineBaseData> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_more_aboutlatteread);
        super.onCreate(savedInstanceState);
        initItems();
        initRecyclerView();
    }

    private void initItems() {
        // Clearing first means the list always holds exactly the two items added below.
        items.clear();

        // The title item sets only inner_title; the body item sets inner_content and inner_image.
        MineArticleData.ArticleData title = new MineArticleData.ArticleData();
        title.inner_title = "拿铁阅读使命感";
        items.add(title);

        MineArticleData.ArticleData content = new MineArticleData.ArticleData();
        content.inner_content = getResources().getString(R.string.mine_about_latteread);
        content.inner_image = "default";
        items.add(content);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initRecyclerView() {
        initTopbar();

        LinearLayoutManager manager = new LinearLayoutManager(this);

        // The adapter is kept as a local variable because the items never change after onCreate.
        MineClickAdapter adapter = new MineClickAdapter(items);

        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    private void initTopbar() {
        topbar.setStyle(false);
        topbar.setMainTitle("拿铁是如何炼成的");
    }

    @Override
    public int getStatusbarBackgroundColor() {
        return getResources().getColor(R.color.color_E67527);
    }


    @Override
    protected void onLRequestSuccess(NRequest request, NResponse response) {
        dismissLoadingDialog();
    }

    @Override
    protected void onLRequestFailed(NRequest request, String errorMsg) {
        dismissLoadingDialog();
    }
}
