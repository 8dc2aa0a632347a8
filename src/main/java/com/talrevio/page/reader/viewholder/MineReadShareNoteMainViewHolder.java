/*
 * Binds the heading row of the side menu's own shared-notes section: a quote icon chosen by the
 * note type, plus the note's mark text.
 */
package com.talrevio.page.reader.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrevio.page.reader.data.MineReadShareNoteMainData;
import com.latteread3.android.R;

/**
 * 侧滑我读分享笔记分区ViewHolder类
 */
public class MineReadShareNoteMainViewHolder extends ReaderBaseViewHolder<MineReadShareNoteMainData> {
    private ImageView icon;//图标
    private TextView noteView;//正文

    public MineReadShareNoteMainViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initItemView(View itemView) {
        icon = (ImageView) itemView.findViewById(R.id.iamgeview_mineread_mainitem_icon);
        noteView = (TextView) itemView.findViewById(R.id.textview_mineread_mainitem_note);
    }

    @Override
    public void bindItemData(MineReadShareNoteMainData itemData) {
        // Line notes (isLineNote true) get the ic_svg_quotes1 icon and all others the grey quote
        // icon, and both are set on every bind so recycled rows switch correctly.
        icon.setImageResource(itemData.isLineNote ? R.drawable.ic_svg_quotes1 : R.drawable.ic_svg_reader_quote_gray);
        noteView.setText(itemData.mark);
    }
}
