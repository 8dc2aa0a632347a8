/*
 * Shows a collected knowledge item with its cover and title, and a tap starts
 * KnowledgeDetailActivity with the item's lkid under "KEY_KNOWLEDGE_ID".
 */
package com.talrevio.page.home.mine.holder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.latteread3.android.R;
import com.talrevio.component.utils.BitmapUtils;
import com.talrevio.page.home.knowledge.activity.KnowledgeDetailActivity;
import com.talrevio.page.home.mine.data.MineTipItemData;

/**
 * A collected knowledge item; a tap opens its detail page.
 */
public class TipItemHolder extends BaseItemHolder<MineTipItemData> {

    private ImageView coverView;
    private TextView titleView;

    public TipItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initItemView(View view) {
        coverView = (ImageView) view.findViewById(R.id.imageview_mine_tip_cover);
        titleView = (TextView) view.findViewById(R.id.textview_mine_tip_title);
    }

    @Override
    public void bindItemData(final MineTipItemData itemData, int position) {
        // The cover is given the same book_default drawable as the book rows as its default.
        BitmapUtils.setBitmap2ImageView(itemData.hotImgPath, coverView, R.drawable.book_default);
        titleView.setText(itemData.title);
        // A fresh listener on each bind keeps a recycled row pointed at the tip it now shows, and
        // itemData is final so the listener can capture it.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), KnowledgeDetailActivity.class);
                // The key is a plain string, so the detail page must read it under exactly this
                // name.
                intent.putExtra("KEY_KNOWLEDGE_ID", itemData.lkid);
                // The adapters inflate items with the application, which starts pages in a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });
    }
}
