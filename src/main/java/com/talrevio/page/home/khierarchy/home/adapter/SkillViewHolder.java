/*
 * Binds one skill card with several parts: its name, a ring chart of four counts, and a headline
 * number with a 可学 or 已学 label. It also shows either up to three book covers or three per-stage
 * count views. The four-argument update does all the work, and the readednum, obtainednum,
 * masternum and unreceivednum fields of SkillData drive the ring, the headline and the layout
 * choice. Taps on the ring area or the more link record a tracking event and open
 * SkillDetailActivity, while a tap on a cover opens that book. A pending draw-circle message is
 * shown for three seconds through countAnimator.
 */
package com.talrevio.page.home.khierarchy.home.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrevio.component.utils.BitmapUtils;
import com.talrevio.page.home.khierarchy.home.click.BookDetailClickListener;
import com.talrevio.page.home.khierarchy.home.data.SkillData;
import com.talrevio.page.home.khierarchy.skilldetail.SkillDetailActivity;
import com.talrevio.page.home.khierarchy.skilldetail.view.SkillCountView;
import com.talrevio.page.home.khierarchy.view.RingView;
import com.talrevio.page.home.knowledge.data.IInfoData;
import com.talrevio.page.home.knowledge.holder.BaseInfoViewHolder;
import com.talrevio.services.track.TrackManager;
import com.talrevio.services.track2.TrackData;
import com.latteread3.android.R;

import java.util.HashMap;
import java.util.Map;

public class SkillViewHolder extends BaseInfoViewHolder {
    // 职业名称
    private TextView typeText;
    // 右下角方框内的大数字
    private TextView countText;
    // 右下角方框内的小文字
    private TextView descText;
    // 画圈时显示的提示文字
    private TextView loopText;
    // 书籍的阅读时长
    private TextView[] readTimeTexts;

    /**
     * Used only as a three-second timer to show and then hide loopText; it is kept so a newer bind
     * can end the running one.
     */
    private ValueAnimator countAnimator;

    private ImageView[] bookImages;

    private SkillCountView[] typeCountViews;

    private View bookLayout;
    private View skillTypeLayout;
    private View moreLayout;

    private RelativeLayout[] bookLayouts;


    private View skillLayout;

    private RingView ringView;

    /**
     * The next three id arrays share slot order, so index i in each refers to the same book slot.
     */
    private int[] bookImageIds = {R.id.imageview_skill_book_1, R.id.imageview_skill_book_2, R.id.imageview_skill_book_3};

    private int[] readTimeIds = {R.id.textview_read_time1, R.id.textview_read_time2, R.id.textview_read_time3};

    private int bookLayoutIds[] = {R.id.relativelayout_skill_book1, R.id.relativelayout_skill_book2, R.id.relativelayout_skill_book3};

    /**
     * Ids of the three count views; index 0 gets the read count, 1 the obtained count and 2 the
     * mastered count.
     */
    private int[] skillTypeIds = {R.id.skill_type_1, R.id.skill_type_2, R.id.skill_type_3};

    /**
     * Prefix for every tracking event name sent from this card, such as prefix_xq_circle.
     */
    private String eventPrefix = "";

    public SkillViewHolder(View itemView, int position, String eventPrefix) {
        super(itemView, position);
        this.eventPrefix = eventPrefix;
        skillLayout = itemView.findViewById(R.id.relativelayout_skill);
        ringView = (RingView) itemView.findViewById(R.id.ringview_skill_type);
        skillTypeLayout = itemView.findViewById(R.id.relativelayout_skill_type);

        bookLayout = itemView.findViewById(R.id.relativelayout_skill_book);
        bookImages = new ImageView[3];
        readTimeTexts = new TextView[3];
        bookLayouts = new RelativeLayout[3];
        for (int i = 0; i < 3; i++) {
            bookImages[i] = (ImageView) itemView.findViewById(bookImageIds[i]);
            readTimeTexts[i] = (TextView) itemView.findViewById(readTimeIds[i]);
            bookLayouts[i] = (RelativeLayout) itemView.findViewById(bookLayoutIds[i]);
        }

        countText = (TextView) itemView.findViewById(R.id.textview_skill_type_count);
        descText = (TextView) itemView.findViewById(R.id.textview_skill_type_dec);
        typeText = (TextView) itemView.findViewById(R.id.textview_skill_type);
        typeCountViews = new SkillCountView[3];

        for (int i = 0; i < 3; i++) {
            typeCountViews[i] = (SkillCountView) itemView.findViewById(skillTypeIds[i]);
        }
        loopText = (TextView) itemView.findViewById(R.id.textview_perception_loop);
        moreLayout = itemView.findViewById(R.id.linearlayout_skill_more);
    }



    /**
     * Builds a click record holding the event name, action click and a params map with only the
     * skill id.
     */
    private TrackData buildTrackData(String eventName, String id) {
        TrackData trackData = TrackData.generatorTrackData();
        Map dataMap = new HashMap();
        dataMap.put("eventName", eventName);
        dataMap.put("action", "click");
        Map params = new HashMap();
        params.put("id", id);
        dataMap.put("params", params);
        trackData.setData(dataMap);
        return trackData;
    }


    /**
     * Anything that is not a SkillData leaves every view untouched, so the card keeps whatever an
     * earlier bind showed.
     */
    public void update(IInfoData info, int position, boolean isAnim,boolean isFirstItem) {
        if (info instanceof SkillData) {
            final SkillData skillData = (SkillData) info;
            typeText.setText(skillData.txtwoname);
            // skillData is final so the listener captures this bind's item; the ring-area tap and
            // the more tap differ only in the _xq_circle and _xq_more event names.
            skillLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackManager.getInstance().addTrackData(buildTrackData(eventPrefix+"_xq_circle", skillData.txtwoid));
                    Bundle bundle = new Bundle();
                    // SkillDetailActivity receives the skill id and name under KEY_TXTWOID and
                    // KEY_TXTWONAME.
                    bundle.putString("KEY_TXTWOID", skillData.txtwoid);
                    bundle.putString("KEY_TXTWONAME", skillData.txtwoname);
                    Intent entryIntent = new Intent(v.getContext(), SkillDetailActivity.class);
                    entryIntent.putExtras(bundle);
                    v.getContext().startActivity(entryIntent);
                }
            });

            moreLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackManager.getInstance().addTrackData(buildTrackData(eventPrefix+"_xq_more", skillData.txtwoid));
                    Bundle bundle = new Bundle();
                    bundle.putString("KEY_TXTWOID", skillData.txtwoid);
                    bundle.putString("KEY_TXTWONAME", skillData.txtwoname);
                    Intent entryIntent = new Intent(v.getContext(), SkillDetailActivity.class);
                    entryIntent.putExtras(bundle);
                    v.getContext().startActivity(entryIntent);
                }
            });

            // Ring segments by index: 0 read, 1 obtained, 2 mastered, 3 not yet received.
            ringView.setType(3, skillData.unreceivednum);
            ringView.setType(0, skillData.readednum);
            ringView.setType(1, skillData.obtainednum);
            ringView.setType(2, skillData.masternum);

            // With a null or empty book list all three slots are hidden.
            if (skillData.books != null && skillData.books.size() > 0) {
                // Slots that have a book are shown and wired, and the rest are hidden; two books
                // fill slots 0 and 1 and hide slot 2.
                for (int i = 0; i < 3; i++) {
                    if (i < skillData.books.size()) {
                        bookLayouts[i].setVisibility(View.VISIBLE);
                        // Each book gets its own record named prefix_xq, with the skill id and
                        // that book's bookId in params.
                        TrackData trackData = TrackData.generatorTrackData();
                        Map data = new HashMap();
                        data.put("eventName", eventPrefix+"_xq");
                        data.put("action", "click");
                        Map params = new HashMap();
                        params.put("id", skillData.txtwoid);
                        params.put("bookId", skillData.books.get(i).bookId);
                        data.put("params", params);
                        trackData.setData(data);
                        bookImages[i].setOnClickListener(new BookDetailClickListener(skillData.books.get(i).bookId, trackData));
                        if (skillData.books.get(i).readtime==null)
                        {
                            readTimeTexts[i].setText("");
                        }
                        else {
                            readTimeTexts[i].setText(skillData.books.get(i).readtime);
                        }                        BitmapUtils.setBitmap2ImageView(skillData.books.get(i).imgpath, bookImages[i], R.drawable.book_default);

                    } else {
                        // 技能没有那么多的书籍
                        bookLayouts[i].setVisibility(View.GONE);
                    }
                }
            } else {
                for (int i = 0; i < 3; i++) {
                    bookLayouts[i].setVisibility(View.GONE);
                }
            }

            // With nothing read, obtained or mastered, the headline shows the count still
            // available under 可学; for example 0+0+0 with 5 unreceived gives 可学 5. Any progress
            // switches it to 已学 with getTotalCount().
            if (skillData.readednum + skillData.obtainednum + skillData.masternum == 0) {
                descText.setText("可学");
                countText.setText("" + skillData.unreceivednum);
            } else {
                descText.setText("已学");
                countText.setText("" + skillData.getTotalCount());
            }

            // With isAnim the ring animation plays on every bind. Otherwise it plays only when the
            // item has a pending draw circle, which is cleared before animating.
            if (isAnim) {
                ringView.startAnim();
            } else {
                if (skillData.haveDrawCircle()) {
                    skillData.clearDrawCircle();
                    ringView.startAnim();
                    loopText.setText(skillData.drawcircletxt);
                    // Ending a previous timer fires its onAnimationEnd, hiding loopText, before
                    // the new timer's start shows it again with the new message.
                    if (null != countAnimator) {
                        countAnimator.end();
                    }
                    // Runs from 0 to 1 over 3000 ms; the values are ignored and only the start and
                    // end callbacks matter.
                    countAnimator = ValueAnimator.ofFloat(0, 1);
                    countAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            if (loopText != null)
                                loopText.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            if (loopText != null)
                                loopText.setVisibility(View.GONE);
                        }
                    });
                    countAnimator.setDuration(3000);
                    countAnimator.start();
                    // With a non-empty message, the headline label and number are set again from
                    // the same counts as above.
                    if (!TextUtils.isEmpty(skillData.drawcircletxt)) {
                        if (skillData.readednum + skillData.obtainednum + skillData.masternum == 0) {
                            descText.setText("可学");
                            countText.setText("" + skillData.unreceivednum);
                        } else {
                            descText.setText("已学");
                            countText.setText("" + skillData.getTotalCount());
                        }
                    }
                }
            }

            // 职业有可学习的就显示百科书
            if (skillData.unreceivednum == 0) {
                // When nothing is left to receive, the book covers give way to the three per-stage
                // counts; otherwise the covers show and the count views keep their earlier state.
                skillTypeLayout.setVisibility(View.VISIBLE);
                bookLayout.setVisibility(View.GONE);
                typeCountViews[0].setTypeData(0, skillData.readednum);
                typeCountViews[1].setTypeData(1, skillData.obtainednum);
                typeCountViews[2].setTypeData(2, skillData.masternum);
            } else {
                skillTypeLayout.setVisibility(View.GONE);
                bookLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The inherited two-argument form renders nothing; all binding is in the four-argument
     * overload.
     */
    @Override
    public void update(IInfoData info, int position) {


    }
}
