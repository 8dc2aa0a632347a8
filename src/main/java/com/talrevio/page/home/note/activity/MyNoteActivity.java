/*
 * Shows the user's notes as a three-column grid of books loaded from the server with a
 * MyNoteToMaterialRequest sent through HttpService. onCreate shows the loading view and sends the
 * first request, and every resume after the first sends it again, so coming back to the page
 * refreshes the grid. NoteLoadCallback refills the notes list in place, which NoteBookAdapter
 * holds by reference, then switches the empty view, updates the title count and notifies the
 * adapter. A failed load shows the loading view's error state, and its retry sends the same
 * request again.
 */
package com.talrevio.page.home.note.activity;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talrevio.component.BaseListener;
import com.talrevio.component.widget.LoadingView;
import com.talrevio.framework.NActivity;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.framework.injector.PageTrack;
import com.talrevio.page.home.note.adapter.NoteBookAdapter;
import com.talrevio.page.home.note.data.BookNoteData;
import com.talrevio.page.home.note.data.BookNoteDataDetail;
import com.talrevio.page.home.note.material.MyNoteToMaterialRequest;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.talrevio.services.request.HttpService;
import com.latteread3.android.R;

import java.util.ArrayList;
import java.util.List;

@PageTrack(pageName = "ll_bookchoose")
public class MyNoteActivity extends NActivity {

    @InjectView(R.id.textview_title)
    private TextView titleView;
    @InjectView(R.id.linearlayout_empty)
    private View emptyView;

    @InjectView(R.id.loadingview_mynote)
    private LoadingView loadingView;
    @InjectView(R.id.recycleview_mynote)
    private RecyclerView recyclerView;

    private GridLayoutManager layoutManager;
    private NoteBookAdapter adapter;
    /**
     * Shared with NoteBookAdapter by reference, so it must be cleared and refilled rather than
     * reassigned, or the grid keeps showing the old list.
     */
    private List<BookNoteDataDetail> notes;

    private HttpService requestManager;
    private NoteLoadCallback loadCallback;

    /**
     * Skips the first onResume, because onCreate has already sent the request; without it, opening
     * the page would load twice.
     */
    private boolean isFirstResume;

    public MyNoteActivity() {
        notes = new ArrayList<>();
        requestManager = new HttpService();
        loadCallback = new NoteLoadCallback();
        isFirstResume = true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate runs, so NActivity's onCreate already sees
        // the inflated layout.
        setContentView(R.layout.activity_my_note);
        super.onCreate(savedInstanceState);

        initViews();

        loadingView.showLoading();
        requestManager.request(new MyNoteToMaterialRequest(), loadCallback);

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (isFirstResume) {
            isFirstResume = false;
        } else {
            requestManager.request(new MyNoteToMaterialRequest(), loadCallback);
        }

    }

    private void initViews() {
        titleView.setText("我的笔记");

        adapter = new NoteBookAdapter(getChannelID(), this, notes);
        recyclerView.setAdapter(adapter);
        // Three columns per row.
        layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);

        loadingView.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestManager.request(new MyNoteToMaterialRequest(), loadCallback);
            }
        });

        findViewById(R.id.view_title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    private class NoteLoadCallback extends BaseListener {

        @Override
        public void onSuccess(NRequest request, NResponse response) {
            // The loading view is hidden before parsing, so it goes away even when parsing fails.
            loadingView.hide();
            super.onSuccess(request, response);
            try {
                final BookNoteData soruce = JSONObject.parseObject(response.getResultData(), BookNoteData.class);
                // When the parsed result or its list is null, or parsing throws, notes keeps its
                // previous contents; the empty view and title below are still updated from that
                // list.
                if (soruce != null && soruce.myNoteToMaterialList != null) {
                    notes.clear();
                    notes.addAll(soruce.myNoteToMaterialList);
                }
            } catch (Exception e) {

            }
            // The empty view is shown when there are no notes and hidden again once a load returns
            // notes.
            if (notes.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
                titleView.setText("我的笔记");
            } else {
                emptyView.setVisibility(View.GONE);
                // With 5 notes, for example, the title becomes "我的笔记 · 5".
                titleView.setText("我的笔记 · " + notes.size());
            }
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onFailed(NRequest request, String errorMessage) {
            super.onFailed(request, errorMessage);
            loadingView.showError();
        }
    }

}
