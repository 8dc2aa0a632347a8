/*
 * Shows one note material and its comments in a RecyclerView, and lets the user post, like and
 * share from that screen. initData sends two NoteService queries, and the subscriber methods below
 * receive results as EventBus events on the main thread. Those handlers refill or change the
 * comments list and the material object that the CommentAdapter draws, then ask the adapter to
 * redraw. onBackPressed returns the material to the caller. smoothMoveToPosition3 and the scroll
 * listener together bring a chosen adapter position to the top of the list, sometimes over two
 * steps.
 */
package com.talrevio.page.home.note.activity;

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
import com.talrevio.page.home.knowledge.data.comment.CommentInfo;
import com.talrevio.page.home.knowledge.event.OperatorEvent;
import com.talrevio.page.home.knowledge.view.PublishView;
import com.talrevio.page.home.note.NoteService;
import com.talrevio.page.home.note.adapter.comment.CommentAdapter;
import com.talrevio.page.home.note.data.MaterialData;
import com.talrevio.page.home.note.event.CouponViewClickEvent;
import com.talrevio.page.home.note.event.NoteShareClickEvent;
import com.talrevio.page.home.note.event.NoteShareEvent;
import com.talrevio.page.home.note.event.QueryMaterialDetailEvent;
import com.talrevio.page.home.note.event.comment.AddNoteCommentEvent;
import com.talrevio.page.home.note.event.comment.AddNoteCommentPriseEvent;
import com.talrevio.page.home.note.event.comment.QueryNoteCommentListEvent;
import com.talrevio.page.home.note.event.comment.SecondCommentClickEvent;
import com.talrevio.sdk.log.Logger;
import com.talrevio.sdk.tools.TaskExecutor;
import com.talrevio.services.login.LoginService;
import com.latteread3.android.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@PageTrack(pageName = "NoteCommentActivity")
@InjectNEvent(channel = InjectNEvent.Channel.Self)
public class NoteCommentActivity extends NActivity implements View.OnClickListener
{
    @InjectView(R.id.view_title_back)
    private View titleBackView;
    @InjectView(R.id.loadingview_note_comment)
    private LoadingView loadingView;
    @InjectView(R.id.recycleview_comment)
    private RecyclerView recyclerView;

    @InjectView(R.id.publishview_comment_publish)
    private PublishView publishView;

    /**
     * Built once in initData over the comments list and the material; handlers change that data
     * and then call notifyDataSetChanged.
     */
    private CommentAdapter adapter;
    private long materialId; //资料id
    private String commentId;  //需要滚动到的评论id
    private LinearLayoutManager layoutManager;
    /**
     * Replaced when the detail query answers, so the adapter must be given the new object through
     * resetMaterialData.
     */
    private MaterialData material = new MaterialData();
    /**
     * The adapter holds this same list instance, so it is only cleared and refilled and never
     * reassigned.
     */
    private List<CommentInfo> comments = new ArrayList<>();
    /**
     * Lets onResume skip the comment refetch on the first resume, because initData has already
     * sent that query.
     */
    private boolean firstResume = true;
    /**
     * Passed to startActivityForResult for NoteShareActivity in onNoteShareEvent and matched again
     * in onActivityResult.
     */
    private int requestCode = 1;
    private int loadCount = 2;
    /**
     * Cleared after the first comment list that arrives with data, so later refreshes from
     * onResume keep the user's scroll position.
     */
    private boolean initialScrollPending = true;

    private boolean moveToFirstComment = true;
    /**
     * Position that onScrolled lifts to the top once pendingSmoothScroll has been set by
     * smoothMoveToPosition3.
     */
    private int targetPosition = 0;
    /**
     * Static, so every instance of this activity shares this flag.
     */
    private static boolean pendingSmoothScroll = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_note_comment);
        super.onCreate(savedInstanceState);
        // handleIntent has to run before initData, because the queries in initData send
        // materialId.
        handleIntent();
        initData();
        bindListeners();
    }

    private void bindListeners()
    {
        titleBackView.setOnClickListener(this);

        loadingView.setOnRetryListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Sends the same two queries as initData; a non-null detail answer hides this view
                // again.
                loadingView.showLoading();
                // 刷新数据
                NoteService.queryMaterialDetail(getChannelID(), "" + materialId);
                NoteService.queryMaterialComment(getChannelID(), "" + materialId);
            }
        });

        publishView.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    // The last adapter item is the newest end of the list, so focusing the input
                    // box shows the bottom of the list above it.
                    smoothMoveToPosition3(adapter.getItemCount() - 1);
                }
            }
        });


        publishView.setSendListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!TextUtils.isEmpty(publishView.getContent()))
                {
                    // Content of 500 characters or more only shows a toast, so a posted comment
                    // has at most 499 characters. Empty content is ignored without any message.
                    if (publishView.getContent().length() >= 500)
                    {
                        ToastUtils.toast("评论不能超过500字哦");
                    } else
                    {
                        // The dialog is dismissed in onAddNoteCommentEvent, on both success and
                        // failure.
                        showLoadingDialog();
                        NoteService.addComment(getChannelID(), "" + materialId, publishView.getContent());
                    }

                }
            }
        });


        publishView.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    smoothMoveToPosition3(adapter.getItemCount() - 1);
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                // The layout manager is read from the RecyclerView on the first scroll callback
                // and then reused.
                if (layoutManager == null)
                {
                    layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                }
                int firstpos = layoutManager.findFirstVisibleItemPosition();

                // Set only by the third branch of smoothMoveToPosition3, whose scrollToPosition
                // only brings the target into view. The first scroll callback after that moves the
                // target up to the top edge.
                if (pendingSmoothScroll)
                {
                    // 目标项已进入可见范围，将其滚动到顶部
                    pendingSmoothScroll = false;
                    // Children can be attached above the first visible item, so child index and
                    // adapter position differ by this offset. Example: child 0 at position 4,
                    // firstpos 5, targetPosition 8 gives scrollExtent 1 and currentindex 8-5+1=4,
                    // which is the child holding position 8.
                    int scrollExtent=firstpos-recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
                    int currentindex = targetPosition -firstpos + scrollExtent;
                    log("first:"+firstpos+" offsetIndex:"+scrollExtent+"  currentindex:"+currentindex);
                    // If the target is not among the attached children, no adjustment is made and
                    // the flag stays cleared.
                    if (currentindex >= 0 && currentindex < recyclerView.getChildCount())
                    {
                        int top = recyclerView.getChildAt(currentindex).getTop();
                        log("top:"+top);
                        // Scrolling by the child's top offset places that child at the top of the
                        // list.
                        recyclerView.scrollBy(0, top);
                    }
                }
            }
        });

    }


    private void handleIntent()
    {
        if (getIntent() != null)
        {
            // Zero stands for "no id in the long extra", so the string extra MID is tried next.
            materialId = getIntent().getExtras().getLong("KEY_NOTE_MATERIAL_ID", 0);
            if (materialId == 0)
            {
                String mid = getIntent().getStringExtra("MID");
                if (!TextUtils.isEmpty(mid))
                {
                    try
                    {
                        // A MID that does not parse leaves materialId at 0, and the queries then
                        // send "0".
                        materialId = Long.parseLong(mid);
                    } catch (Exception e)
                    {
                    }
                }
            }
            // Used once, by the first comment list that arrives, to choose which comment to scroll
            // to.
            commentId = getIntent().getExtras().getString("KEY_COMMENT_ID");
            moveToFirstComment = getIntent().getExtras().getBoolean("KEY_MOVE_TO_FIRST_COMMENT", false);

            // 带有评论id时，延迟打开该评论的详情页
            if (getIntent().getExtras().containsKey("CID"))
            {
                // The task reads CID from the intent again when it runs, and opens the detail page
                // with that id and materialId as a string.
                TaskExecutor.submitTask(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Intent intent = new Intent(NoteCommentActivity.this, NoteCommentDetailActivity.class);

                        Bundle bundle = new Bundle();
                        bundle.putString("KEY_NOTE_COMMENT_ID", getIntent().getExtras().getString("CID"));
                        bundle.putString("KEY_NOTE_MATERIAL_ID", "" + materialId);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }, true, 1500);
            }
        }
    }

    private void initData()
    {
        // The adapter receives the initial empty MaterialData until the detail event supplies the
        // real one.
        adapter = new CommentAdapter(comments, material, this, getChannelID());
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The loading view stays up until onQueryMaterialDetailEvent shows either the content or
        // the error state with retry.
        loadingView.showLoading();
        NoteService.queryMaterialDetail(getChannelID(), "" + materialId);
        NoteService.queryMaterialComment(getChannelID(), "" + materialId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // A result from any other request code is ignored, and no redraw happens.
        if (requestCode == this.requestCode) // 从分享页返回
        {
            if (data != null && data.getExtras() != null)
            {
                Bundle bundle = data.getExtras();
                if (!bundle.containsKey("KEY_NOTE_MATERIAL"))
                    return;

                MaterialData mt = bundle.getParcelable("KEY_NOTE_MATERIAL");
                if (material == null || mt == null)
                    return;

                // Only the counters and flags are copied, and only for the same material; other
                // fields keep the values from the detail query.
                if (this.material.materialid == mt.materialid)
                {
                    this.material.isZan = mt.isZan;
                    this.material.isCollect = mt.isCollect;
                    this.material.zanCount = mt.zanCount;
                    this.material.collectCount = mt.collectCount;
                    this.material.commentCount = mt.commentCount;
                    this.material.shareCount = mt.shareCount;
                    this.material.isShare = mt.isShare;
                    this.material.isComment = mt.isComment;
                }
            }
            // Runs even when no data came back, so the list is always redrawn after returning from
            // the share page.
            adapter.notifyDataSetChanged();
        }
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
        // On every resume after the first, the comments are fetched again. The list handler
        // dismisses this dialog.
        if (!firstResume && material != null)
        {
            showLoadingDialog();
            NoteService.queryMaterialComment(getChannelID(), "" + material.materialid);
        }
        firstResume = false;
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.view_title_back:
                onBackPressed();
                break;
        }
    }


    @Override
    public void onBackPressed()
    {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Always returns RESULT_OK with the current material, so the caller gets the like,
        // collect, comment and share counts that were changed here.
        bundle.putParcelable("KEY_NOTE_MATERIAL", material);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);

        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQueryMaterialDetailEvent(QueryMaterialDetailEvent event)
    {
        if (loadingView != null)
        {
            // A null material shows the error state, from which the retry listener queries again.
            if (event.materialData == null)
            {
                loadingView.showError();
            } else
            {
                loadingView.hide();
                this.material = event.materialData;
                // The share flag comes from KnowledgeActions, the same place onNoteShareClickEvent
                // sets it.
                this.material.haveShared = KnowledgeActions.haveShared();
                adapter.resetMaterialData(material);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQueryNoteCommentListEvent(QueryNoteCommentListEvent event)
    {
        this.log("onQueryCommentListEvent():" + (event == null ? "" : event.toString()));
        if (publishView == null || event == null)
            return;

        // The dialog is dismissed before the data checks, so an empty answer still removes it.
        dismissLoadingDialog();
        if (event.commentData != null)
        {
            // The list is cleared only after the null check, so a response without
            // materialCommentList keeps the list that is currently shown.
            if (event.commentData == null || event.commentData.materialCommentList == null)
                return;

            comments.clear();
            comments.addAll(event.commentData.materialCommentList);
            adapter.notifyDataSetChanged();

            // Runs only for the first list that arrives with data. Example: commentId "42" found
            // at index 3 scrolls to adapter position 4. If commentId is not found, no scroll
            // happens and the flag is still cleared.
            if (!TextUtils.isEmpty(commentId) && initialScrollPending)
            {
                // 循环comments，找到commentId对应的position
                int position = -1;
                for (int i = 0; i < comments.size(); i++)
                {
                    CommentInfo commentInfo = comments.get(i);
                    if (TextUtils.equals(commentId, "" + commentInfo.commentid))
                    {
                        position = i;
                        break;
                    }
                }

                if (position != -1)
                {
                    smoothMoveToPosition3(position + 1); // 考虑到第一个是资料内容
                }

                initialScrollPending = false;
            } else if (!comments.isEmpty() && initialScrollPending)    // 滚动到第一条评论
            {
                smoothMoveToPosition3(1); // 考虑到第一个是资料内容
                initialScrollPending = false;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSecondCommentClickEvent(SecondCommentClickEvent event)
    {
        Intent intent = new Intent(this, NoteCommentDetailActivity.class);

        Bundle bundle = new Bundle();
        // The detail page is opened for the first-level comment that owns the clicked reply.
        bundle.putString("KEY_NOTE_COMMENT_ID", event.firstCommendId);
        bundle.putString("KEY_NOTE_MATERIAL_ID", "" + materialId);
        intent.putExtras(bundle);

        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddNoteCommentEvent(AddNoteCommentEvent event)
    {
        this.log("onAddCommentEvent():" + (event == null ? "" : event.toString()));
        if (event == null || publishView == null)
            return;

        dismissLoadingDialog();
        // A commentid of -1 marks a failed post; the typed text stays in the box so it can be sent
        // again.
        if (event.commentid != -1)
        {
            publishView.setContent("");
            publishView.clearFocus();
            CommentInfo info = new CommentInfo();
            info.commentTime = event.commentTime;
            info.type = event.type;
            info.commentid = event.commentid;
            info.content = event.content;
            info.userid = LoginService.userId;
            info.nickname = LoginService.getUserName();
            info.headImg = LoginService.getUserImgUrl();

            // Inserting at index 0 puts the new comment at adapter position 1, directly below the
            // material item, which is the position scrolled to below.
            comments.add(0, info);
            adapter.updateShareData();
            // 滚动到第一条评论
            smoothMoveToPosition3(1);
            // The count is raised locally without a refetch, and it reaches the caller through
            // onBackPressed.
            material.commentCount++;
            material.isComment = 1;
            adapter.notifyDataSetChanged();
        } else
        {
            ToastUtils.toast("发表评论失败，请稍后重试");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddNoteCommentPriseEvent(AddNoteCommentPriseEvent event)
    {
        if (publishView == null)
            return;

        if (event.success)
        {
            if (!TextUtils.isEmpty(event.commentId))
            {
                if (comments == null)
                    return;

                for (int i = 0; i < comments.size(); i++)
                {
                    CommentInfo c = comments.get(i);
                    // Ids are compared as strings, and only the first matching comment gets the
                    // extra like.
                    if (event.commentId.equals("" + c.commentid))
                    {
                        c.zanCount += 1;
                        c.isZan = 1;
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        } else
        {
            ToastUtils.toast("操作失败，请稍后重试");
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteShareEvent(NoteShareEvent event)
    {
        dismissLoadingDialog();
        if (event == null || event.data == null)
        {
            ToastUtils.toast("获取分享数据失败，请稍后重试");
            return;
        }
        Intent intent = new Intent(this, NoteShareActivity.class);
        Bundle bundle = new Bundle();
        // The material goes to the share page, and onActivityResult copies the counts that come
        // back.
        bundle.putParcelable("KEY_NOTE_MATERIAL", material);
        bundle.putParcelable("KEY_NOTE_SHARE", event.data);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteShareClickEvent(NoteShareClickEvent event)
    {
        // 设置分享标志
        KnowledgeActions.setShareFlag();
        // The loading dialog is dismissed in onNoteShareEvent, which also opens the share page
        // when data arrived.
        showLoadingDialog();
        NoteService.queryShareData(getChannelID(), event.position, event.materialid, event.bookid);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOperatorEvent(OperatorEvent event)
    {
        if (!event.success)
        {
            ToastUtils.toast(event.getTipsOp() + "失败，请稍后重试");
        } else
        {
            // On success the material flips the state named by op, and the list is redrawn.
            material.reverseOp(event.op);
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * RecyclerView 移动到当前位置，
     *
     * @param position 目标项的位置
     */

    private void smoothMoveToPosition3(int position)
    {
        // Picks one of three ways to put the target at the top, based on the positions visible
        // now. Example: with positions 0 to 3 visible, target 2 is scrolled by its top offset,
        // while target 6 goes through scrollToPosition and then the onScrolled step.
        LinearLayoutManager mLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstpos = mLayoutManager.findFirstVisibleItemPosition();
        int lastpos = mLayoutManager.findLastVisibleItemPosition();
        log("smoothMoveToPosition():" + firstpos + "  " + lastpos + "  " + position);
        pendingSmoothScroll = false;
        // Clearing the flag first means an earlier unfinished request cannot move the list after
        // this one.
        if (position <= firstpos)
        {
            // 位于第一个之前
            recyclerView.scrollToPosition(position);
        } else if (position <= lastpos)
        {
            // position在显示范围,直接滚动到
            int scrollExtent=firstpos-recyclerView.getChildLayoutPosition(mLayoutManager.getChildAt(0));
            log("view offsetindex:"+scrollExtent);
            // Same child-index offset as in onScrolled: position minus firstpos plus the offset
            // gives the attached child that holds the target.
            int top = mLayoutManager.getChildAt(position - firstpos + scrollExtent).getTop();
            recyclerView.scrollBy(0, top);
        } else
        {
            // 如果要滚动的位置在当前可见item之后，则先调用scrollToPosition，然后在onScrolled中滚动到顶部
            pendingSmoothScroll = true;
            // Stored before the scroll so that onScrolled can read it when the scroll callback
            // runs.
            targetPosition = position;
            recyclerView.scrollToPosition(position);
            log("move is true");
        }
    }

    /**
     * Created on the first click and then reused; each click rewrites its texts, images and
     * button.
     */
    private InfoDialog couponDialog = null;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCouponViewClickEvent(CouponViewClickEvent event)
    {
        if (couponDialog == null)
        {
            couponDialog = new InfoDialog(this);
        }
        // Comment coupons show only text with no images and an empty button label, while the
        // material coupon adds images and a button that opens the user's notes.
        if (event.isCommentFlag)
        {
            couponDialog.resetDialogInfo("为什么这条评论有送书券", "当一条评论被点赞 + 被回复满5次，即送书券一张", "");
            couponDialog.resetDialogInfoImg(0, 0);
            couponDialog.setBtnString("");
        } else
        {
            couponDialog.resetDialogInfo("优质有料送书券", "优质有料，拿铁小举会奖励书券", "有料互动（点赞+评论+分享+收藏）满5次，即获书券1张（3张封顶）");
            couponDialog.resetDialogInfoImg(R.drawable.emo_1, R.drawable.emo_2);
            couponDialog.setBtnString("去选笔记发有料");
            couponDialog.setBtnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // 跳转我的笔记界面
                    Router.navigate(v.getContext(), "latte://home/mynote.html");
                    // The dialog is closed after navigation starts, so it is not showing on
                    // return.
                    couponDialog.dismiss();
                }
            });
        }
        couponDialog.show();
    }


    private void log(String msg)
    {
        // Every message from this screen goes to Logger under the class name as the tag.
        Logger.info("NoteCommentActivity", msg);
    }
}
