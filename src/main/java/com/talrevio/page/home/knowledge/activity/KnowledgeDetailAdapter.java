/*
 * Fills the knowledge detail screen of a KnowledgeDetailActivity from its KnowledgeInfo and turns
 * the praise, comment, collect and share widgets into buttons. The constructor looks up every view
 * once, so it has to run after the activity has set its content view. refreshData then rebinds
 * from activity.knowledgeInfo as often as the caller wants, and each bind replaces the click
 * listeners. Praise and collect clicks go to KnowledgeActions.operatorKnowledge, share clicks go
 * to KnowledgeActions.queryShareData, and the comment button opens KnowledgeCommentActivity for a
 * result.
 */
package com.talrevio.page.home.knowledge.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrevio.page.home.knowledge.KnowledgeActions;
import com.talrevio.page.home.knowledge.data.KnowledgeInfo;
import com.talrevio.page.home.knowledge.view.KOperatorView;
import com.latteread3.android.R;
import com.squareup.picasso.Picasso;

public class KnowledgeDetailAdapter {
    /**
     * Read by the listeners below for the channel ID, the loading dialog and the current
     * knowledgeInfo.
     */
    public KnowledgeDetailActivity activity;
    private TextView               titleView;
    private TextView               contentView;
    private KOperatorView             praiseView;
    private KOperatorView             commentView;
    private KOperatorView             likeView;
    private KOperatorView             forwardingView;
    private TextView               classificationView;
    private TextView               bookFromView;
    private TextView               wordCountView;
    private TextView               readTimeView;
    private ImageView              coverView;

    public KnowledgeDetailAdapter(KnowledgeDetailActivity activity) {
        this.activity = activity;
        initViews();
    }

    /**
     * Each lookup casts to the declared type, so a layout whose IDs point at other widget classes
     * fails here with a ClassCastException.
     */
    private void initViews() {
        titleView = (TextView) activity.findViewById(R.id.textview_comment_knowledge_title);
        contentView = (TextView) activity.findViewById(R.id.textview_comment_knowledge_content);
        praiseView = (KOperatorView) activity.findViewById(R.id.koperatorview_praise);
        commentView = (KOperatorView) activity.findViewById(R.id.koperatorview_comment);
        likeView = (KOperatorView) activity.findViewById(R.id.koperatorview_like);
        forwardingView = (KOperatorView) activity.findViewById(R.id.koperatorview_forwarding);
        classificationView = (TextView) activity.findViewById(R.id.textview_knowledge_classification);
        bookFromView = (TextView) activity.findViewById(R.id.textview_knowledge_bookfrom);
        wordCountView = (TextView) activity.findViewById(R.id.textview_knowledge_bookwordcount);
        readTimeView = (TextView) activity.findViewById(R.id.textview_knowledge_booktime);
        coverView = (ImageView) activity.findViewById(R.id.imageview_book);
    }

    /**
     * A null knowledgeInfo leaves every view and listener as it was. Each call builds fresh
     * listeners that capture this call's lkid and flags, so the buttons only follow a changed
     * KnowledgeInfo after another bind.
     */
    private void bindData(KnowledgeInfo knowledgeInfo) {
        if (knowledgeInfo != null) {
            titleView.setText(knowledgeInfo.title);
            contentView.setText(knowledgeInfo.content);
            praiseView.setContent(knowledgeInfo.zanCount);
            if (1 == knowledgeInfo.isZan) {
                praiseView.setIsSelect(true);
            } else {
                praiseView.setIsSelect(false);
            }
            commentView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Bundle data = new Bundle();
                    // The id is read from activity.knowledgeInfo at click time rather than from
                    // the bound parameter; through refreshData both are the same object.
                    data.putString("KEY_KNOWLEDGE_ID", activity.knowledgeInfo.lkid);
                    Intent intent = new Intent(activity, KnowledgeCommentActivity.class);
                    intent.putExtras(data);
                    // Started for a result with request code 1, so the comment screen's result
                    // comes back to the activity.
                    activity.startActivityForResult(intent, 1);
                }
            });
            commentView.setContent(knowledgeInfo.commentCount);
            if (knowledgeInfo.isComment == 1) {
                commentView.setIsSelect(true);
            } else {
                commentView.setIsSelect(false);
            }
            forwardingView.setContent(knowledgeInfo.shareCount);
            if (knowledgeInfo.isShare == 1) {
                forwardingView.setIsSelect(true);
            } else {
                forwardingView.setIsSelect(false);
            }
            // The hint stays until haveShared is true. ShareClickListener sets that flag, but the
            // hint only clears on the next bind.
            if (!knowledgeInfo.haveShared) {
                forwardingView.setHint("有礼");
            } else {
                forwardingView.setHint(null);
            }
            likeView.setContent(knowledgeInfo.collectCount);
            if (1 == knowledgeInfo.isCollect) {
                likeView.setIsSelect(true);
            } else {
                likeView.setIsSelect(false);
            }
            // A null or empty txtwo shows as an empty string; otherwise every carriage return and
            // line feed is removed, so the text has no line breaks.
            classificationView.setText(TextUtils.isEmpty(knowledgeInfo.txtwo) ? "" : knowledgeInfo.txtwo.replaceAll("\r", "").replaceAll("\n", ""));
            bookFromView.setText(knowledgeInfo.lkFrom);
            wordCountView.setText(knowledgeInfo.wordCountTip);
            readTimeView.setText(knowledgeInfo.readTimeTip);

            // With no cover path nothing is loaded, so coverView keeps whatever image it already
            // had; a failed load shows book_default.
            if(!TextUtils.isEmpty(knowledgeInfo.coverImgPath)) {
                Picasso.with(activity).load(knowledgeInfo.coverImgPath).tag("Profile ListView").error(R.drawable.book_default)
                        .into(coverView);
            }

            // Once praised, the listener is removed, so a praise cannot be sent twice from this
            // screen and is never undone here.
            if (!knowledgeInfo.hasZan()) {
                // 点赞
                praiseView.setOnClickListener(new KnowledgeOperatorListener("1", "1", knowledgeInfo.lkid));
            } else {
                praiseView.setOnClickListener(null);
            }

            // 收藏
            likeView.setOnClickListener(new KnowledgeOperatorListener("2", knowledgeInfo.hasLike() ? "2" : "1", knowledgeInfo.lkid));
            // 分享
            forwardingView.setOnClickListener(new ShareClickListener(knowledgeInfo.lkid, "" + knowledgeInfo.bookid));
        }
    }

    public void refreshData() {
        bindData(activity.knowledgeInfo);
    }

    /**
     * Sends one operatorKnowledge call per click, using the type, action and id fixed when the
     * listener was built, plus the activity's channel ID and 0. Praise uses type "1" with action
     * "1". Collect uses type "2" with action "2" when hasLike() is true and "1" otherwise, so its
     * action follows the state at bind time.
     */
    private class KnowledgeOperatorListener implements View.OnClickListener {
        public String operatorType;
        public String operatorAction;
        public String knowledgeId;

        public KnowledgeOperatorListener(String type, String action, String id) {
            operatorType = type;
            operatorAction = action;
            knowledgeId = id;
        }

        @Override
        public void onClick(View v) {
            KnowledgeActions.operatorKnowledge(activity.getChannelID(), operatorType, operatorAction, knowledgeId, 0);
        }
    }

    /**
     * 分享点击事件
     */
    private class ShareClickListener implements View.OnClickListener {
        private String knowledgeId;
        private String bookId;

        public ShareClickListener(String knowledgeId, String bookId) {
            this.knowledgeId = knowledgeId;
            this.bookId = bookId;
        }

        @Override
        public void onClick(View v) {
            // The loading dialog is shown before the share data query, and this listener does not
            // dismiss it.
            activity.showLoadingDialog();
            KnowledgeActions.queryShareData(activity.getChannelID(), 0, knowledgeId, bookId);
            // haveShared is set as soon as the query is sent, not when a share succeeds, so the
            // gift hint disappears on the next bind even if the user then cancels.
            activity.knowledgeInfo.haveShared = true;
            KnowledgeActions.setShareFlag();
        }
    }

}
