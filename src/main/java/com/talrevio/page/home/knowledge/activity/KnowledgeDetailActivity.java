/*
 * Shows the detail of one knowledge item, loaded by the id in the launching intent through
 * KnowledgeActions, with the answer returned to onQueryKnowledgeDetail by KnowledgeDetailListener.
 * KnowledgeDetailAdapter, built with this activity, is told to refreshData after each change to
 * knowledgeInfo. Operation results and share data arrive as EventBus events on the main thread. A
 * successful share query opens KnowledgeShareActivity for a result, and its returned counts are
 * copied back into knowledgeInfo. Tapping the introduction area opens the book detail page for the
 * item's book.
 */
package com.talrevio.page.home.knowledge.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrevio.component.utils.ToastUtils;
import com.talrevio.component.widget.LoadingView;
import com.talrevio.framework.NActivity;
import com.talrevio.framework.injector.InjectNEvent;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.framework.injector.PageTrack;
import com.talrevio.page.home.knowledge.KnowledgeActions;
import com.talrevio.page.home.knowledge.data.KnowledgeInfo;
import com.talrevio.page.home.knowledge.event.OperatorEvent;
import com.talrevio.page.home.knowledge.event.QueryShareEvent;
import com.talrevio.page.home.knowledge.listener.KnowledgeDetailListener;
import com.talrevio.page.reader.bookdetail.BookDetailPageActivity;
import com.talrevio.sdk.log.Logger;
import com.latteread3.android.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@InjectNEvent(channel = InjectNEvent.Channel.Self)
@PageTrack(pageName = "KnowledgeDetailActivity")
public class KnowledgeDetailActivity extends NActivity implements View.OnClickListener
{
    @InjectView(R.id.view_title_back)
    private View backView;
    @InjectView(R.id.textview_title)
    private TextView titleText;

    @InjectView(R.id.loadingview_knowledge_detail)
    private LoadingView loadingView;
    private KnowledgeDetailAdapter detailAdapter;
    @InjectView(R.id.relativelayout_knowledge_introduction)
    private RelativeLayout introductionLayout;

    /**
     * Starts as an empty object until the detail answer replaces it with a new one.
     */
    public KnowledgeInfo knowledgeInfo = new KnowledgeInfo();

    /**
     * Request code for the share page; in onActivityResult the parameter of the same name hides
     * it, so it is read there as this.requestCode.
     */
    private int requestCode = 10;

    private KnowledgeActions requester = new KnowledgeActions();
    private KnowledgeDetailListener detailCallback;

    private String knowledgeId = "";


    @Override
    protected void onCreate(Bundle arg0)
    {
        setContentView(R.layout.activity_knowledge_detail);
        super.onCreate(arg0);

        // The callback and the adapter are created before loadFromIntent, because the query and
        // the retry listener set up there use them.
        detailCallback = new KnowledgeDetailListener(this);

        detailAdapter = new KnowledgeDetailAdapter(this);
        loadFromIntent();
        setupClickListeners();
        initTitle();
    }

    private void initTitle()
    {
        titleText.setText("小知识详情");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        logMessage("onActivityResult():");
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == this.requestCode)
        {
            if (data == null || data.getExtras() == null)
            {
                return;
            }

            Bundle bundle = data.getExtras();
            if (bundle.containsKey("KEY_KNOWLEDGE_INFO"))
            {
                KnowledgeInfo info = bundle.getParcelable("KEY_KNOWLEDGE_INFO");
                if (info != null)
                {
                    knowledgeInfo.isZan = info.isZan;
                    knowledgeInfo.isCollect = info.isCollect;
                    knowledgeInfo.zanCount = info.zanCount;
                    knowledgeInfo.collectCount = info.collectCount;
                    knowledgeInfo.commentCount = info.commentCount;
                    knowledgeInfo.shareCount = info.shareCount;
                    detailAdapter.refreshData();
                }
            }
        }
    }

    private void loadFromIntent()
    {
        // Missing extras show the error state at once, while extras without KEY_KNOWLEDGE_ID send
        // no query and leave the loading view untouched.
        if (getIntent() == null || getIntent().getExtras() == null)
        {
            loadingView.showError();
            return;
        }

        Bundle bundle = getIntent().getExtras();

        if (bundle.containsKey("KEY_KNOWLEDGE_ID"))
        {
            knowledgeId = bundle.getString("KEY_KNOWLEDGE_ID");
            loadingView.showLoading();

            // Retry only resends the query; it does not switch the loading view back to its
            // loading state.
            loadingView.setOnRetryListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    requester.queryKnowledgeDetail(getChannelID(), knowledgeId, detailCallback);
                }
            });

            requester.queryKnowledgeDetail(getChannelID(), knowledgeId, detailCallback);
        }
    }

    private void setupClickListeners()
    {
        backView.setOnClickListener(this);
        introductionLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        switch (id)
        {
            case R.id.view_title_back:
                onBackPressed();
                break;

            case R.id.relativelayout_knowledge_introduction:
                Intent intent = new Intent();
                // The book id is passed as a string, and the page is started with
                // FLAG_ACTIVITY_NEW_TASK.
                intent.putExtra("KEY_BOOKID", knowledgeInfo.bookid + "");
                intent.setClass(this, BookDetailPageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                this.startActivity(intent);
                break;
        }
    }

    public void onQueryKnowledgeDetail(KnowledgeInfo requestInfo)
    {
        // A null answer shows the error view, whose retry listener resends the query; otherwise
        // the new object replaces knowledgeInfo before the refresh.
        if (requestInfo == null)
        {
            loadingView.showError();
        } else
        {
            loadingView.hide();
            knowledgeInfo = requestInfo;
            detailAdapter.refreshData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOperatorEvent(OperatorEvent event)
    {
        // A failure shows a toast naming the operation; a success applies it locally through
        // reverseOp and then refreshes.
        if (!event.success)
        {
            ToastUtils.toast(event.getTipsOp() + "失败，请稍后重试");
        } else
        {
            knowledgeInfo.reverseOp(event.op);
            detailAdapter.refreshData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQueryShareEvent(QueryShareEvent event)
    {
        if (loadingView != null)
        {
            dismissLoadingDialog();
            // When share data arrives, the share page gets the current knowledgeInfo and the share
            // data, and it is started for a result so that onActivityResult can copy its returned
            // counts.
            if (event != null && event.data != null)
            {
                Intent intent = new Intent(this, KnowledgeShareActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("KEY_KNOWLEDGE_INFO", knowledgeInfo);
                bundle.putParcelable("KEY_KNOWLEDGE_SHARE", event.data);
                intent.putExtras(bundle);
                startActivityForResult(intent, requestCode);
            } else
            {
                ToastUtils.toast("获取分享数据失败，请稍后重试");
            }
        }
    }

    private void logMessage(String msg)
    {
        Logger.info("KnowledgeDetailActivity", msg);
    }
}
