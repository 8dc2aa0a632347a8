/*
 * Shows a collected book and picks its second line from the order string passed to the
 * constructor, so one holder class serves both orders of the list.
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
 * A collected book: cover, name, and its reading time in the read-time order ("2") or its
 * author in the collect-time order; a tap opens its detail page.
 */
public class FavoriteBookItemHolder extends BaseItemHolder<MineBookItemData> {

    /**
     * This is assigned only after super() returns, so it is still null while initItemView runs.
     * Only bindItemData reads it, and that runs later.
     */
    private final String favoriteSource;
    private ImageView coverView;
    private TextView nameView;
    private TextView desView;

    public FavoriteBookItemHolder(View itemView, String favoriteSource) {
        super(itemView);
        this.favoriteSource = favoriteSource;
    }

    @Override
    public void initItemView(View view) {
        coverView = (ImageView) view.findViewById(R.id.imageview_mine_book_cover);
        nameView = (TextView) view.findViewById(R.id.textview_mine_book_name);
        desView = (TextView) view.findViewById(R.id.textview_mine_book_author);
    }

    @Override
    public void bindItemData(MineBookItemData itemData, int position) {
        BitmapUtils.setBitmap2ImageView(itemData.hotImgPath, coverView, R.drawable.book_default);
        nameView.setText(itemData.bookname);
        // With favoriteSource "2" and a readtime of 15, the line is the fixed text built around
        // 15. Any other value, null included, shows the author, because "2".equals(null) is false.
        desView.setText("2".equals(favoriteSource) ? "约" + itemData.readtime + "分钟可读完" : itemData.author);
        itemView.setOnClickListener(new BookDetailClickListener(itemData.bookid));
    }
}
