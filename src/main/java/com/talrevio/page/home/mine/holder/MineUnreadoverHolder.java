/*
 * Shows an unfinished book with its progress, and a tap starts MoReaderActivity with the book id
 * under "KEY_BOOKID".
 */
package com.talrevio.page.home.mine.holder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.latteread3.android.R;
import com.talrevio.component.utils.BitmapUtils;
import com.talrevio.page.home.mine.data.MineBookItemData;
import com.talrevio.page.reader.MoReaderActivity;

/**
 * A book the user has not finished: cover, name and progress; a tap goes on reading it.
 */
public class MineUnreadoverHolder extends BaseItemHolder<MineBookItemData> {

    private ImageView coverView;
    private TextView nameView;
    private TextView progressView;

    public MineUnreadoverHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initItemView(View view) {
        coverView = (ImageView) view.findViewById(R.id.imageview_mine_book_cover);
        nameView = (TextView) view.findViewById(R.id.textview_mine_book_name);
        progressView = (TextView) view.findViewById(R.id.textview_mine_book_progress);
    }

    /**
     * itemData is final so the click listener can capture it. A new listener is installed on each
     * bind, so a recycled row opens the book it currently shows.
     */
    @Override
    public void bindItemData(final MineBookItemData itemData, int position) {
        BitmapUtils.setBitmap2ImageView(itemData.hotImgPath, coverView, R.drawable.book_default);
        nameView.setText(itemData.bookname);
        // progress is printed as it stands between a fixed prefix and "%", so 42 shows as 42
        // followed by the percent sign. Nothing here rounds or clamps it.
        progressView.setText("已读" + itemData.progress + "%");
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getContext() is the item view's context, so the reader starts from whichever
                // context inflated the row.
                Intent intent = new Intent(getContext(), MoReaderActivity.class);
                intent.putExtra("KEY_BOOKID", itemData.bookid);
                // The adapters inflate items with the application, which starts pages in a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });
    }
}
