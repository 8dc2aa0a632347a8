/*
 * Binds one chapter entry of the side-menu table of contents: the chapter name, a highlight text
 * colour once the chapter has been read, and a highlight background while it is selected. The base
 * class finds the views and then feeds it data through updateData.
 */
package com.talrevio.page.reader.viewholder;

import android.view.View;
import android.widget.TextView;

import com.talrevio.page.reader.data.ChapterDesItemData;
import com.latteread3.android.R;

/**
 * 侧滑目录ViewHolder类
 */
public class ChapterDesViewHolder extends ReaderBaseViewHolder<ChapterDesItemData> {

    private TextView chapterNameView;//目录名称

    public ChapterDesViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initItemView(View itemView) {
        chapterNameView = (TextView) itemView.findViewById(R.id.textview_slidemenu_chapterdes);
    }

    @Override
    public void bindItemData(ChapterDesItemData itemData) {
        // Each call sets both colours explicitly, so a recycled row never keeps the read or
        // selected look of the chapter it showed before.
        chapterNameView.setTextColor(getContext().getResources().getColor(itemData.isReaded ? R.color.color_yellow_primary : R.color.color_333333));
        itemView.setBackgroundColor(getContext().getResources().getColor(itemData.isSelected ? R.color.color_readerslidemenu_itemcheckbg : R.color.color_FFFFFF));
        chapterNameView.setText(itemData.chapterName);
    }
}
