/*
 * Binds a BookNoteDataDetail item into a list row that shows the book cover and two note counters,
 * and opens MineReadNoteActivity for that book when the cover is tapped. The constructor looks up
 * the views once. update casts its argument without checking, so it must only be given
 * BookNoteDataDetail items. Each time the row is reused, update rebinds the text, the visibility
 * and the click listener.
 */
package com.talrevio.page.home.note.holder;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrevio.component.utils.BitmapUtils;
import com.talrevio.page.home.knowledge.data.IInfoData;
import com.talrevio.page.home.knowledge.holder.BaseInfoViewHolder;
import com.talrevio.page.home.note.data.BookNoteDataDetail;
import com.talrevio.page.reader.note.MineReadNoteActivity;
import com.latteread3.android.R;

public class NoteBookViewHolder extends BaseInfoViewHolder {
	private ImageView bookCover;
	private TextView publishCountText;
	private TextView publishedCountText;

	public NoteBookViewHolder(View itemView, int position) {
		super(itemView, position);
		bookCover = itemView.findViewById(R.id.imageview_note_book);
		publishCountText = itemView.findViewById(R.id.textview_note_book_can_publish);
		publishedCountText = itemView.findViewById(R.id.textview_note_book_have_publish);
	}

	@Override
	public void update(IInfoData iInfoData, int i) {
		final BookNoteDataDetail detail = (BookNoteDataDetail) iInfoData;

		// The cover image comes from hotImgPath, with book_default shown as the placeholder.
		BitmapUtils.setBitmap2ImageView(detail.hotImgPath, bookCover, R.drawable.book_default);

		publishCountText.setText("可发 "+detail.noteCount + "份");
		publishCountText.setVisibility(View.VISIBLE);

		// noteCount is compared as the string "0", so a book with no notes gets a prompt to write
		// notes first in place of the published count.
		if ("0".equals(detail.noteCount)) {
			publishedCountText.setText("请先写笔记");
		} else {
			publishedCountText.setText("已发 "+detail.mCount + "份");
		}

		// The published line hides only when nothing is published but notes exist. For example,
		// noteCount "4" with mCount "0" hides it, while noteCount "0" keeps the prompt visible.
		if ("0".equals(detail.mCount) && !"0".equals(detail.noteCount)) {
			publishedCountText.setVisibility(View.GONE);
		} else {
			publishedCountText.setVisibility(View.VISIBLE);
		}

		bookCover.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.putExtra("BOOK_ID", detail.bookid);
				i.putExtra("BOOK_NAME", detail.bookname);
				i.setClass(bookCover.getContext(), MineReadNoteActivity.class);
				// FLAG_ACTIVITY_NEW_TASK lets the activity start even when the view's context is
				// not an Activity.
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				bookCover.getContext().startActivity(i);
			}
		});
	}
}
