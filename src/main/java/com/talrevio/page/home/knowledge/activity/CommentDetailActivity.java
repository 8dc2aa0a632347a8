/*
 * Shows one first-level comment with its replies and lets the user reply either to it or to a
 * single reply. Data arrives in one of two ways: a CommentInfo parcelled in the intent, or a
 * knowledge id and comment id that start two queries. Results come back as EventBus events handled
 * on the main thread, which fill commentList and the adapter's header. Click events set the reply
 * target fields, the send listener reads them, and a successful add resets them to point at the
 * first comment. Two scroll helpers bring an adapter position to the top of the list.
 */
package com.talrevio.page.home.knowledge.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talrevio.component.utils.ToastUtils;
import com.talrevio.component.widget.LoadingView;
import com.talrevio.framework.NActivity;
import com.talrevio.framework.injector.InjectNEvent;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.framework.injector.PageTrack;
import com.talrevio.page.home.knowledge.KnowledgeActions;
import com.talrevio.page.home.knowledge.adapter.CommentListAdapter;
import com.talrevio.page.home.knowledge.data.comment.CommentInfo;
import com.talrevio.page.home.knowledge.data.comment.CommentInfo2;
import com.talrevio.page.home.knowledge.event.comment.AddCommentEvent;
import com.talrevio.page.home.knowledge.event.comment.AddCommentPriseEvent;
import com.talrevio.page.home.knowledge.event.comment.ClickPriseEvent;
import com.talrevio.page.home.knowledge.event.comment.FirstCommentDetailEvent;
import com.talrevio.page.home.knowledge.event.comment.QueryCommentDetailEvent;
import com.talrevio.page.home.knowledge.event.comment.SecondEventClickEvent;
import com.talrevio.page.home.knowledge.view.PublishView;
import com.talrevio.page.home.knowledge.view.SeparatorLineDecoration;
import com.talrevio.page.home.note.event.comment.FirstCommentClickEvent;
import com.talrevio.sdk.log.Logger;
import com.talrevio.sdk.tools.TaskExecutor;
import com.talrevio.services.login.LoginService;
import com.latteread3.android.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 评论详情页.
 */
@InjectNEvent(channel = InjectNEvent.Channel.Self) @PageTrack(pageName = "CommentDetailActivity")
public class CommentDetailActivity extends NActivity implements View.OnClickListener
{
    @InjectView(R.id.view_title_back) private View titleBackView;
    @InjectView(R.id.textview_title) private TextView titleView;
    @InjectView(R.id.recycleview_comment_detail) private RecyclerView commentRecyclerView;
    @InjectView(R.id.publishview_comment_publish) private PublishView publishView;
    @InjectView(R.id.loadingview_knowledge_comment) LoadingView loadingView;

    /**
     * The same list object is handed to the adapter in initRecyclerView and is only changed in
     * place here, each change followed by notifyDataSetChanged.
     */
    private List<CommentInfo2> commentList = new ArrayList<>();
    private CommentListAdapter commentAdapter;
    /**
     * First-level comment shown as the header; null until the intent parcel or a
     * FirstCommentDetailEvent supplies it. The praise, add and first-comment click handlers read
     * it directly, so they expect it to be set before those events arrive.
     */
    private CommentInfo commentInfo;

    private LinearLayoutManager layoutManager;
    private String knowledgeId;
    /**
     * String form of commentInfo.commentid, set by refreshFirstComment and sent as the parent id
     * of every new reply.
     */
    private String firstCommentId;
    // 评论id
    private String commentId;
    // 二级评论id
    private String replyCommentId;
    // 可以被评论的用户id
    private String replyUserId;

    // 被评论的内容
    private String replyContent = "";
    // 上一次被点击的评论id
    private String lastReplyCommentId = "";
    /**
     * secondCommentid of a reply to scroll to once, read only in the id-based path of loadData and
     * set to null after the first reply list is handled.
     */
    private String anchorCommentId = "";

    /**
     * Index in commentList of the anchor reply; 0 means no scroll, and it is reset to 0 after each
     * reply list is handled.
     */
    int anchorPosition = 0;

    @Override protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_comment_detail);
        super.onCreate(savedInstanceState);

        initViews();

        // Must run before loadData, because the parcel path calls refreshFirstComment, which uses
        // commentAdapter.
        initRecyclerView();

        loadData();

        initListeners();
    }

    private void initListeners()
    {
        loadingView.setOnRetryListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                // Retry reruns the whole intent-driven load, so both queries are sent again in the
                // id-based path.
                loadingView.showLoading();
                loadData();
            }
        });

        publishView.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override public void onFocusChange(View v, boolean hasFocus)
            {
            }
        });

        // Sends whatever target the last click or successful add left in replyCommentId,
        // replyUserId and replyContent; the loading dialog shown here is dismissed in
        // onAddCommentEvent.
        publishView.setSendListener(new View.OnClickListener()
        {
            @Override public void onClick(View v)
            {
                if (TextUtils.isEmpty(publishView.getContent()))
                {
                    return;
                }

                // The check is >= 500, so 499 characters is the longest accepted text and exactly
                // 500 triggers the toast.
                if (publishView.getContent().length() >= 500)
                {
                    ToastUtils.toast("评论不能超过500字哦");
                    return;
                }
                showLoadingDialog();
                KnowledgeActions.addSecondComment(getChannelID(), firstCommentId, replyCommentId, replyUserId, publishView.getContent(),
                        replyContent);
            }
        });
    }

    /**
     * With no intent extras nothing is queried and the views stay as initialized.
     */
    private void loadData()
    {
        if (getIntent() == null || getIntent().getExtras() == null)
        {
            return;
        }
        Bundle bundle = getIntent().getExtras();

        // Parcel path: the header is drawn at once from the parcel, so only the reply list is
        // queried, behind the loading dialog rather than loadingView.
        if (bundle.containsKey("KEY_COMMENT_DETAIL"))
        {
            commentInfo = bundle.getParcelable("KEY_COMMENT_DETAIL");
            refreshFirstComment();
            showLoadingDialog();
            KnowledgeActions.queryCommentDetail(getChannelID(), commentInfo.commentid + "");
        }
        else
        {
            // Id path: the header and the replies are both queried, and loadingView stays up until
            // onQueryFirstCommentInfo hides it or shows the error state.
            knowledgeId = bundle.getString("KEY_KNOWLEDGE_ID");
            commentId = bundle.getString("KEY_COMMENT_ID");

            loadingView.showLoading();
            KnowledgeActions.queryFirstCommentDetail(getChannelID(), knowledgeId, commentId);
            KnowledgeActions.queryCommentDetail(getChannelID(), "" + commentId);
            anchorCommentId = bundle.getString("KEY_COMMENT_ANCHOR_ID");
        }
    }

    /**
     * 刷新一级评论.
     */
    private void refreshFirstComment()
    {
        // Until commentInfo is set, firstCommentId stays null and the hint is not changed.
        if (commentInfo == null)
        {
            return;
        }
        commentAdapter.setFirstCommentInfo(commentInfo);
        commentAdapter.notifyDataSetChanged();

        firstCommentId = commentInfo.commentid + "";
        publishView.setHintString("回复 " + commentInfo.nickname);
    }

    private void initViews()
    {
        titleView.setText("评论详情");
        titleBackView.setOnClickListener(this);
    }

    private void initRecyclerView()
    {
        commentAdapter = new CommentListAdapter(commentList, this,getChannelID());
        layoutManager = new LinearLayoutManager(this);

        commentRecyclerView.setLayoutManager(layoutManager);
        commentRecyclerView.setAdapter(commentAdapter);

        commentRecyclerView.addItemDecoration(new SeparatorLineDecoration(this));
    }

    @Override public void onClick(View v)
    {
        int id = v.getId();
        switch (id)
        {
            case R.id.view_title_back:
                finish();
                break;
        }
    }

    public void onQueryFirstCommentDetail(CommentInfo commentInfo)
    {
    }

    /**
     * Always praises the first-level comment, whatever the event holds; the outcome arrives as
     * AddCommentPriseEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onClickPriseEvent(ClickPriseEvent event)
    {
        KnowledgeActions.addCommentPraise(getChannelID(), "" + commentInfo.commentid);
    }

    /**
     * Replaces the whole reply list, so replies added locally before this arrives are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) public void onQueryCommentDetailEvent(QueryCommentDetailEvent event)
    {
        logDebug("onQueryCommentDetailEvent():" + (event == null ? "null" : event.toString()));
        dismissLoadingDialog();

        if (event == null || event.list == null)
        {
            return;
        }

        commentList.clear();
        commentList.addAll(event.list);

        // Finds the first reply whose secondCommentid, as a string, equals the anchor. With anchor
        // "42" and reply ids 10, 42, 77, anchorPosition becomes 1.
        if (!TextUtils.isEmpty(anchorCommentId))
        {
            for (int i = 0; i < commentList.size(); i++)
            {
                if (TextUtils.equals(anchorCommentId, "" + commentList.get(i).secondCommentid))
                {
                    anchorPosition = i;
                    break;
                }
            }
        }

        // A match at index 0 and no match both leave 0, so neither scrolls; the scroll runs before
        // notifyDataSetChanged, against the rows currently laid out.
        if (anchorPosition != 0)
        {
            scrollToPosition2(anchorPosition);
        }
        // Clearing both values keeps later list refreshes from jumping back to the anchor.
        anchorCommentId = null;
        anchorPosition = 0;

        commentAdapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onQueryFirstCommentInfo(FirstCommentDetailEvent event)
    {
        if (loadingView == null)
        {
            return;
        }
        logDebug("onQueryFirstCommentInfo():" + (event == null ? "null" : event.toString()));
        // A null comment shows the error state, whose retry listener calls loadData again.
        if (event.commentInfo == null)
        {
            loadingView.showError();
        }
        else
        {
            loadingView.hide();
            this.commentInfo = event.commentInfo;
            refreshFirstComment();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onAddCommentPriseEvent(AddCommentPriseEvent event)
    {
        logDebug("onAddCommentPriseEvent():" + (event == null ? "null" : event.toString()));
        // On success the counts are updated locally (isZan set to 1, zanCount + 1) instead of
        // being queried again.
        if (event != null && event.success)
        {
            commentInfo.isZan = 1;
            commentInfo.zanCount++;
            refreshFirstComment();
        }
        else
        {
            ToastUtils.toast("操作失败，请稍后重试");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onAddCommentEvent(AddCommentEvent event)
    {
        logDebug("onAddCommentEvent():" + (event == null ? "null" : event.toString()));
        dismissLoadingDialog();
        // A commentid of -1 marks a failed add.
        if (event == null || event.commentid == -1)
        {
            ToastUtils.toast("发表评论失败，请稍后重试1");
            return;
        }
        ToastUtils.toast("发表评论成功");
        publishView.setContent("");
        publishView.clearFocus();
        publishView.hideSoftInput();

        // The new reply is built locally from the login data and the event fields, with no reload
        // from the server.
        CommentInfo2 commentInfo2 = new CommentInfo2();
        commentInfo2.commentid = event.commentid;
        commentInfo2.headImg = LoginService.getUserImgUrl();
        commentInfo2.secondCommentUserid = LoginService.userId;
        commentInfo2.secondCommentNickname = LoginService.getUserName();
        commentInfo2.secondCommentType = event.type;
        commentInfo2.commentTime = event.commentTime;
        commentInfo2.secondCommentContent = event.content;

        // Reply to a reply: the replied-to nickname comes from the first list entry whose author
        // id matches; if none matches it stays unset.
        if (!TextUtils.isEmpty(event.beReplyUserid))
        {
            for (int i = 0, n = commentList.size(); i < n; i++)
            {
                CommentInfo2 cinfo = commentList.get(i);
                if (event.beReplyUserid.equals(cinfo.secondCommentUserid))
                {
                    commentInfo2.secondCommentBeReplyNickname = cinfo.secondCommentNickname;
                    break;
                }
            }
            commentInfo2.secondCommentBeReplyContent = event.replyContent;
        }
        else
        {
            // 回复一级评论
            if (!TextUtils.isEmpty(commentInfo.userid) && commentInfo.userid.equals(LoginService.userId))
            {
                commentInfo.isReplyFirst = 1;
                commentInfo.commentCount++;
                refreshFirstComment();
            }
        }
        commentInfo2.secondCommentBeReplyUserid = event.beReplyUserid;

        // New replies go to index 0, and the view then scrolls to position 0.
        commentList.add(0, commentInfo2);
        commentAdapter.notifyDataSetChanged();

        // After any successful add the target falls back to the first-level comment, with no
        // replied-to user or quoted text.
        replyCommentId = "" + commentInfo.commentid;
        replyUserId = "";
        replyContent = "";
        lastReplyCommentId = "";
        scrollToPosition2(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN) public void onSecondEventClickEvent(final SecondEventClickEvent event)
    {
        // Positions outside commentList are ignored.
        if (event.position < 0 || commentList == null || event.position >= commentList.size())
        {
            return;
        }

        final CommentInfo2 info = commentList.get(event.position);

        // Switching to a different reply while text is typed copies that text to the clipboard and
        // clears the box, so the draft is not sent to the wrong target.
        if (!TextUtils.equals(lastReplyCommentId, info.secondCommentid + ""))
        {
            if (!TextUtils.isEmpty(publishView.getContent()))
            {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText(null, publishView.getContent());
                cm.setPrimaryClip(mClipData);
                ToastUtils.toast("刚才的输入已复制到剪贴板");
                publishView.setContent("");
            }
        }

        lastReplyCommentId = info.secondCommentid + "";

        replyCommentId = info.secondCommentid + "";
        replyUserId = info.secondCommentUserid;
        publishView.setHintString("回复 " + info.secondCommentNickname);
        publishView.requestCommentFocus();
        publishView.showSoftInput();
        replyContent = info.secondCommentContent;

        // Submitted with a 200 ms delay, after the soft keyboard is requested; it scrolls to the
        // adapter position one past the list index.
        TaskExecutor.submitTask(new Runnable()
        {
            @Override public void run()
            {
                smoothScrollToPosition2(event.position + 1);
            }
        }, true, 200);
    }


    @Subscribe(threadMode = ThreadMode.MAIN) public void onFirstCommentEventClickEvent(FirstCommentClickEvent event)
    {
        // The clipboard step runs only when firstCommentId differs from commentInfo's id as a
        // string.
        if (!TextUtils.equals(firstCommentId, commentInfo.commentid + ""))
        {
            if (!TextUtils.isEmpty(publishView.getContent()))
            {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData mClipData = ClipData.newPlainText(null, publishView.getContent());
                cm.setPrimaryClip(mClipData);
                ToastUtils.toast("刚才的输入已复制到剪贴板");
                publishView.setContent("");
            }
        }
        refreshFirstComment();
        // Sets the target to the first-level comment in the same way a successful add does.
        replyCommentId = "" + commentInfo.commentid;
        replyUserId = "";
        replyContent = "";
        lastReplyCommentId = "";
        publishView.requestCommentFocus();
        publishView.showSoftInput();
        smoothScrollToPosition2(0);
    }

    /**
     * Three cases: at or above the first visible row, a plain jump; a visible row, a scroll by its
     * top offset so it lands at the top; below the last visible row, a plain jump that brings it
     * into view.
     */
    private void scrollToPosition2(int position)
    {
        LinearLayoutManager mLayoutManager = (LinearLayoutManager) commentRecyclerView.getLayoutManager();
        int firstItem = mLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLayoutManager.findLastVisibleItemPosition();
        logDebug("scrollToPosition():" + firstItem + "  " + lastItem + "  " + position);

        if (position <= firstItem)
        {
            commentRecyclerView.scrollToPosition(position);
        }
        else if (position <= lastItem)
        {
            // parentindex counts the attached children above the first visible one. With firstItem
            // 5 and child 0 at layout position 4, parentindex is 1, and position 7 maps to child
            // index 7 - 5 + 1 = 3.
            int parentindex = firstItem - commentRecyclerView.getChildLayoutPosition(mLayoutManager.getChildAt(0));
            logDebug("view offsetindex:" + parentindex);

            int top = mLayoutManager.getChildAt(position - firstItem + parentindex).getTop();
            commentRecyclerView.scrollBy(0, top);
        }
        else
        {
            commentRecyclerView.scrollToPosition(position);
            logDebug("move is true");
        }
    }

    /**
     * Animated twin of scrollToPosition2 with the same three cases and the same child-index
     * arithmetic.
     */
    private void smoothScrollToPosition2(int position)
    {
        LinearLayoutManager mLayoutManager = (LinearLayoutManager) commentRecyclerView.getLayoutManager();
        int firstItem = mLayoutManager.findFirstVisibleItemPosition();
        int lastItem = mLayoutManager.findLastVisibleItemPosition();
        logDebug("smoothScrollToPosition():" + firstItem + "  " + lastItem + "  " + position);

        if (position <= firstItem)
        {
            commentRecyclerView.smoothScrollToPosition(position);
        }
        else if (position <= lastItem)
        {
            int parentindex = firstItem - commentRecyclerView.getChildLayoutPosition(mLayoutManager.getChildAt(0));
            logDebug("view offsetindex:" + parentindex);

            int top = mLayoutManager.getChildAt(position - firstItem + parentindex).getTop();
            commentRecyclerView.smoothScrollBy(0, top);
        }
        else
        {
            commentRecyclerView.smoothScrollToPosition(position);
            logDebug("move is true");
        }
    }

    /**
     * Every debug message of this screen goes to Logger.info under the tag
     * "CommentDetailActivity".
     */
    private void logDebug(String log)
    {
        Logger.info("CommentDetailActivity", log);
    }
}
