/*
 * A custom frame that inflates the book-note layout into itself and shows one note excerpt with
 * its mark count. After construction, callers only need to call setNoteData.
 */
package com.talrevio.page.reader.bookdetail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talrevio.page.reader.bookdetail.bookdetaildata.BookDetailFullData;
import com.latteread3.android.R;

public class BookDetailNoteView extends FrameLayout {
    public BookDetailNoteView(Context context) {
        this(context, null);
    }

    public BookDetailNoteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookDetailNoteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View teacherView = LayoutInflater.from(getContext()).inflate(R.layout.view_book_note, null, false);
        addView(teacherView);
        // These lookups succeed because the inflated view was added just above, and findViewById
        // searches this frame's children.
        noteTV = (TextView) findViewById(R.id.textview_note_content_excerpt);
        noteCountTV = (TextView) findViewById(R.id.textview_note_count);
    }

    private TextView noteTV;
    private TextView noteCountTV;

    public void setNoteData(BookDetailFullData.BookNoteData data) {
        noteTV.setText(data.sentence);
        int count = 0;
        try{
            // markCount is text, and any parse failure leaves count at 0, so "abc" or null shows
            // "0".
            count = Integer.parseInt(data.markCount);
        }catch (Exception e){}
        // Counts of 100 and over are capped: "150" shows "99+" while "99" shows "99".
        if(count>=100)
            noteCountTV.setText("99+");
        else
            noteCountTV.setText(""+count);
    }
}
