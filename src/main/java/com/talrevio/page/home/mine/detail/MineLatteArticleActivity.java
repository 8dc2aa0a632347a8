/*
 * Loads one article by id and lists its blocks in a vertical RecyclerView. The id comes from the
 * "KEY_ARTICLE_ID" extra, with "18" used as a fallback. Every onResume requests the article and
 * shows a loading dialog. An "article" response is parsed with fastjson into MineArticleData: its
 * title replaces the top bar title, and its articleList refills articleItems, which the adapter
 * wraps.
 */
package com.talrevio.page.home.mine.detail;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.talrevio.component.widget.SimpleTopbar;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.page.home.mine.BaseImmersionActivity;
import com.talrevio.page.home.mine.common.MineRequests;
import com.talrevio.page.home.mine.common.adapter.MineClickAdapter;
import com.talrevio.page.home.mine.data.IMineBaseData;
import com.talrevio.page.home.mine.data.MineArticleData;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.latteread3.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 按文章 id 加载并展示文章
 */
public class MineLatteArticleActivity extends BaseImmersionActivity {

    @InjectView(R.id.mine_simple_topbar)
    SimpleTopbar topbar;

    @InjectView(R.id.recyclerview_mine_article)
    RecyclerView recyclerView;

    private String articleId;
    private MineClickAdapter adapter;

    /**
     * The adapter holds this list, so it is refilled in place.
     */
    List<IMineBaseData> articleItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_more_aboutlatteread);
        super.onCreate(savedInstanceState);

        loadArticleId();

        initRecyclerView();
    }

    private void loadArticleId() {
        articleId = getIntent().getStringExtra("KEY_ARTICLE_ID");

        // A null or empty extra falls back to "18".
        if (TextUtils.isEmpty(articleId)) {
            articleId = "18";
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MineRequests.queryMineArticle(getOkHttpService(), articleId);

        showLoadingDialog();
    }

    private void initRecyclerView() {
        initTopbar();

        LinearLayoutManager manager = new LinearLayoutManager(this);

        adapter = new MineClickAdapter(articleItems);

        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    private void initTopbar() {
        topbar.setStyle(false);
        // This title is shown only until a response replaces it with the article's own title.
        topbar.setMainTitle("关于拿铁");
    }

    @Override
    public int getStatusbarBackgroundColor() {
        return getResources().getColor(R.color.color_E67527);
    }


    @Override
    protected void onLRequestSuccess(NRequest request, NResponse response) {
        dismissLoadingDialog();

        // Only "article" responses are handled. An empty result or a null parse leaves the current
        // content as it is.
        if (TextUtils.equals(request.getAPIName(), "article")) {
            String resultData = response.getResultData();
            if (!TextUtils.isEmpty(resultData)) {
                MineArticleData task = JSON.parseObject(resultData, MineArticleData.class);
                if (task != null) {
                    showArticle(task);
                }
            }
        }
    }

    private void showArticle(MineArticleData article) {
        topbar.setMainTitle(article.title);

        // Clearing first keeps the reload on every resume from duplicating blocks.
        articleItems.clear();
        // A null articleList leaves the list empty.
        if (article.articleList != null) {
            articleItems.addAll(article.articleList);
        }

        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onLRequestFailed(NRequest request, String errorMsg) {
        // A failure only closes the dialog; the earlier content stays and no toast is shown.
        dismissLoadingDialog();
    }
}
