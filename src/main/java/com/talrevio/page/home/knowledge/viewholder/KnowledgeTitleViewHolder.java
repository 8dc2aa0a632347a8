/*
 * Binds the section header by copying the title and calendar strings from KnowledgeTitleData into
 * two TextViews; each is set only when it is non-empty.
 */
package com.talrevio.page.home.knowledge.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.talrevio.page.home.knowledge.holder.BaseInfoViewHolder;
import com.talrevio.page.home.knowledge.data.IInfoData;
import com.talrevio.page.home.knowledge.data.KnowledgeTitleData;
import com.latteread3.android.R;

public class KnowledgeTitleViewHolder extends BaseInfoViewHolder {

    private TextView titleText;
    private TextView calendarText;

    public KnowledgeTitleViewHolder(View itemView, int position) {
        super(itemView, position);
        titleText = (TextView) itemView.findViewById(R.id.textview_knowledge_title);
        calendarText = (TextView) itemView.findViewById(R.id.textview_knowledge_title_caledar);
    }

    @Override
    public void update(IInfoData data, int position) {
        if(data instanceof KnowledgeTitleData){
            // Each field is checked on its own, so a null or empty value keeps the previous text;
            // a recycled holder whose new calendar is empty still shows the old calendar.
            if(!TextUtils.isEmpty(((KnowledgeTitleData) data).title)){
                titleText.setText(((KnowledgeTitleData) data).title);
            }
            if(!TextUtils.isEmpty(((KnowledgeTitleData) data).calendar)){
                calendarText.setText(((KnowledgeTitleData) data).calendar);
            }
        }
    }
}
