/*
 * Shows one first-level note comment with its replies and lets the user praise it or post replies
 * to it or to any reply. onCreate sets the layout and sets up the title bar and list, then
 * loadData reads the comment ids from the intent and sends two NoteService requests tagged with
 * getChannelID(). The results come back as EventBus events on the main thread, and the handlers
 * fill the shared fields firstCommentInfo and commentList and refresh the adapter. Tapping a
 * comment sets the reply-target fields, the send button passes them to
 * NoteService.addSecondComment, and a successful post inserts the new reply locally and resets the
 * target to the first comment.
 */
package com.talrevio.page.home.note.activity;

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
import com.talrevio.framework.injector.PageTrack;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.page.home.knowledge.adapter.CommentListAdapter;
import com.talrevio.page.home.knowledge.data.comment.CommentInfo;
import com.talrevio.page.home.knowledge.data.comment.CommentInfo2;
import com.talrevio.page.home.knowledge.event.comment.ClickPriseEvent;
import com.talrevio.page.home.knowledge.event.comment.SecondEventClickEvent;
import com.talrevio.page.home.knowledge.view.PublishView;
import com.talrevio.page.home.knowledge.view.SeparatorLineDecoration;
import com.talrevio.page.home.note.NoteService;
import com.talrevio.page.home.note.event.comment.AddNoteCommentEvent;
import com.talrevio.page.home.note.event.comment.AddNoteCommentPriseEvent;
import com.talrevio.page.home.note.event.comment.FirstCommentClickEvent;
import com.talrevio.page.home.note.event.comment.QueryNoteCommentDetailEvent;
import com.talrevio.page.home.note.event.comment.QueryNoteCommentListEvent;
import com.talrevio.sdk.log.Logger;
import com.talrevio.sdk.tools.TaskExecutor;
import com.talrevio.services.login.LoginService;
import com.latteread3.android.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 想法评论详情页
 */
@InjectNEvent(channel = InjectNEvent.Channel.Self)
@PageTrack(pageName = "CommentDetailActivity")
public class NoteCommentDetailActivity extends NActivity implements View.OnClickListener {
    @InjectView(R.id.view_title_back)
    private View backView;
    @InjectView(R.id.textview_title)
    private TextView titleView;
    @InjectView(R.id.recycleview_comment_detail)
    private RecyclerView recyclerView;
    @InjectView(R.id.publishview_comment_publish)
    private PublishView publishView;
    @InjectView(R.id.loadingview_knowledge_comment)
    private LoadingView loadingView;

    private CommentListAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * The same list object is handed to the adapter in initRecyclerView; handlers change it in
     * place with clear, addAll and add(0, ...) and then call notifyDataSetChanged.
     */
    private List<CommentInfo2> commentList = new ArrayList<>();
    /**
     * Only onQueryNoteCommentListEvent sets this. The praise, add-reply and first-click handlers
     * read its fields directly, so they depend on that event having arrived first.
     */
    private CommentInfo firstCommentInfo;

    private String commentId;
    private String materialId;

    /**
     * Holds the string form of firstCommentInfo.commentid and is written only in
     * updateFirstComment.
     */
    private String firstCommentId;
    /**
     * The reply target: replyCommentId, replyUserId and replyContent are set by the last tapped
     * comment and are reset to the first comment after a successful post. replyCommentId stays
     * null until one of those happens.
     */
    private String replyCommentId;
    private String replyUserId;
    private String replyContent = "";
    /**
     * Remembers the last tapped reply, so that a tap on a different reply moves the unsent draft
     * to the clipboard while a second tap on the same reply keeps it.
     */
    private String selectedSecondCommentId = "";

    /**
     * anchorId is the secondCommentid taken from the intent that the list should jump to, and
     * anchorPosition is its index once found. It goes back to 0 after every list load.
     */
    private String anchorId = "";
    private int anchorPosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the views already exist when the base
        // class's onCreate runs.
        setContentView(R.layout.activity_comment_detail);
        super.onCreate(savedInstanceState);

        initTitleBar();
        initRecyclerView();
        loadData();
        setListeners();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.view_title_back:
                finish();
                break;
        }
    }

    /**
     * On retry, loadData reads the extras again and sends both queries again. When the input gets
     * focus, the list scrolls to its last item.
     */
    private void setListeners() {
        loadingView.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadingView.showLoading();
                loadData();
            }
        });
        publishView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    scrollToPosition3(adapter.getItemCount() - 1);
                }
            }
        });
        publishView.setSendListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is ignored, and a length of 500 or more is refused, so at most 499
                // characters are sent. The loading dialog shown here is closed in
                // onAddNoteCommentEvent.
                if (!TextUtils.isEmpty(publishView.getContent())) {
                    if (publishView.getContent().length() >= 500) {
                        ToastUtils.toast("评论不能超过500字哦");
                    } else {
                        showLoadingDialog();
                        // The reply target sent here is whatever the last comment tap or the last
                        // successful post left in the three reply fields.
                        NoteService.addSecondComment(getChannelID(), firstCommentId , replyCommentId,replyUserId, publishView.getContent(),replyContent);
                    }
                }
            }
        });
    }

    private void loadData() {
        // Without extras, nothing is requested and the loading view is hidden. Each call issues
        // both queries again and shows the loading state until an event arrives.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            commentId = bundle.getString("KEY_NOTE_COMMENT_ID");
            materialId = bundle.getString("KEY_NOTE_MATERIAL_ID");
            anchorId = bundle.getString("KEY_COMMENT_ANCHOR_ID");

            NoteService.queryMaterialFirstComment(getChannelID(), materialId, commentId);
            NoteService.queryCommentDetail(getChannelID(), commentId);
            loadingView.showLoading();
        } else {
            loadingView.hide();
        }
    }

    /**
     * Passes the first comment to the adapter and refreshes the whole list. It also records
     * firstCommentId and resets the input hint to reply to the first commenter, which undoes any
     * hint set by tapping a reply.
     */
    private void updateFirstComment() {
        if (firstCommentInfo != null) {
            adapter.setFirstCommentInfo(firstCommentInfo);
            adapter.notifyDataSetChanged();
            firstCommentId = firstCommentInfo.commentid + "";
            publishView.setHintString("回复 " + firstCommentInfo.nickname);
        }
    }

    private void initTitleBar() {
        titleView.setText("评论详情");
        backView.setOnClickListener(this);
    }

    private void initRecyclerView() {
        adapter = new CommentListAdapter(commentList, this, getChannelID());
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SeparatorLineDecoration(this));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickPriseEvent(ClickPriseEvent event) {
        // Always praises the first comment, whatever the event carries. The result arrives as
        // AddNoteCommentPriseEvent.
        NoteService.addCommentPraise(getChannelID(), firstCommentInfo.commentid + "");
    }

    //1级评论
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQueryNoteCommentListEvent(QueryNoteCommentListEvent event) {
        log("onQueryCommentListEvent():" + (event == null ? "" : event.toString()));
        // If commentData is null, the previous firstCommentInfo is kept. So a later empty response
        // still shows the comment already loaded, and the error state appears only when no first
        // comment has ever been received.
        if (publishView != null) {
            if (event.commentData!=null){
                firstCommentInfo = event.getFirstCommitInfo();
            }
            if (firstCommentInfo != null) {
                loadingView.hide();
                updateFirstComment();
            } else {
                loadingView.showError();
            }
        }
    }

    //评论列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQueryNoteCommentDetailEvent(QueryNoteCommentDetailEvent event) {
        log("onQueryCommentDetailEvent():" + (event == null ? "null" : event.toString()));
        // The reply list is replaced as a whole. A null list leaves the current rows and the
        // anchor unchanged.
        if (event.list != null) {
            commentList.clear();
            commentList.addAll(event.list);

            // The anchor is matched by string against secondCommentid. For example, with anchorId
            // "42" and rows whose ids are 7 and 42, anchorPosition becomes 1.
            if(!TextUtils.isEmpty(anchorId)){
                for (int i = 0; i < commentList.size(); i++) {
                    if(TextUtils.equals(anchorId,commentList.get(i).secondCommentid+"")){
                        anchorPosition = i;
                        break;
                    }
                }
            }

            // Index 0 is the default when nothing matches, so no scroll happens in that case or
            // when the anchor is the first row.
            if (anchorPosition != 0) {
                scrollToPosition3(anchorPosition);
            }
            // Clearing the anchor means later list events don't search again, until a retry makes
            // loadData read it again from the extras.
            anchorId=null;

            adapter.notifyDataSetChanged();

            anchorPosition=0;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddCommentPriseEvent(AddNoteCommentPriseEvent event) {
        log("onAddCommentPriseEvent():" + (event == null ? "null" : event.toString()));
        // On success, the praised state and count are updated locally instead of querying again.
        if (event.success) {
            firstCommentInfo.isZan = 1;
            firstCommentInfo.zanCount++;
            updateFirstComment();
        } else {
            ToastUtils.toast("操作失败，请稍后重试");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddNoteCommentEvent(AddNoteCommentEvent event) {
        log("onAddCommentEvent():" + (event == null ? "null" : event.toString()));
        dismissLoadingDialog();
        // A commentid of -1 means the post failed. Any other value is the new reply's id.
        if (event.commentid != -1) {
            publishView.setContent("");
            publishView.clearFocus();
            publishView.hideSoftInput();
            // Builds the new row from the event fields and the logged-in user's data, so the list
            // doesn't have to be loaded again.
            CommentInfo2 info = new CommentInfo2();
            info.commentid = firstCommentInfo.commentid;
            info.secondCommentid = event.commentid;
            info.headImg = LoginService.getUserImgUrl();
            info.secondCommentUserid = LoginService.userId;
            info.secondCommentNickname = LoginService.getUserName();
            info.secondCommentType = event.type;
            info.commentTime = event.commentTime;
            info.secondCommentContent = event.content;
            // For a reply to a reply, the first row written by the replied-to user supplies their
            // nickname. If no row matches, the nickname stays unset.
            if (!TextUtils.isEmpty(event.beReplyUserid)) {
                for (int i = 0; i < commentList.size(); i++) {
                    CommentInfo2 info2 = commentList.get(i);
                    if (event.beReplyUserid.equals(info2.secondCommentUserid)) {
                        info.secondCommentBeReplyNickname = info2.secondCommentNickname;
                        break;
                    }
                }
                info.secondCommentBeReplyContent = event.replyContent;
            } else {
                // For a direct reply to the first comment, its reply flag and count are raised
                // only when the first comment's author is the current user.
                if(!TextUtils.isEmpty(firstCommentInfo.userid)&&firstCommentInfo.userid.equals(LoginService.userId)){
                    firstCommentInfo.isReplyFirst = 1;
                    firstCommentInfo.commentCount++;
                    updateFirstComment();
                }
            }
            info.secondCommentBeReplyUserid = event.beReplyUserid;
            // New replies go in at index 0 and the view scrolls there, so the user sees their post
            // at the top.
            commentList.add(0, info);
            adapter.notifyDataSetChanged();
            // After posting, the target goes back to the first comment, so the next send is a
            // direct reply unless another reply is tapped.
            replyCommentId = firstCommentInfo.commentid + "";
            replyUserId = "";
            replyContent = "";
            scrollToPosition3(0);
        } else {
            ToastUtils.toast("发表评论失败，请稍后重试");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFirstEventClickEvent(FirstCommentClickEvent event) {
        log("onFirstEventClickEvent():");
        // The draft moves to the clipboard and is cleared only when firstCommentId doesn't match
        // the current first comment's id. Otherwise the draft stays in the input.
        if (!TextUtils.equals(firstCommentId, firstCommentInfo.commentid + "")) {
            if (!TextUtils.isEmpty(publishView.getContent())) {
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cm.setPrimaryClip(ClipData.newPlainText(null, publishView.getContent()));
                ToastUtils.toast("刚才的输入已复制到剪贴板");
                publishView.setContent("");
            }
        }
        updateFirstComment();
        replyCommentId = firstCommentInfo.commentid + "";
        replyUserId = "";
        replyContent = "";
        publishView.requestCommentFocus();
        publishView.showSoftInput();
        smoothScrollToPosition3(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSecondEventClickEvent(final SecondEventClickEvent event) {
        // Taps whose position falls outside commentList are ignored.
        if (event.position >= 0 && commentList != null && event.position < commentList.size()) {
            final CommentInfo2 info = commentList.get(event.position);
            if (!TextUtils.equals(selectedSecondCommentId, info.secondCommentid + "")) {
                if (!TextUtils.isEmpty(publishView.getContent())) {
                    ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // 将文本内容放到系统剪贴板里。
                    cm.setPrimaryClip(ClipData.newPlainText(null, publishView.getContent()));
                    ToastUtils.toast("刚才的输入已复制到剪贴板");
                    publishView.setContent("");
                }
            }
            selectedSecondCommentId = info.secondCommentid + "";
            replyCommentId = info.secondCommentid + "";
            replyUserId = info.secondCommentUserid;
            publishView.setHintString("回复 " + info.secondCommentNickname);
            publishView.requestCommentFocus();
            publishView.showSoftInput();
            // The replied-to text is kept so that addSecondComment can send it with the reply.
            replyContent = info.secondCommentContent;

            // The smooth scroll is deferred through TaskExecutor, with a delay argument of 200,
            // after the focus and soft-input calls. It targets the adapter position one past the
            // tapped list index.
            TaskExecutor.submitTask(new Runnable() {
                @Override
                public void run() {
                    smoothScrollToPosition3(event.position + 1);
                }
            }, true, 200);
        }
    }

    /**
     * 滑动到指定位置
     */
    private void scrollToPosition3(int position) {
        // Targets at or before the first visible item, or past the last visible one, are jumped to
        // with scrollToPosition. A target that is already on screen is scrolled by its child's
        // top, which brings it to the top edge.
        LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        //第一个可见位置
        int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        //最后一个可见位置
        int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
        log("scrollToPosition():" + firstItem + "  " + lastItem + "  " + position);

        if (position <= firstItem) {
            //如果跳转位置在第一个可见位置之前，就用scrollToPosition直接跳转
            recyclerView.scrollToPosition(position);
        } else if (position <= lastItem) {
            //如果跳转位置在第一个可见项之后，且已经显示在了屏幕里，就让它滚动一段距离
            int vindex = firstItem - recyclerView.getChildLayoutPosition(mLinearLayoutManager.getChildAt(0));
            log("view offsetindex:" + vindex);
            int top = mLinearLayoutManager.getChildAt(position - firstItem + vindex).getTop();
            recyclerView.scrollBy(0, top);
        } else {
            //如果要跳转的位置在当前可见项之后，且未显示在屏幕里，则直接滚动到该位置
            recyclerView.scrollToPosition(position);
            log("move is true");
        }
    }

    /**
     * 平滑滚动到指定位置
     */
    private void smoothScrollToPosition3(int position) {
        // Uses the same three cases as scrollToPosition3 but animates each of them. It serves the
        // tap handlers, while the instant version serves loads, posts and focus.
        LinearLayoutManager mLinearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        //第一个可见位置
        int firstItem = mLinearLayoutManager.findFirstVisibleItemPosition();
        //最后一个可见位置
        int lastItem = mLinearLayoutManager.findLastVisibleItemPosition();
        log("smoothScrollToPosition():" + firstItem + "  " + lastItem + "  " + position);

        if (position <= firstItem) {
            //如果跳转位置在第一个可见位置之前，就smoothScrollToPosition可以直接跳转，
            recyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            //如果跳转位置在第一个可见项之后，且已经显示在了屏幕里，就让它滚动一段距离
            int vindex = firstItem - recyclerView.getChildLayoutPosition(mLinearLayoutManager.getChildAt(0));
            log("view offsetindex:" + vindex);
            int top = mLinearLayoutManager.getChildAt(position - firstItem + vindex).getTop();
            recyclerView.smoothScrollBy(0, top);
        } else {
            //如果要跳转的位置在当前可见项之后，且未显示在屏幕里，则直接平滑滚动到该位置
            recyclerView.smoothScrollToPosition(position);
            log("move is true");
        }
    }

    /**
     * Every message from this screen is logged under one fixed tag.
     */
    private void log(String s) {
        Logger.info("CommentDetailActivity", s);
    }
}
