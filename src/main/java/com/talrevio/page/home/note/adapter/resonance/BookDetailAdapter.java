/*
 * Binds a list of BookDetailData to ResonanceBookHolder rows, each inflated from
 * recycleview_nbook_detail with the channel id. Rows map one to one to list positions.
 */
package com.talrevio.page.home.note.adapter.resonance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talrevio.page.home.note.data.resonance.BookDetailData;
import com.talrevio.page.home.note.resonance2.ResonanceBookHolder;
import com.latteread3.android.R;

import java.util.List;

public class BookDetailAdapter extends RecyclerView.Adapter {

    private int channelId;
    private Context context;

    private List<BookDetailData> bookDetails;


    public BookDetailAdapter(int channelId, Context context, List<BookDetailData> bookDetails) {
        this.bookDetails = bookDetails;
        this.context = context;
        this.channelId = channelId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(context);

        return new ResonanceBookHolder(inflater.inflate(R.layout.recycleview_nbook_detail, viewGroup, false), channelId);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Every holder this adapter creates is a ResonanceBookHolder, so this check always passes
        // for its own rows.
        if (viewHolder instanceof ResonanceBookHolder) {
            ((ResonanceBookHolder) viewHolder).update(bookDetails.get(i), i);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows, so onBindViewHolder never reads from it.
        return bookDetails == null ? 0 : bookDetails.size();
    }
}
