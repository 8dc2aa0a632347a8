/*
 * Binds one knowledge entry row and drives its expand and collapse. update fills the index, title,
 * content, the four KOperatorView counters and the book intro, then attaches click listeners built
 * from the bound KnowledgeInfo. Collapsed, the content is flattened into one paragraph limited to
 * 3 lines. Expanded, it shows the full text at info.getBreakLine() lines with the operator bar and
 * up to three related titles. Taps on the title or content go through ExpandClickListener, which
 * flips info.isOpen and calls animateMaxLines; that method either animates maxLines over 100 ms
 * while blending the text colour, or switches directly. The other buttons report track data and
 * then call KnowledgeActions, open the comment screen or post a ShareClickEvent.
 */
package com.talrevio.page.home.knowledge.viewholder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrevio.component.LatteReadApplication;
import com.talrevio.component.utils.BitmapUtils;
import com.talrevio.page.home.khierarchy.home.click.BookDetailClickListener;
import com.talrevio.page.home.knowledge.KnowledgeActions;
import com.talrevio.page.home.knowledge.activity.KnowledgeCommentActivity;
import com.talrevio.page.home.knowledge.holder.BaseInfoViewHolder;
import com.talrevio.page.home.knowledge.data.IInfoData;
import com.talrevio.page.home.knowledge.data.KnowledgeInfo;
import com.talrevio.page.home.knowledge.event.ShareClickEvent;
import com.talrevio.page.home.knowledge.view.KOperatorView;
import com.talrevio.services.track.TrackManager;
import com.talrevio.services.track2.TrackData;
import com.latteread3.android.R;

import java.util.HashMap;
import java.util.Map;

public class KnowledgeInfoViewHolder extends BaseInfoViewHolder {

    private TextView indexText;
    private TextView titleText;
    private TextView contentText;
    private View operatorLayout;
    private KOperatorView praiseView;
    private KOperatorView commentView;
    private KOperatorView likeView;
    private KOperatorView forwardingView;
    private View introLayout;
    private TextView classificationText;
    private TextView bookFromText;
    private TextView wordCountText;
    private TextView bookTimeText;
    private ImageView bookImage;
    private View marginView;

    private LinearLayout wonderfulLayout;
    /**
     * Three fixed slots bound from the layout; every fill loop stops once all three are used, so
     * extra titles are dropped.
     */
    private TextView[] wonderfulTexts = new TextView[3];

    /**
     * At most one animation is kept; each animated toggle replaces it, and update ends it before
     * rebinding.
     */
    private ValueAnimator animator;

    private ArgbEvaluator argbEvaluator = new ArgbEvaluator();
    /**
     * Start and end points of the colour blend; they match the literal colours used when state is
     * applied without animation.
     */
    private int collapsedColor = Color.parseColor("#9A9A9A");
    private int expandedColor = Color.parseColor("#4C4C4C");

    public KnowledgeInfoViewHolder(View itemView, int position) {
        super(itemView, position);
        indexText = (TextView) itemView.findViewById(R.id.textview_knowledge_index);
        titleText = (TextView) itemView.findViewById(R.id.textview_knowledge_title);
        contentText = (TextView) itemView.findViewById(R.id.textview_knowledge_content);
        operatorLayout = itemView.findViewById(R.id.relativelayout_knowledge_operator);
        praiseView = (KOperatorView) itemView.findViewById(R.id.koperatorview_praise);
        commentView = (KOperatorView) itemView.findViewById(R.id.koperatorview_comment);
        likeView = (KOperatorView) itemView.findViewById(R.id.koperatorview_like);
        forwardingView = (KOperatorView) itemView.findViewById(R.id.koperatorview_forwarding);
        introLayout = itemView.findViewById(R.id.relativelayout_knowledge_introduction);
        classificationText = (TextView) itemView.findViewById(R.id.textview_knowledge_classification);
        bookFromText = (TextView) itemView.findViewById(R.id.textview_knowledge_bookfrom);
        wordCountText = (TextView) itemView.findViewById(R.id.textview_knowledge_bookwordcount);
        bookTimeText = (TextView) itemView.findViewById(R.id.textview_knowledge_booktime);
        bookImage = (ImageView) itemView.findViewById(R.id.imageview_book);
        marginView = itemView.findViewById(R.id.view_view_knowledge_margin);
        wonderfulTexts[0] = (TextView) itemView.findViewById(R.id.textview_knowledge_wonderful_1);
        wonderfulTexts[1] = (TextView) itemView.findViewById(R.id.textview_knowledge_wonderful_2);
        wonderfulTexts[2] = (TextView) itemView.findViewById(R.id.textview_knowledge_wonderful_3);
        wonderfulLayout = (LinearLayout) itemView.findViewById(R.id.linearlayout_knowledge_wonderful);
    }

    private boolean isAnimatorRunning() {
        // False before any toggle has been animated, because the field starts as null.
        return animator != null && animator.isRunning();
    }

    public void stopAnimator() {
        if (isAnimatorRunning()) {
            // end() jumps to the final value and runs onAnimationEnd, so visibility, text and
            // maxLines settle on the target instead of staying mid-animation.
            animator.end();
        }
    }

    /**
     * 展开或收起内容；当前行数与起始行数不一致时直接切换，否则播放行数动画
     */
    private void animateMaxLines(final int fromLines, final int toLines, final KnowledgeInfo info) {
        // Ending a previous animation first runs its end handler, which leaves maxLines at its
        // target before the comparison below.
        stopAnimator();
        if (contentText.getMaxLines() != fromLines) {
            if (fromLines < toLines) {
                operatorLayout.setVisibility(View.VISIBLE);
                if (info.haveOtherLKTitleList()) {
                    wonderfulLayout.setVisibility(View.VISIBLE);
                } else {
                    wonderfulLayout.setVisibility(View.GONE);
                }
                wonderfulLayout.setVisibility(View.VISIBLE);
                marginView.setVisibility(View.GONE);
                contentText.setText(info.content);
                contentText.setTextColor(Color.parseColor("#4C4C4C"));
            } else {
                operatorLayout.setVisibility(View.GONE);
                wonderfulLayout.setVisibility(View.GONE);
                marginView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(info.content)) {
                    // The collapsed text drops every carriage return and newline, so "a\nb"
                    // becomes "ab" and the whole entry flows as one paragraph; null or empty
                    // content keeps the previous text.
                    contentText.setText(info.content.replaceAll("\r", "").replaceAll("\n", ""));
                }
                contentText.setTextColor(Color.parseColor("#9A9A9A"));
            }
        } else {
            // Steps through whole line counts, for example 3, 4 and so on up to 10 when expanding
            // from 3 to 10 lines.
            animator = ValueAnimator.ofInt(fromLines, toLines);
            animator.setDuration(100);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    int value = (int) animator.getAnimatedValue();
                    contentText.setMaxLines(value);
                    // The fraction is the current line count over the larger of the two counts.
                    // Expanding 3 to 10 at value 6 gives 0.6, and collapsing 10 to 3 at value 6
                    // also gives 0.6.
                    float fraction = 1.0f;
                    if (fromLines < toLines) {
                        fraction = (float) (value * 1.0) / toLines;
                    } else {
                        fraction = (float) (value * 1.0) / fromLines;
                    }
                    int color = (int) argbEvaluator.evaluate(fraction, collapsedColor, expandedColor);
                    contentText.setTextColor(color);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The full text with its line breaks is set at the start, so expanding shows
                    // real paragraphs as lines are added; on collapse it stays until the end
                    // handler flattens it.
                    contentText.setText(info.content);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The expanded end shows the operator bar and the related titles; the
                    // collapsed end hides both, shows the margin view and flattens the text again.
                    if (fromLines < toLines) {
                        operatorLayout.setVisibility(View.VISIBLE);
                        marginView.setVisibility(View.GONE);
                        contentText.setText(info.content);
                        bindWonderfulTitles(info);
                    } else {
                        operatorLayout.setVisibility(View.GONE);
                        wonderfulLayout.setVisibility(View.GONE);
                        marginView.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(info.content)) {
                            contentText.setText(info.content.replaceAll("\r", "").replaceAll("\n", ""));
                        }
                    }
                    // Setting the target explicitly makes maxLines land on toLines even when the
                    // animation was cancelled or ended part way.
                    contentText.setMaxLines(toLines);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    // 取消时按结束处理
                    onAnimationEnd(animation);
                }
            });
            animator.start();
        }
    }

    /**
     * Built per bind with the line counts and the bound info. The title and content listeners
     * share one info object, so a tap on either flips the same isOpen flag. Its position field is
     * the update argument and hides the holder's own position.
     */
    private class ExpandClickListener implements View.OnClickListener {

        public int collapsedLines;
        public int expandedLines;
        public KnowledgeInfo info;
        public int position;

        ExpandClickListener(int position, int collapsedLines, int expandedLines, KnowledgeInfo info) {
            this.position = position;
            this.collapsedLines = collapsedLines;
            this.expandedLines = expandedLines;
            this.info = info;
        }

        @Override
        public void onClick(View v) {

            // 上报埋点
            TrackData trackData = TrackData.generatorTrackData();
            Map<String, Object> map = new HashMap<>();
            map.put("eventName", "xzs_" + position);
            // The action reflects the state before the toggle: "close" when the entry is currently
            // open.
            map.put("action", info.isOpen ? "close" : "open");
            Map<String, Object> params = new HashMap<>();
            params.put("knowledgeId", info.lkid);
            params.put("index_id", position);
            map.put("params", params);
            trackData.setData(map);
            TrackManager.getInstance().addTrackData(trackData);

            // isOpen lives on the data object, so update restores the same expanded or collapsed
            // state when the row is bound again after scrolling.
            info.isOpen = !info.isOpen;
            if (info.isOpen) {
                animateMaxLines(collapsedLines, expandedLines, info);
            } else {
                animateMaxLines(expandedLines, collapsedLines, info);
            }
        }
    }

    /**
     * update creates this with type "1" for the praise view and type "2" for the like view; state,
     * knowledgeId and index are forwarded to KnowledgeActions.operatorKnowledge.
     */
    private class OperatorClickListener implements View.OnClickListener {
        public String type;
        public String state;
        public String knowledgeId;
        public int index;
        public String text;

        public OperatorClickListener(String type, String state, String knowledgeId, int index, String text) {
            this.type = type;
            this.state = state;
            this.knowledgeId = knowledgeId;
            this.index = index;
            this.text = text;
        }

        @Override
        public void onClick(View v) {
            // 上报埋点
            TrackData trackData = TrackData.generatorTrackData();
            Map<String, Object> map = new HashMap<>();
            // The event name gets a suffix for type "1" or "2"; any other type leaves eventName
            // unset in the reported map.
            if (type.equals("2")) {
                map.put("eventName", "xzs_" + index + "_sc");
            } else if (type.equals("1")) {
                map.put("eventName", "xzs_" + index + "_dz");
            }
            map.put("action", "click");
            Map<String, Object> params = new HashMap<>();
            params.put("knowledgeId", knowledgeId);
            params.put("index_id", index);
            map.put("params", params);
            trackData.setData(map);
            TrackManager.getInstance().addTrackData(trackData);
            // Here position resolves to the holder's inherited field, which is the constructor
            // position, while index is the position passed to update.
            KnowledgeActions.operatorKnowledge(position, type, state, knowledgeId, index);
        }
    }

    /**
     * Reports a click and opens KnowledgeCommentActivity for the entry, passing its lkid under
     * "KEY_KNOWLEDGE_ID".
     */
    private class CommentClickListener implements View.OnClickListener {

        private KnowledgeInfo info;
        private int index;

        public CommentClickListener(KnowledgeInfo info, int index) {
            this.info = info;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            // 上报埋点
            TrackData trackData = TrackData.generatorTrackData();
            Map<String, Object> map = new HashMap<>();
            map.put("eventName", "xzs_" + index + "_pl");
            map.put("action", "click");
            Map<String, Object> params = new HashMap<>();
            params.put("knowledgeId", info.lkid);
            params.put("index_id", index);
            map.put("params", params);
            trackData.setData(map);
            TrackManager.getInstance().addTrackData(trackData);
            Bundle bundle = new Bundle();
            bundle.putString("KEY_KNOWLEDGE_ID", info.lkid);
            // The cast below requires the view's context to be an Activity; the result comes back
            // to that Activity with request code 1.
            Intent intent = new Intent(v.getContext(), KnowledgeCommentActivity.class);
            intent.putExtras(bundle);
            ((Activity) v.getContext()).startActivityForResult(intent, 1);
        }
    }

    /**
     * Posts a ShareClickEvent carrying the knowledge id, book id and row index under the holder's
     * position, then calls KnowledgeActions.setShareFlag; unlike the other listeners, this one
     * reports no track data.
     */
    private class ShareClickListener implements View.OnClickListener {

        private String knowledgeId;
        private String bookId;
        private int index;

        public ShareClickListener(String knowledgeId, String bookId, int index) {
            this.knowledgeId = knowledgeId;
            this.bookId = bookId;
            this.index = index;
        }

        @Override
        public void onClick(View v) {
            ShareClickEvent event = new ShareClickEvent(knowledgeId, bookId, index);
            LatteReadApplication.postEvent(position, event);
            // 设置提示已分享标志
            KnowledgeActions.setShareFlag();
        }
    }

    /**
     * Rebinding recreates every listener, so each one captures this bind's info and position
     * rather than those of a previous item.
     */
    @Override
    public void update(IInfoData data, int position) {

        if (data instanceof KnowledgeInfo) {
            // Ends any animation left from a previous bind first; otherwise its update frames or
            // end handler could later overwrite this row with the old entry's text and line count.
            stopAnimator();
            KnowledgeInfo info = (KnowledgeInfo) data;

            introLayout.setVisibility(View.VISIBLE);

            // foldLines from getBreakLine is the expanded line limit and contentMaxLine is the
            // fixed collapsed limit of 3; both are handed to ExpandClickListener.
            int foldLines = info.getBreakLine();
            final int contentMaxLine;
            contentMaxLine = 3;

            // The stored state is applied directly on bind, with no animation.
            if (info.isOpen) {
                operatorLayout.setVisibility(View.VISIBLE);
                marginView.setVisibility(View.GONE);
                contentText.setTextColor(Color.parseColor("#4C4C4C"));
                contentText.setMaxLines(foldLines);
                contentText.setText(info.content);
                if (info.haveOtherLKTitleList()) {
                    wonderfulLayout.setVisibility(View.VISIBLE);
                    int index = 0;
                    // Empty titles are skipped without using a slot. For ["A", "", "B", "C", "D"]:
                    // A goes to slot 0, the empty title hides slot 1 for now, B then fills slot 1,
                    // C fills slot 2, and D is dropped because all three slots are used. The loop
                    // after this hides any slot that is left unused.
                    for (int i = 0; i < info.otherLKTitleList.size() && index < 3; i++) {
                        String title = info.otherLKTitleList.get(i);
                        if (!TextUtils.isEmpty(title)) {
                            wonderfulTexts[index].setVisibility(View.VISIBLE);
                            wonderfulTexts[index].setText(title);
                            index++;
                        } else {
                            wonderfulTexts[index].setVisibility(View.GONE);
                        }
                    }
                    for (; index < 3; index++) {
                        wonderfulTexts[index].setVisibility(View.GONE);
                    }
                } else {
                    wonderfulLayout.setVisibility(View.GONE);
                }
            } else {
                wonderfulLayout.setVisibility(View.GONE);
                marginView.setVisibility(View.VISIBLE);
                operatorLayout.setVisibility(View.GONE);
                contentText.setTextColor(Color.parseColor("#9A9A9A"));
                contentText.setMaxLines(contentMaxLine);
                if (!TextUtils.isEmpty(info.content)) {
                    contentText.setText(info.content.replaceAll("\r", "").replaceAll("\n", ""));
                }
            }
            indexText.setText(info.index);
            titleText.setText(info.title);
            praiseView.setContent(info.zanCount);
            // Each selection flag is an int, and only the value 1 marks the button as selected.
            if (1 == info.isZan) {
                praiseView.setIsSelect(true);
            } else {
                praiseView.setIsSelect(false);
            }

            commentView.setContent(info.commentCount);
            if (info.isComment == 1) {
                commentView.setIsSelect(true);
            } else {
                commentView.setIsSelect(false);
            }

            forwardingView.setContent(info.shareCount);
            if (info.isShare == 1) {
                forwardingView.setIsSelect(true);
            } else {
                forwardingView.setIsSelect(false);
            }
            // The forwarding button carries a hint until the entry is marked as shared; passing
            // null clears a hint left on a recycled holder.
            if (!info.haveShared) {
                forwardingView.setHint("有礼");
            } else {
                forwardingView.setHint(null);
            }
            likeView.setContent(info.collectCount);
            if (1 == info.isCollect) {
                likeView.setIsSelect(true);
            } else {
                likeView.setIsSelect(false);
            }
            // A null or empty classification shows as an empty string; otherwise line breaks are
            // removed.
            classificationText.setText(TextUtils.isEmpty(info.txtwo) ? "" : info.txtwo.replaceAll("\r", "").replaceAll("\n", ""));
            bookFromText.setText(info.lkFrom);
            wordCountText.setText(info.wordCountTip);
            bookTimeText.setText(info.readTimeTip);
            BitmapUtils.setBitmap2ImageView(info.coverImgPath, bookImage, R.drawable.book_default);
            titleText.setOnClickListener(new ExpandClickListener(position, contentMaxLine, foldLines, info));
            contentText.setOnClickListener(new ExpandClickListener(position, contentMaxLine, foldLines, info));

            // 点击上报埋点
            TrackData intoBookDetailTrackData = TrackData.generatorTrackData();
            Map<String, Object> map = new HashMap<>();
            map.put("eventName", "xzs_" + position + "_book");
            map.put("action", "click");
            Map<String, Object> params = new HashMap<>();
            params.put("knowledgeId", info.lkid);
            params.put("index_id", position);
            map.put("params", params);
            intoBookDetailTrackData.setData(map);

            introLayout.setOnClickListener(new BookDetailClickListener("" + info.bookid, intoBookDetailTrackData));
            // Praise is clickable only while info.hasZan() is false; clearing the listener keeps a
            // recycled holder from sending a praise for an entry that already has one.
            if (!info.hasZan()) {
                praiseView.setOnClickListener(new OperatorClickListener("1", "1", info.lkid, position, info.txtwo));
            } else {
                praiseView.setOnClickListener(null);
            }
            // The like state argument is "2" when info.hasLike() is true and "1" otherwise.
            likeView.setOnClickListener(new OperatorClickListener("2", info.hasLike() ? "2" : "1", info.lkid, position, info.txtwo));
            commentView.setOnClickListener(new CommentClickListener(info, position));
            forwardingView.setOnClickListener(new ShareClickListener(info.lkid, "" + info.bookid, position));

        }
    }

    /**
     * Called when the expand animation ends and uses the same slot filling as update: empty titles
     * are skipped, at most three are shown, and unused slots are hidden.
     */
    private void bindWonderfulTitles(KnowledgeInfo info){
        if (info.haveOtherLKTitleList()) {
            wonderfulLayout.setVisibility(View.VISIBLE);
            int index = 0;
            for (int i = 0; i < info.otherLKTitleList.size() && index < 3; i++) {
                String title = info.otherLKTitleList.get(i);
                if (!TextUtils.isEmpty(title)) {
                    wonderfulTexts[index].setVisibility(View.VISIBLE);
                    wonderfulTexts[index].setText(title);
                    index++;
                } else {
                    wonderfulTexts[index].setVisibility(View.GONE);
                }
            }
            for (; index < 3; index++) {
                wonderfulTexts[index].setVisibility(View.GONE);
            }
        } else {
            wonderfulLayout.setVisibility(View.GONE);
        }
    }
}
