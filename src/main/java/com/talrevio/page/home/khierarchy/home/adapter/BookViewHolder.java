/*
 * Shows one book cover in a list row and reports taps on it. update hands the cover URL to
 * BitmapUtils and installs a click listener that posts a BookClickEvent carrying the given index,
 * tagged with the position fixed when the holder was built.
 */
package com.talrevio.page.home.khierarchy.home.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.talrevio.component.LatteReadApplication;
import com.talrevio.component.utils.BitmapUtils;
import com.talrevio.page.home.khierarchy.home.event.BookClickEvent;
import com.latteread3.android.R;

public class BookViewHolder extends RecyclerView.ViewHolder {
    ImageView bookImage;
    int position;

    public BookViewHolder(View itemView, int position) {
        super(itemView);
        this.position = position;
        bookImage = (ImageView) itemView.findViewById(R.id.imageview_search_book);
    }

    /**
     * Each call replaces the previous click listener, so a recycled holder reports only the index
     * of its latest bind.
     */
    public void update(final int index, final String url) {
        BitmapUtils.setBitmap2ImageView(url, bookImage, R.drawable.book_default);
        bookImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookClickEvent e = new BookClickEvent(index);
                LatteReadApplication.postEvent(position, e);
            }
        });
    }
}
