/*
 * Shows a list of interaction messages that is fetched once when the page is created, and opens a
 * detail screen when a row is tapped. The intent extra KEY_INTERACTION_FLAG picks which request is
 * sent and sets isCommentMode, which the item click handler later reads to choose the target
 * screen and its extras. The activity is its own ResponseListener. onSuccess parses the reply into
 * InteractionListData, refills details (the same list instance the adapter was given), then
 * notifies the adapter. The loading view is shown before the request and hidden on success or
 * failure.
 */
package com.talrevio.page.home.common.interaction;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talrevio.component.widget.LoadingView;
import com.talrevio.framework.NActivity;
import com.talrevio.framework.injector.InjectNEvent;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.framework.injector.PageTrack;
import com.talrevio.page.home.common.interaction.adapter.InteractionAdapter;
import com.talrevio.page.home.common.interaction.request.InteractionListRequest;
import com.talrevio.page.home.common.interaction.request.MaterialInteractionListRequest;
import com.talrevio.page.home.common.interaction.data.InteractionListData;
import com.talrevio.page.home.common.interaction.data.InteractionListDetail;
import com.talrevio.page.home.knowledge.activity.CommentDetailActivity;
import com.talrevio.page.home.note.activity.NoteCommentActivity;
import com.talrevio.page.home.note.activity.NoteCommentDetailActivity;
import com.talrevio.sdk.log.Logger;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.talrevio.sdk.net.base.ResponseListener;
import com.talrevio.sdk.net.okhttp.OkHttpNet;
import com.talrevio.services.request.ApiRequest;
import com.latteread3.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 互动消息页面
 */
@InjectNEvent(channel = InjectNEvent.Channel.Self)
@PageTrack(pageName = "InteractionListActivity")
public class InteractionListActivity extends NActivity implements ResponseListener {

    @InjectView(R.id.listview_interaction)
    private ListView listView;

    @InjectView(R.id.textview_title)
    private TextView titleView;
    /**
     * The ListView shows this in place of rows while details is empty, which includes after a
     * failed, empty or unparsable reply.
     */
    @InjectView(R.id.textview_interaction_empty)
    private TextView emptyView;

    @InjectView(R.id.loadingview_interaction)
    private LoadingView loadingView;

    @InjectView(R.id.view_title_back)
    private View backView;

    private InteractionAdapter adapter;
    /**
     * Shared with the adapter by reference, so it is cleared and refilled in place rather than
     * reassigned; a new list object would not be seen by the adapter.
     */
    private List<InteractionListDetail> details = new ArrayList<>();

    /**
     * Set by requestList: true for the general interaction list and false for note material.
     * onItemClick branches on it, so it must match the kind of rows currently in details.
     */
    private boolean isCommentMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and initViews dereferences the injected fields
        // right afterwards, so they must be bound once super.onCreate returns.
        setContentView(R.layout.activity_interaction);
        super.onCreate(savedInstanceState);
        initViews();
    }


    private void initViews() {
        titleView.setText("新的互动消息");
        setupList();

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The loading view is shown before the request goes out; every path through onSuccess and
        // onFailed hides it again.
        showLoading();

        requestList();
    }

    private void requestList() {
        ApiRequest request;
        // A missing intent gives an empty type, and a missing extra gives null. Both fall to the
        // else branch, because "NoteMaterial".equals(null) is false.
        final String type = getIntent() == null?"":getIntent().getStringExtra("KEY_INTERACTION_FLAG");
        if ("NoteMaterial".equals(type)) {
            request = new MaterialInteractionListRequest();
            isCommentMode = false;
        } else {
             request = new InteractionListRequest();
            isCommentMode = true;
        }
        // The reply comes back to this activity through onSuccess, onFailed or onBadNetWork.
        OkHttpNet.getInstance().asyncSendRequest(request.prepareRequest(), this);
    }

    private void setupList() {
        adapter = new InteractionAdapter(details, this , getChannelID());
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long rowId) {
                // position indexes details directly, since no header rows are added to this
                // ListView.
                InteractionListDetail detail = details.get(position);
                Intent intent = null;
                if (isCommentMode) {
                    // In comment mode only types 5 to 7 open a screen; any other type leaves
                    // intent null and the tap does nothing. For example, type 6 opens the comment
                    // detail without an anchor id, while types 5 and 7 also pass the comment id as
                    // the anchor.
                    if(detail.type >= 5 && detail.type <= 7) {

                        intent = new Intent(InteractionListActivity.this, CommentDetailActivity.class);
                        Bundle bundle = new Bundle();
                        // The int id is turned into a String by concatenation, so 42 becomes "42".
                        bundle.putString("KEY_KNOWLEDGE_ID", "" + detail.id);
                        bundle.putString("KEY_COMMENT_ID", detail.commentid);
                        if (detail.type != 6) {
                            bundle.putString("KEY_COMMENT_ANCHOR_ID", detail.commentid);
                        }
                        intent.putExtras(bundle);
                    }
                } else {
                    // In material mode types 1 to 4 open the note comment page with the id as a
                    // long. Every other type, including 0 or a negative value, opens the note
                    // comment detail page.
                    if (detail.type >= 1 && detail.type <= 4) {
                        intent = new Intent(InteractionListActivity.this, NoteCommentActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putLong("KEY_NOTE_MATERIAL_ID", detail.id);
                        bundle.putInt("KEY_INTERACTION_TYPE", detail.type);
                        bundle.putString("KEY_COMMENT_ID", detail.commentid);
                        bundle.putBoolean("KEY_MOVE_TO_FIRST_COMMENT", false);
                        intent.putExtras(bundle);
                    } else {
                        intent = new Intent(InteractionListActivity.this, NoteCommentDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("KEY_NOTE_COMMENT_ID", "" + detail.id);
                        bundle.putString("KEY_COMMENT_ANCHOR_ID", detail.commentid);
                        intent.putExtras(bundle);
                    }
                }


                // The null check covers comment-mode rows whose type is outside 5 to 7.
                if (intent != null) {
                    startActivity(intent);
                }

            }
        });
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showLoading();
    }

    private void hideLoading() {
        // The null check lets this run without failing if the view field was never bound.
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSuccess(NRequest request, NResponse response) {
        hideLoading();

        try {
            // fastjson maps the reply's result data onto InteractionListData; any exception is
            // caught below.
            InteractionListData listData = JSONObject.parseObject(response.getResultData(),InteractionListData.class);
            // A null, missing or empty list leaves the previous rows on screen, so an empty reply
            // never clears data that was already shown.
            if (listData != null && listData.interactionList != null && !listData.interactionList.isEmpty()) {
                details.clear();
                details.addAll(listData.interactionList);
                adapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // A parse failure is only logged. The rows stay as they were, and the loading view is
            // already hidden above.
            Logger.info("InteractionListActivity","onSuccess(): parse Josn String error:" + e.toString());
        }
    }

    @Override
    public void onFailed(NRequest request, String result) {
        // Only the loading view is hidden; with no rows loaded, the empty view then shows.
        hideLoading();
    }

    /**
     * Nothing is done here, so the loading view stays visible.
     */
    @Override
    public void onBadNetWork(NRequest request) {

    }


    public void onInteractionListClickEvent(InteractionEvent event) {

    }

    /**
     * Always true. onSuccess and onFailed change views and adapter data, which Android only
     * permits on the main thread.
     */
    @Override
    public boolean needRunUIThread() {
        return true;
    }
}
