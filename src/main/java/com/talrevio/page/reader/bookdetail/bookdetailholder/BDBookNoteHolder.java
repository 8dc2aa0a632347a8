/*
 * Binds a list of note entries into one vertical container: each bind clears the container, then
 * creates one BookDetailNoteView per entry, sizes it to full width and content height, and adds it
 * in list order.
 */
package com.talrevio.page.reader.bookdetail.bookdetailholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talrevio.page.home.mine.holder.BaseItemHolder;
import com.talrevio.page.reader.bookdetail.bookdetaildata.BDBookNoteData;
import com.talrevio.page.reader.bookdetail.view.BookDetailNoteView;
import com.talrevio.sdk.log.Logger;
import com.latteread3.android.R;

/**
 * 所有的NoteData都加入到这个LinearLayout中
 */
public class BDBookNoteHolder extends BaseItemHolder<BDBookNoteData> {

    private static String TAG = "BDMindImageItemHolder";
    private int channelId;

    public BDBookNoteHolder(View itemView, int channelId) {
        super(itemView);
        this.channelId = channelId;
    }

    private LinearLayout bookNoteRL;

    @Override
    public void initItemView(View view) {
        bookNoteRL = (LinearLayout) view.findViewById(R.id.relativelayout_bd_booknote);
    }

    @Override
    public void bindItemData(BDBookNoteData noteData, int position) {
        // Clearing first stops a rebind from stacking the previous item's note views under the new
        // ones; with a null or empty list the container is left empty.
        bookNoteRL.removeAllViews();
        if (noteData.bookNoteDataList == null || noteData.bookNoteDataList.isEmpty())
            return;

        // Views are built fresh on every bind, so a list of n entries yields exactly n child
        // views.
        for (int i = 0; i < noteData.bookNoteDataList.size(); i++) {
            BookDetailNoteView bookNoteData = new BookDetailNoteView(bookNoteRL.getContext());

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

            bookNoteData.setLayoutParams(params);
            bookNoteData.setNoteData(noteData.bookNoteDataList.get(i));
            bookNoteRL.addView(bookNoteData);
        }
    }

    private void log(String msg) {
        Logger.info(TAG, msg);
    }
}
