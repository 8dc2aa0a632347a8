package com.talrevio.page.home.mine.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.latteread3.android.R;
import com.talrevio.component.utils.BitmapUtils;
import com.talrevio.page.home.khierarchy.home.click.BookDetailClickListener;
import com.talrevio.page.home.mine.data.MineBookItemData;

/**
 * A book the user can share to earn coupons: cover, name and author; a tap opens its detail page.
 */
public class ShareableBookItemHolder extends BaseItemHolder<MineBookItemData> {

    private ImageView coverView;
    private TextView nameView;
    private TextView authorView;

    public ShareableBookItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initItemView(View view) {
        coverView = (ImageView) view.findViewById(R.id.imageview_mine_book_cover);
        nameView = (TextView) view.findViewById(R.id.textview_mine_book_name);
        authorView = (TextView) view.findViewById(R.id.textview_mine_book_author);
    }

    @Override
    public void bindItemData(MineBookItemData itemData, int position) {
        BitmapUtils.setBitmap2ImageView(itemData.hotImgPath, coverView, R.drawable.book_default);
        nameView.setText(itemData.bookname);
        authorView.setText(itemData.author);
        itemView.setOnClickListener(new BookDetailClickListener(itemData.bookid));
    }
}
