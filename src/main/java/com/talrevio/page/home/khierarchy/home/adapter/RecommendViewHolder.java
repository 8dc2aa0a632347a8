/*
 * Binds a recommendation card for one skill category, chosen by skillType, showing up to two
 * recommended books or an empty-state message. The constructor writes the category name into the
 * empty text. update(List) then switches between the empty layout and the book layout, tints the
 * background by category, and wires each book view to open that book with a tracking record. Event
 * names are eventPrefix plus _left or _right.
 */
package com.talrevio.page.home.khierarchy.home.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrevio.page.home.khierarchy.home.click.BookDetailClickListener;
import com.talrevio.page.home.khierarchy.home.data.RecommendData;
import com.talrevio.page.home.khierarchy.home.view.SkillBookView;
import com.talrevio.page.home.knowledge.data.IInfoData;
import com.talrevio.page.home.knowledge.holder.BaseInfoViewHolder;
import com.talrevio.services.track2.TrackData;
import com.latteread3.android.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RecommendViewHolder extends BaseInfoViewHolder {
    private SkillBookView firstBookView;
    private SkillBookView secondBookView;
    private TextView emptyText;
    private TextView recommendText;
    private View recommendHint;
    private View recommendBg;
    private int skillType = 0;
    private LinearLayout bookContainer;
    private String eventPrefix;

    public RecommendViewHolder(View itemView, int position, int skillType, String eventPrefix) {
        super(itemView, position);
        firstBookView = (SkillBookView) itemView.findViewById(R.id.skillbookview_1);
        secondBookView = (SkillBookView) itemView.findViewById(R.id.skillbookview_2);
        emptyText = (TextView) itemView.findViewById(R.id.textview_hierarchy_empty);
        recommendText = (TextView) itemView.findViewById(R.id.textview_recommend);
        recommendBg = itemView.findViewById(R.id.view_recommend_bg);
        recommendHint = itemView.findViewById(R.id.view_recommend_hint);
        bookContainer = (LinearLayout) itemView.findViewById(R.id.linearlayout_skill_book);
        this.skillType = skillType;
        // The layout text carries a * placeholder that is swapped for the category name; with
        // skillType 2 it becomes 知识面.
        String text = emptyText.getText().toString();
        text = text.replace("*", this.getSkillTypeName());
        emptyText.setText(text);
        this.eventPrefix = eventPrefix;
    }

    /**
     * Type 1 and any value other than 2 or 3, including the default 0, fall back to 职业技能.
     */
    private String getSkillTypeName() {
        if (skillType == 1) {
            return "职业技能";
        } else if (skillType == 2) {
            return "知识面";
        } else if (skillType == 3) {
            return "软能力";
        }
        return "职业技能";
    }

    /**
     * The generic IInfoData binding is left empty; this card is filled only through update(List).
     */
    @Override
    public void update(IInfoData data, int position) {

    }

    public void update(List<RecommendData> data) {
        // An empty list hides the book row, hint and title, and uses the recommend_bg drawable
        // instead of a category colour.
        if (data.isEmpty()) {
            emptyText.setVisibility(View.VISIBLE);
            recommendHint.setVisibility(View.GONE);
            bookContainer.setVisibility(View.GONE);
            recommendBg.setBackgroundResource(R.drawable.recommend_bg);
            recommendText.setVisibility(View.GONE);
        } else {
            recommendText.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            bookContainer.setVisibility(View.VISIBLE);
            recommendHint.setVisibility(View.VISIBLE);
            // Types 1 and 2 have their own colours; 3, 0 and any other value share the last one.
            if (skillType == 1) {
                recommendBg.setBackgroundColor(Color.parseColor("#5F94A8"));
            } else if (skillType == 2) {
                recommendBg.setBackgroundColor(Color.parseColor("#C6AA55"));
            } else {
                recommendBg.setBackgroundColor(Color.parseColor("#97A855"));
            }

            // Only the first two entries are used, the first in the left view and the second in
            // the right; a list of five fills both views and ignores the rest.
            for (int i = 0; i < data.size() && i < 2; i++) {
                if (i == 0) {
                    firstBookView.setBookDesc(data.get(i).txtwoname);
                    firstBookView.setBookDesc1(data.get(i).recommendwords);
                    // A missing reading time keeps the placeholder, so null gives 约*分钟可读完 while 12
                    // gives 约12分钟可读完.
                    String readTime = "约" + (data.get(i).readtime == null ? "*" : data.get(i).readtime) + "分钟可读完";
                    firstBookView.setBookReadTime(readTime);
                    firstBookView.setBookImg(data.get(i).imgpath);
                    // The listener opens the book by bookid and carries a record named with the
                    // _left suffix; the right view uses _right.
                    firstBookView.setOnClickListener(new BookDetailClickListener(data.get(i).bookid, buildTrackData(eventPrefix+"_left", data.get(i).bookid, data.get(i).wxtwoid)));
                } else if (i == 1) {
                    secondBookView.setBookDesc(data.get(i).txtwoname);
                    secondBookView.setBookDesc1(data.get(i).recommendwords);
                    String readTime = "约" + (data.get(i).readtime == null ? "*" : data.get(i).readtime) + "分钟可读完";
                    secondBookView.setBookReadTime(readTime);
                    secondBookView.setBookImg(data.get(i).imgpath);
                    secondBookView.setOnClickListener(new BookDetailClickListener(data.get(i).bookid, buildTrackData(eventPrefix+"_right", data.get(i).bookid, data.get(i).wxtwoid)));
                }
            }
        }
    }

    /**
     * Builds a click record whose data map holds eventName, action click and a nested params map
     * with bookid and the item's wxtwoid under id.
     */
    private TrackData buildTrackData(String eventName, String bookId, String id) {
        TrackData trackData = TrackData.generatorTrackData();
        Map dataMap = new HashMap();
        dataMap.put("eventName", eventName);
        dataMap.put("action", "click");
        Map params = new HashMap();
        params.put("bookid", bookId);
        params.put("id", id);
        dataMap.put("params", params);
        trackData.setData(dataMap);
        return trackData;
    }
}
