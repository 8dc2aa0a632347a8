/*
 * Shows the side menu's golden-sentence review section, choosing the cup icon and description
 * colour by whether the book has been finished. Only the icon and text colour change; the
 * description text itself comes from the layout.
 */
package com.talrevio.page.reader.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrevio.page.reader.data.GoldSentenceReviewItemData;
import com.latteread3.android.R;

/**
 * 侧滑金句复习分区ViewHolder类
 */
public class GoldSentenceReviewViewHolder extends ReaderBaseViewHolder<GoldSentenceReviewItemData> {
    private ImageView coverIcon;//图标
    private TextView descView;//描述

    public GoldSentenceReviewViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initItemView(View itemView) {
        coverIcon = (ImageView) itemView.findViewById(R.id.imageview_slidemenu_goldsentence_review_icon);//图标
        descView = (TextView) itemView.findViewById(R.id.textview_slidemenu_goldsentence_review_des);//描述
    }

    @Override
    public void bindItemData(GoldSentenceReviewItemData itemData) {
        // Reads getItemData() instead of the parameter; they are the same object, because
        // updateData stores the data before it calls this. The greyed look needs both conditions,
        // book not marked read-over and progress below 100, so progress 99 with isReadOver false
        // is grey, while progress 100 or isReadOver true gives the black icon and dark text.
        if (!getItemData().isReadOver && getItemData().progress < 100) {//未读完
            coverIcon.setImageResource(R.drawable.ic_svg_rader_cup);
            descView.setTextColor(getContext().getResources().getColor(R.color.color_9A9A9A));
        } else {
            coverIcon.setImageResource(R.drawable.ic_svg_rader_cup_black);
            descView.setTextColor(getContext().getResources().getColor(R.color.color_333333));
        }
    }
}
