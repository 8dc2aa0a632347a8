/*
 * Binds a book's cover and note count into a list row, and reports taps on the cover back to the
 * owning SkillNoteFragment by position.
 */
package com.talrevio.page.home.khierarchy.skilldetail.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrevio.component.utils.BitmapUtils;
import com.talrevio.page.home.khierarchy.skilldetail.data.note.NoteBookDetail;
import com.talrevio.page.home.khierarchy.skilldetail.fragment.SkillNoteFragment;
import com.latteread3.android.R;

public class SkillBookListViewHolder extends RecyclerView.ViewHolder {
    private ImageView coverView;
    private TextView countView;
    /**
     * Receives onSelectBook calls, so this holder can only be used with a SkillNoteFragment.
     */
    private SkillNoteFragment callback;

    public SkillBookListViewHolder(View itemView, SkillNoteFragment fragment) {
        super(itemView);
        this.coverView = (ImageView) itemView
                .findViewById(R.id.imageview_skill_booklist_item);
        this.countView = (TextView) itemView
                .findViewById(R.id.textview_note_count);
        callback = fragment;
    }

    public void update(NoteBookDetail book, final int position) {
        int count = book.count;
        // Caps the shown count at two digits: 150 shows as 99, while 42 stays 42. book.count
        // itself is not changed.
        if (count >= 100) {
            count = 99;
        }
        countView.setText(count + "");
        BitmapUtils.setBitmap2ImageView(book.hotImgPath, coverView,
                R.drawable.book_default);
        // A new listener is set on each bind, so the captured position matches the row's current
        // item; the fragment must map that position to its own list.
        coverView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                callback.onSelectBook(position);
            }
        });
    }
}
