/*
 * Shows a book the user annotated, and a tap opens MineReadNoteActivity with the book id under
 * "BOOK_ID" and its name under "BOOK_NAME".
 */
package com.talrevio.page.home.mine.holder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.latteread3.android.R;
import com.talrevio.component.utils.BitmapUtils;
import com.talrevio.page.home.mine.data.MyNoteCategoryData;
import com.talrevio.page.reader.note.MineReadNoteActivity;

/**
 * A book the user took notes on: cover, name and note count; a tap opens its notes.
 */
public class NoteItemHolder extends BaseItemHolder<MyNoteCategoryData.NoteBook> {

    private ImageView coverView;
    private TextView nameView;
    private TextView countView;

    public NoteItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initItemView(View view) {
        coverView = (ImageView) view.findViewById(R.id.imageview_mine_book_cover);
        nameView = (TextView) view.findViewById(R.id.textview_mine_book_name);
        countView = (TextView) view.findViewById(R.id.textview_mine_note_count);
    }

    /**
     * itemData is final so the anonymous listener can read it. The listener is rebuilt on every
     * bind, so a recycled row always opens the notes of the book it now shows.
     */
    @Override
    public void bindItemData(final MyNoteCategoryData.NoteBook itemData, int position) {
        BitmapUtils.setBitmap2ImageView(itemData.hotImgPath, coverView, R.drawable.book_default);
        nameView.setText(itemData.bookname);
        // noteCount is joined to a fixed suffix without formatting, so 3 prints as 3 followed by
        // the suffix, and 0 prints the same way.
        countView.setText(itemData.noteCount + "条笔记");
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), MineReadNoteActivity.class);
                intent.putExtra("BOOK_ID", itemData.bookid);
                // Both keys are plain strings, so the receiving page must read exactly "BOOK_ID"
                // and "BOOK_NAME" or it gets nothing.
                intent.putExtra("BOOK_NAME", itemData.bookname);
                // The adapters inflate items with the application, which starts pages in a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });
    }
}
