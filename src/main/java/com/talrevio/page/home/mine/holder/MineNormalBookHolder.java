/*
 * Shows one bookrack book in the grid, passing the cover address to BitmapUtils together with
 * book_default as the default drawable.
 */
package com.talrevio.page.home.mine.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.latteread3.android.R;
import com.talrevio.component.utils.BitmapUtils;
import com.talrevio.page.home.khierarchy.home.click.BookDetailClickListener;
import com.talrevio.page.home.mine.data.MineBookItemData;

/**
 * A book of the bookrack grid: cover and name; a tap opens its detail page.
 */
public class MineNormalBookHolder extends BaseItemHolder<MineBookItemData> {

    private ImageView coverView;
    private TextView nameView;

    public MineNormalBookHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initItemView(View view) {
        coverView = (ImageView) view.findViewById(R.id.imageview_mine_book_cover);
        nameView = (TextView) view.findViewById(R.id.textview_mine_book_name);
    }

    @Override
    public void bindItemData(MineBookItemData itemData, int position) {
        BitmapUtils.setBitmap2ImageView(itemData.hotImgPath, coverView, R.drawable.book_default);
        nameView.setText(itemData.bookname);
        // The listener is replaced on every bind, so a recycled cell opens the book it shows now,
        // not the one it was first bound to.
        itemView.setOnClickListener(new BookDetailClickListener(itemData.bookid));
    }
}
