/*
 * A view holder for the side menu's featured shared notes: it neither looks up views nor binds
 * data, so the row shows its layout unchanged and reacts only to the item click set up by the base
 * class.
 */
package com.talrevio.page.reader.viewholder;

import android.view.View;

import com.talrevio.page.reader.data.FineShareNoteItemData;

/**
 * 侧滑精选分享笔记ViewHolder类
 */
public class FineShareNoteViewHolder extends ReaderBaseViewHolder<FineShareNoteItemData> {


    public FineShareNoteViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initItemView(View itemView) {

    }

    @Override
    public void bindItemData(FineShareNoteItemData itemData) {

    }
}
