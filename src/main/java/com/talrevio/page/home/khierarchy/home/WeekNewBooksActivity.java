/*
 * Shows a list of recent new books fetched with a single request. onCreate shows the loading view,
 * sends a WeeklyNewBooksRequest with this activity as its listener, then sets the title and gives
 * the books list to a SkillBookAdapter. onSuccess parses the result into that same list, refreshes
 * the adapter and shows or hides the empty text. onFailed and onBadNetWork only switch the loading
 * view to its error state.
 */
package com.talrevio.page.home.khierarchy.home;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talrevio.component.widget.LoadingView;
import com.talrevio.framework.NActivity;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.framework.injector.PageTrack;
import com.talrevio.page.home.khierarchy.home.api.WeeklyNewBooksRequest;
import com.talrevio.page.home.khierarchy.home.data.BookListData;
import com.talrevio.page.home.khierarchy.skilldetail.adapter.SkillBookAdapter;
import com.talrevio.page.home.khierarchy.skilldetail.data.SkillBookDataDetail;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.talrevio.sdk.net.base.ResponseListener;
import com.talrevio.services.request.HttpService;
import com.latteread3.android.R;

import java.util.ArrayList;
import java.util.List;

@PageTrack(pageName = "zstx-bzxs")
public class WeekNewBooksActivity extends NActivity implements View.OnClickListener, ResponseListener {


    @InjectView(R.id.view_title_back)
    private View backButton;

    @InjectView(R.id.textview_title)
    private TextView titleText;


    @InjectView(R.id.recyclerview_week_books)
    private RecyclerView booksRecyclerView;

    @InjectView(R.id.loadingview_weekbooks)
    private LoadingView loadingView;

    @InjectView(R.id.textview_empty_weekbook)
    private TextView emptyText;

    /**
     * Filled in place and never reassigned. It is the list handed to the adapter in initList, so
     * onSuccess changes it and then notifies the adapter.
     */
    private List<SkillBookDataDetail> books = new ArrayList<>();
    private SkillBookAdapter adapter;

    private HttpService requester = new HttpService();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and the injected views are used right after it,
        // so keep this order.
        setContentView(R.layout.activity_week_new_books);
        super.onCreate(savedInstanceState);
        loadingView.showLoading();
        WeeklyNewBooksRequest request = new WeeklyNewBooksRequest();
        // The result comes back to this activity through onSuccess, onFailed or onBadNetWork.
        requester.request(request, this);
        initTitle();
    }


    private void initTitle() {
        backButton.setOnClickListener(this);
        // This is the plain title; onSuccess appends a count after a non-empty result.
        titleText.setText("近期新书");
        initList();
    }

    private void initList() {
        adapter = new SkillBookAdapter(books, this, getChannelID(), "", "");
        booksRecyclerView.setAdapter(adapter);
        booksRecyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.view_title_back) {
            finish();
        }
    }

    @Override
    public void onSuccess(NRequest request, NResponse response) {
        // The loading view is hidden first, whatever the parse outcome.
        loadingView.hide();
        try {
            // If parsing throws, control jumps to the catch before clear runs, so the previous
            // books stay. A null result also skips the replacement.
            BookListData data = JSONObject.parseObject(response.getResultData(), BookListData.class);
            if (data != null) {
                books.clear();
                books.addAll(data.myCollectBookList);
            }
        } catch (Exception e) {
            // malformed data leaves the current list as it is
        }
        // Notifies even when parsing failed, then sets the empty text from whatever the list now
        // holds.
        adapter.notifyDataSetChanged();
        if (books.isEmpty()) {
            setEmptyVisible(true);
        } else {
            setEmptyVisible(false);
        }
        // Appends the count, so three books give "近期新书 · 3". An empty result leaves the title as
        // it was.
        if (!books.isEmpty()) {
            titleText.setText("近期新书 · " + books.size());
        }
    }

    private void setEmptyVisible(boolean visible) {
        if (visible) {
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailed(NRequest request, String errorCode) {
        // Only the loading view changes; any books already shown stay in place.
        loadingView.showError();
    }

    @Override
    public void onBadNetWork(NRequest request) {
        loadingView.showError();
    }

    @Override
    public boolean needRunUIThread() {
        // Always true; every callback in this class updates views.
        return true;
    }

}
