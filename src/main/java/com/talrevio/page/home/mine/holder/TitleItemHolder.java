/*
 * Binds a category header by copying titleName and subTitle straight into two text views, with no
 * formatting and no change of visibility.
 */
package com.talrevio.page.home.mine.holder;

import android.view.View;
import android.widget.TextView;

import com.latteread3.android.R;
import com.talrevio.page.home.mine.data.BookPageTitleItemData;

/**
 * A category title row with its count.
 */
public class TitleItemHolder extends BaseItemHolder<BookPageTitleItemData> {

    private TextView titleView;
    private TextView subTitleView;

    public TitleItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initItemView(View view) {
        titleView = (TextView) view.findViewById(R.id.textview_mine_category_title);
        subTitleView = (TextView) view.findViewById(R.id.textview_mine_category_subtitle);
    }

    @Override
    public void bindItemData(BookPageTitleItemData itemData, int position) {
        // An empty subtitle is written as empty text, and the view keeps whatever visibility the
        // layout gives it.
        titleView.setText(itemData.titleName);
        subTitleView.setText(itemData.subTitle);
    }
}
