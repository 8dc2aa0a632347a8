/*
 * Shows one knowledge item with its comment list in a RecyclerView, lets the user post and like
 * comments, and scrolls a chosen comment to the top. onCreate reads the item and comment ids from
 * the launching intent and asks KnowledgeActions for the detail and the comment list.
 * KnowledgeCommentListener delivers those answers to onQueryKnowledgeDetail, onQueryCommentList
 * and onAddCommentEvent, while operation, like, share, coupon and comment-click results arrive as
 * EventBus events on the main thread. knowledgeInfo and commentList are the objects the adapter
 * reads, so changes to them are followed by an adapter refresh. Comment i is scrolled to as
 * adapter position i + 1. On back, the current knowledgeInfo is returned as the result.
 */
package com.talrevio.page.home.knowledge.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.talrevio.component.router.Router;
import com.talrevio.component.utils.ToastUtils;
import com.talrevio.component.widget.InfoDialog;
import com.talrevio.component.widget.LoadingView;
import com.talrevio.framework.NActivity;
import com.talrevio.framework.injector.InjectNEvent;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.framework.injector.PageTrack;
import com.talrevio.page.home.knowledge.KnowledgeActions;
import com.talrevio.page.home.knowledge.adapter.KnowledgeCommentAdapter;
import com.talrevio.page.home.knowledge.data.KnowledgeInfo;
import com.talrevio.page.home.knowledge.data.comment.CommentData;
import com.talrevio.page.home.knowledge.data.comment.CommentInfo;
import com.talrevio.page.home.knowledge.event.OperatorEvent;
import com.talrevio.page.home.knowledge.event.QueryShareEvent;
import com.talrevio.page.home.knowledge.event.ShareClickEvent;
import com.talrevio.page.home.knowledge.event.comment.AddCommentEvent;
import com.talrevio.page.home.knowledge.event.comment.AddCommentPriseEvent;
import com.talrevio.page.home.knowledge.event.comment.ClickCommentEvent;
import com.talrevio.page.home.knowledge.listener.KnowledgeCommentListener;
import com.talrevio.page.home.knowledge.view.PublishView;
import com.talrevio.page.home.note.event.CouponViewClickEvent;
import com.talrevio.sdk.log.Logger;
import com.talrevio.sdk.tools.TaskExecutor;
import com.talrevio.services.login.LoginService;
import com.latteread3.android.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@InjectNEvent(channel = InjectNEvent.Channel.Self)
@PageTrack(pageName = "KnowledgeCommentActivity")
public class KnowledgeCommentActivity extends NActivity implements View.OnClickListener
{
    @InjectView(R.id.view_title_back)
    private View backView;
    @InjectView(R.id.loadingview_knowledge_comment)
    private LoadingView loadingView;

    @InjectView(R.id.recycleview_comment)
    private RecyclerView recyclerView;
    @InjectView(R.id.publishview_comment_publish)
    private PublishView publishView;

    private KnowledgeCommentAdapter adapter;
    private LinearLayoutManager layoutManager;

    /**
     * Starts as an empty object until the detail answer arrives; onQueryKnowledgeDetail replaces
     * it with a new object rather than filling this one.
     */
    private KnowledgeInfo knowledgeInfo = new KnowledgeInfo();

    /**
     * This same instance is handed to the adapter; it is only cleared, refilled or prepended to,
     * never reassigned, so the adapter keeps reading it.
     */
    private List<CommentInfo> commentList = new ArrayList<CommentInfo>();

    /**
     * The first onResume skips the comment reload because loadFromIntent already sent one from
     * onCreate.
     */
    private boolean firstResume = true;
    /**
     * Request code for KnowledgeShareActivity, matched again in onActivityResult.
     */
    private int shareRequestCode = 1;

    private KnowledgeActions requester = new KnowledgeActions();
    private KnowledgeCommentListener commentCallback;

    private boolean unusedFlag = false;
    private int unusedIndex = 0;

    /**
     * Id of the comment to scroll to once the list loads; an empty value means no target.
     */
    private String commentId = "";
    private boolean scrollToCommentOnLoad = true;

    /**
     * Read from the intent with a default of true; used only when no target comment id was given.
     */
    private boolean moveToFirstComment = true;

    private String knowledgeId = "";

    /**
     * Set when the scroll target lies below the visible rows; the scroll listener then finishes
     * the move once the target has been laid out.
     */
    private static boolean smoothScrollPending = false;
    /**
     * Adapter position that the pending finish should bring to the top.
     */
    private int pendingScrollPosition = 0;
    private InfoDialog couponDialog = null;


    @Override
    protected void onCreate(Bundle arg0)
    {
        setContentView(R.layout.activity_knowledge_comment);
        super.onCreate(arg0);

        // The callback must exist before loadFromIntent, which passes it to both queries.
        commentCallback = new KnowledgeCommentListener(this);

        loadFromIntent();
        setupTitleBack();
        initAdapter();
        setListeners();
    }

    private void setListeners()
    {
        publishView.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean hasFocus)
            {
                if (hasFocus)
                {
                    // When the input gains focus, the last adapter position is moved to the top of
                    // the list.
                    smoothMoveToPosition2(adapter.getItemCount() - 1);
                }
            }
        });

        publishView.setSendListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // add comment for knowledge
                if (TextUtils.isEmpty(publishView.getContent()))
                {
                    return;
                }

                // Content of 500 characters or more is refused with a toast, so 499 is the longest
                // text sent.
                if (publishView.getContent().length() >= 500)
                {
                    ToastUtils.toast("评论不能超过500字哦");
                    return;
                }

                // The loading dialog shown here is dismissed by onAddCommentEvent when the answer
                // comes back.
                showLoadingDialog();
                commentCallback.setContent(publishView.getContent());
                requester.addComment(getChannelID(), knowledgeInfo.lkid, publishView.getContent(), commentCallback);
            }
        });

        publishView.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean hasFocus)
            {
                if (hasFocus)
                {
                    smoothMoveToPosition2(adapter.getItemCount() - 1);
                }
            }
        });


        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                // Second half of smoothMoveToPosition2 for a target that was off screen:
                // scrollToPosition only brings it into view, so on the next scroll callback the
                // flag is cleared, making this run once, and the list is scrolled by the target
                // row's top to bring that row to the top.
                if (layoutManager == null)
                {
                    layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                }

                int first = layoutManager.findFirstVisibleItemPosition();
                if (smoothScrollPending)
                {
                    smoothScrollPending = false;
                    // Corrects for child 0 not being the first visible item; with first = 10 and
                    // child 0 at layout position 9, offsetIndex is 1, and a target of 12 gives
                    // child index 12 - 10 + 1 = 3.
                    int offsetIndex = first - recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
                    int currentIndex = pendingScrollPosition - first + offsetIndex;
                    logMessage("first:" + first + " offsetIndex:" + offsetIndex + "  currentindex:" + currentIndex);
                    // Only attached children can be measured; if the index falls outside them, the
                    // pending move is dropped.
                    if (currentIndex >= 0 && currentIndex < recyclerView.getChildCount())
                    {
                        View move = recyclerView.getChildAt(currentIndex);
                        int top = move.getTop();
                        logMessage("top:" + top);
                        recyclerView.scrollBy(0, top);
                    }
                }
            }
        });


        loadingView.setOnRetryListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Retry reloads both the detail and the comments, but only when an id is known;
                // with an empty id nothing happens.
                if (!TextUtils.isEmpty(knowledgeId))
                {
                    loadingView.showLoading();
                    requester.queryKnowledgeDetail(getChannelID(), knowledgeId, commentCallback);
                    requester.queryCommentList(getChannelID(), knowledgeId, commentCallback);
                }
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if (adapter != null)
        {
            adapter.updateShareData();
            adapter.notifyDataSetChanged();
        }

        // Later resumes reload the comments behind a loading dialog, using knowledgeInfo.lkid from
        // the detail answer rather than knowledgeId.
        if (!firstResume)
        {
            showLoadingDialog();
            requester.queryCommentList(getChannelID(), knowledgeInfo.lkid, commentCallback);
        }
        firstResume = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        logMessage("onActivityResult():");
        super.onActivityResult(requestCode, resultCode, data);

        // Only the like, collect and count fields are copied from the share page's returned
        // KnowledgeInfo; the rest of the current object stays as it is.
        if (requestCode == shareRequestCode)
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
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void loadFromIntent()
    {
        // Without extras no query is sent.
        if (getIntent() == null || getIntent().getExtras() == null)
        {
            return;
        }

        Bundle bundle = getIntent().getExtras();

        // Two key sets are accepted below; the LKID/CID form also opens the comment detail page
        // for that comment through TaskExecutor, delayed by 1500.
        moveToFirstComment = bundle.getBoolean("KEY_MOVE_TO_FIRST_COMMENT", true);

        if (bundle.containsKey("KEY_KNOWLEDGE_ID"))
        {
            knowledgeId = bundle.getString("KEY_KNOWLEDGE_ID");
            commentId = bundle.getString("KEY_COMMENT_ID");
        } else if (bundle.containsKey("LKID"))
        {
            knowledgeId = bundle.getString("LKID");
            commentId = bundle.getString("CID");

            // jump to comment detail page
            if (!TextUtils.isEmpty(knowledgeId))
            {
                TaskExecutor.submitTask(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Intent intent = new Intent(KnowledgeCommentActivity.this, CommentDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("KEY_KNOWLEDGE_ID", knowledgeId);
                        bundle.putString("KEY_COMMENT_ID", commentId);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }, true, 1500);
            }
        }

        // Both queries run whenever extras exist, even if neither id key was present and
        // knowledgeId is still empty.
        loadingView.showLoading();
        requester.queryKnowledgeDetail(getChannelID(), knowledgeId, commentCallback);
        requester.queryCommentList(getChannelID(), knowledgeId, commentCallback);
    }

    private void initAdapter()
    {
        // The adapter receives the very knowledgeInfo and commentList objects held here, so
        // in-place edits show after a notify.
        adapter = new KnowledgeCommentAdapter(this, knowledgeInfo, commentList, getChannelID());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }


    private void setupTitleBack()
    {
        backView.setOnClickListener(this);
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
        }
    }

    @Override
    public void onBackPressed()
    {
        // The caller gets the current knowledgeInfo, including like, collect and comment-count
        // changes made here, with RESULT_OK.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_KNOWLEDGE_INFO", knowledgeInfo);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickCommentEvent(ClickCommentEvent event)
    {
        Intent intent = new Intent(this, CommentDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("KEY_KNOWLEDGE_ID", knowledgeId);
        // event.index is used as an index into commentList, not as an adapter position.
        bundle.putString("KEY_COMMENT_ID", "" + commentList.get(event.index).commentid);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public void onQueryKnowledgeDetail(KnowledgeInfo requestInfo)
    {
        if (requestInfo == null)
        {
            loadingView.showError();
        } else
        {
            loadingView.hide();
            // The field now points to a new object, so the adapter is handed it through
            // resetKnowledgeInfo; later in-place edits such as commentCount++ act on this new
            // object.
            knowledgeInfo = requestInfo;
            adapter.resetKnowledgeInfo(knowledgeInfo);
        }
    }

    public void onQueryCommentList(CommentData commentData)
    {
        logMessage("onQueryCommentListEvent():" + (commentData == null ? "" : commentData.toString()));

        if (publishView != null)
        {
            dismissLoadingDialog();
            if (commentData != null)
            {
                // The list is replaced in place, keeping the instance the adapter holds.
                commentList.clear();
                commentList.addAll(commentData.lkCommentList);
                adapter.notifyDataSetChanged();

                // scrollToCommentOnLoad is not changed anywhere in this class, so whenever a
                // commentId was given, every reload searches for it and moveToFirstComment is
                // ignored; if the id is absent, no scroll happens. If id "42" sits at index 3, the
                // list moves to position 4.
                if (scrollToCommentOnLoad && !TextUtils.isEmpty(commentId))
                {
                    int index = -1;
                    for (int i = 0; i < commentList.size(); i++)
                    {
                        // Ids are compared as text because commentid is turned into a string with
                        // "" +.
                        if (TextUtils.equals(commentId, "" + commentList.get(i).commentid))
                        {
                            index = i;
                            break;
                        }
                    }
                    if (index != -1)
                    {
                        smoothMoveToPosition2(index + 1);
                    }
                } else if (moveToFirstComment)
                {
                    smoothMoveToPosition2(1);
                }
            }
        }
    }

    public void onAddCommentEvent(AddCommentEvent event)
    {
        logMessage("onAddCommentEvent():" + (event == null ? "" : event.toString()));
        if (publishView != null)
        {
            dismissLoadingDialog();
            // A null event (a refused or unreadable answer) or a commentid of -1 marks a failed post.
            if (event == null || event.commentid == -1)
            {
                ToastUtils.toast("发表评论失败，请稍后重试");
            } else
            {
                ToastUtils.toast("发表评论成功");

                publishView.setContent("");
                publishView.clearFocus();
                // The new comment is built locally from the answer and the logged-in user instead
                // of reloading, and it is placed at index 0, which is adapter position 1.
                CommentInfo commentInfo = new CommentInfo();
                commentInfo.commentTime = event.commentTime;
                commentInfo.type = event.type;
                commentInfo.commentid = event.commentid;
                commentInfo.content = event.content;
                commentInfo.userid = LoginService.userId;
                commentInfo.nickname = LoginService.getUserName();
                commentInfo.headImg = LoginService.getUserImgUrl();
                commentList.add(0, commentInfo);

                adapter.updateShareData();
                adapter.notifyDataSetChanged();

                smoothMoveToPosition2(1);

                // These changes come after the notify, so they show on the next refresh; they also
                // travel back to the caller through onBackPressed.
                knowledgeInfo.commentCount++;
                knowledgeInfo.isComment = 1;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOperatorEvent(OperatorEvent event)
    {
        // A failure shows a toast naming the operation; a success applies the operation to the
        // local state through reverseOp.
        if (!event.success)
        {
            ToastUtils.toast(event.getTipsOp() + "失败，请稍后重试");
        } else
        {
            knowledgeInfo.reverseOp(event.op);
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddCommentPriseEvent(AddCommentPriseEvent event)
    {
        if (event == null || publishView == null) return;
        if (event.success)
        {
            if (!TextUtils.isEmpty(event.commentId) && commentList != null)
            {
                for (int i = 0; i < commentList.size(); i++)
                {
                    CommentInfo info = commentList.get(i);
                    // Only the first comment whose id matches gets its like count raised.
                    if (event.commentId.equals("" + info.commentid))
                    {
                        info.zanCount++;
                        info.isZan = 1;
                        break;
                    }
                }

                // The refresh runs even when no comment matched.
                adapter.notifyDataSetChanged();
            }
        } else
        {
            ToastUtils.toast("操作失败，请稍后重试");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareClickEvent(ShareClickEvent event)
    {
        // The share-data answer arrives as QueryShareEvent, which dismisses this dialog;
        // haveShared is set at once, before that answer.
        showLoadingDialog();
        KnowledgeActions.queryShareData(getChannelID(), event.position, event.lkid, event.bookid);
        knowledgeInfo.haveShared = true;
        adapter.notifyDataSetChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQueryShareEvent(QueryShareEvent event)
    {
        if (publishView != null)
        {
            dismissLoadingDialog();
            if (event != null && event.data != null)
            {
                Intent intent = new Intent(this, KnowledgeShareActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("KEY_KNOWLEDGE_INFO", knowledgeInfo);
                bundle.putParcelable("KEY_KNOWLEDGE_SHARE", event.data);
                intent.putExtras(bundle);
                // The share page is started for a result so that its returned counts can be copied
                // in onActivityResult.
                startActivityForResult(intent, shareRequestCode);
            } else
            {
                ToastUtils.toast("获取分享数据失败，请稍后重试");
            }
        }
    }

    // 实现置顶效果
    private void smoothMoveToPosition2(int position)
    {
        // Brings an adapter position to the top of the list in one of three ways, depending on
        // where it sits relative to the visible rows.
        int firstItem = 0;
        int lastItem = 0;

        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        firstItem = layoutManager.findFirstVisibleItemPosition();
        lastItem = layoutManager.findLastVisibleItemPosition();

        logMessage("smoothMoveToPosition():" + firstItem + "  " + lastItem + "  " + position);

        // Any earlier pending finish is cancelled, so the scroll listener completes only the
        // latest target.
        smoothScrollPending = false;
        // 然后区分情况
        if (position <= firstItem)
        {
            // 当要置顶的项在当前显示的第一个项的前面时
            recyclerView.scrollToPosition(position);
        } else if (position <= lastItem)
        {
            // The child index is position - firstItem + offsetIndex; with firstItem = 5 and child
            // 0 at 4, offsetIndex is 1, and a target of 7 gives child 3, whose top is then
            // scrolled away.
            int offsetIndex = firstItem - recyclerView.getChildLayoutPosition(layoutManager.getChildAt(0));
            logMessage("view offsetindex:" + offsetIndex);

            // 可见部分当中
            View move = layoutManager.getChildAt(position - firstItem + offsetIndex);
            int top = move.getTop();
            recyclerView.scrollBy(0, top);
        } else
        {
            // scrollToPosition leaves a target below the view at the bottom edge, so the scroll
            // listener does the remaining scrollBy.
            smoothScrollPending = true;
            pendingScrollPosition = position;
            // 当要置顶的项在当前显示的最后一项的后面时
            recyclerView.scrollToPosition(position);
            logMessage("move is true");
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCouponViewClickEvent(CouponViewClickEvent event)
    {
        // One dialog is created and reused; each click resets its texts, images and button.
        if (couponDialog == null)
        {
            couponDialog = new InfoDialog(this);
        }

        if (event.isCommentFlag)
        {
            couponDialog.resetDialogInfo("为什么这条评论有送书券", "当一条评论被点赞 + 被回复满5次，即送书券一张", "");
            // In the comment case, 0 is passed for both images and the button text is empty.
            couponDialog.resetDialogInfoImg(0, 0);
            couponDialog.setBtnString("");
        } else
        {
            couponDialog.resetDialogInfo("优质有料送书券", "优质有料，拿铁小举会奖励书券", "有料互动（点赞+评论+分享+收藏）满5次，即获书券1张（3张封顶）");
            couponDialog.resetDialogInfoImg(R.drawable.emo_1, R.drawable.emo_2);

            //去选笔记发有料
            couponDialog.setBtnString("去选笔记发有料");
            // The button opens the note page through Router and then closes the dialog.
            couponDialog.setBtnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Router.navigate(v.getContext(), "latte://home/mynote.html");
                    couponDialog.dismiss();
                }
            });
        }
        couponDialog.show();
    }

    private void logMessage(String msg)
    {
        Logger.info("KnowledgeCommentActivity", msg);
    }
}
