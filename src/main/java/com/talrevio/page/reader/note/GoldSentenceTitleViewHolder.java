/*
 * Holder for the gold-sentence title row; both initItemView and bindItemData are empty, so the row
 * shows its inflated layout unchanged for any item.
 */
package com.talrevio.page.reader.note;

import android.view.View;

import com.talrevio.page.reader.data.MineReadGoldSentenceTitleData;
import com.talrevio.page.reader.viewholder.ReaderBaseViewHolder;

public class GoldSentenceTitleViewHolder extends ReaderBaseViewHolder<MineReadGoldSentenceTitleData> {
    public GoldSentenceTitleViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initItemView(View root) {

    }

    @Override
    public void bindItemData(MineReadGoldSentenceTitleData item) {

    }
}
