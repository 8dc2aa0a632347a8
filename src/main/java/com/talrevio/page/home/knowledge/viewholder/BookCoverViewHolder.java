/*
 * Shows a book cover in a list row: update resolves a per-index default drawable, shows it
 * directly when the cover path is null or empty, and otherwise passes the path to BitmapUtils with
 * R.drawable.book_default and that default as fallbacks.
 */
package com.talrevio.page.home.knowledge.viewholder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.talrevio.component.utils.BitmapUtils;
import com.latteread3.android.R;

public class BookCoverViewHolder extends RecyclerView.ViewHolder {

    private ImageView bookCover;

    public BookCoverViewHolder(View itemView) {
        super(itemView);
        bookCover = (ImageView) itemView.findViewById(R.id.imageview_knowlege_book);
    }

    public void update(String coverImgPath, int index){
        // Looks the drawable up by name at runtime, so index 2 resolves to ic_book_default_2;
        // getIdentifier returns 0 when no drawable of that name exists.
        int defaultId = bookCover.getContext().getResources().getIdentifier("ic_book_default_" + (index), "drawable", bookCover.getContext().getPackageName());
        if (TextUtils.isEmpty(coverImgPath)) {
            bookCover.setImageResource(defaultId);
        } else {
            BitmapUtils.setBitmap2ImageView(coverImgPath, bookCover, R.drawable.book_default, defaultId);
        }
    }
}
