/*
 * Finds its three views once and, on each bind, sets each view's content and visibility together,
 * so a recycled row never keeps the layout of the paragraph it showed before.
 */
package com.talrevio.page.home.mine.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.latteread3.android.R;
import com.talrevio.component.utils.BitmapUtils;
import com.talrevio.page.home.mine.data.MineArticleData;

/**
 * A paragraph of an article: its title, text and image, each shown only when given; the image
 * "default" is the app's own picture.
 */
public class ArticleItemHolder extends BaseItemHolder<MineArticleData.ArticleData> {

    /**
     * These fields are set in initItemView, which the base constructor calls before this class's
     * own initializers run. They must keep no initializer, or it would run after that call and
     * reset them to null.
     */
    private TextView titleView;
    private TextView contentView;
    private ImageView imageView;

    public ArticleItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initItemView(View view) {
        titleView = (TextView) view.findViewById(R.id.textview_mine_article_title);
        contentView = (TextView) view.findViewById(R.id.textview_mine_article_content);
        imageView = (ImageView) view.findViewById(R.id.imageview_mine_article_image);
    }

    @Override
    public void bindItemData(MineArticleData.ArticleData itemData, int position) {
        titleView.setText(itemData.inner_title);
        titleView.setVisibility(TextUtils.isEmpty(itemData.inner_title) ? View.GONE : View.VISIBLE);
        contentView.setText(itemData.inner_content);
        contentView.setVisibility(TextUtils.isEmpty(itemData.inner_content) ? View.GONE : View.VISIBLE);
        // For a null image, "default".equals(null) is false and isEmpty(null) is true, so the view
        // is hidden and neither branch below loads anything.
        imageView.setVisibility(TextUtils.isEmpty(itemData.inner_image) ? View.GONE : View.VISIBLE);
        // The literal is tested first so it is never passed to BitmapUtils as an address.
        if ("default".equals(itemData.inner_image)) {
            imageView.setImageResource(R.drawable.aboutlatteread_bg);
        } else if (!TextUtils.isEmpty(itemData.inner_image)) {
            BitmapUtils.setBitmap2ImageView(itemData.inner_image, imageView, R.drawable.aboutlatteread_bg);
        }
    }
}
