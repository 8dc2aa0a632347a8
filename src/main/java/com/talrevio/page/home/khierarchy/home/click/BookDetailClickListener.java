/*
 * Click handler that opens the book detail screen for one book id. When tracking data was given,
 * that data is handed to TrackManager before the screen is started.
 */
package com.talrevio.page.home.khierarchy.home.click;

import android.content.Intent;
import android.view.View;

import com.talrevio.page.reader.bookdetail.BookDetailPageActivity;
import com.talrevio.services.track.TrackManager;
import com.talrevio.services.track2.TrackData;

/**
 * 点击书籍进入书籍详情页，有埋点数据时先上报埋点
 */
public class BookDetailClickListener implements View.OnClickListener {

    private String bookId;
    private TrackData trackData;

    public BookDetailClickListener(String bookId) {
        // With no tracking data, a click only opens the screen.
        this(bookId, null);
    }

    public BookDetailClickListener(String bookId, TrackData trackData) {
        this.bookId = bookId;
        this.trackData = trackData;
    }

    @Override
    public void onClick(View v) {
        if (trackData != null) {
            TrackManager.getInstance().addTrackData(trackData);
        }
        Intent intent = new Intent();
        // The detail screen reads the book id from this extra key.
        intent.putExtra("KEY_BOOKID", bookId);
        intent.setClass(v.getContext(), BookDetailPageActivity.class);
        // The view's context need not be an Activity, and starting an activity from any other
        // context requires FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        v.getContext().startActivity(intent);
    }
}
