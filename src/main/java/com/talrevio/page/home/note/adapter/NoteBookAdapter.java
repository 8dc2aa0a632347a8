/*
 * Binds a list of BookNoteDataDetail entries to rows, one NoteBookViewHolder per entry, each
 * inflated from recycleview_note_book. The list is held by reference, so the owner changes it in
 * place and then calls notifyDataSetChanged to refresh the rows.
 */
package com.talrevio.page.home.note.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talrevio.page.home.note.data.BookNoteDataDetail;
import com.talrevio.page.home.note.holder.NoteBookViewHolder;
import com.latteread3.android.R;

import java.util.List;

public class NoteBookAdapter extends RecyclerView.Adapter {

    private int channelId;
    private Context context;
    private List<BookNoteDataDetail> notes;

    public NoteBookAdapter(int channelId, Context context, List<BookNoteDataDetail> notes) {
        this.channelId = channelId;
        this.context = context;
        this.notes = notes;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new NoteBookViewHolder(inflater.inflate(R.layout.recycleview_note_book, viewGroup, false), 0);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((NoteBookViewHolder) viewHolder).update(notes.get(i), i);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so onBindViewHolder is never asked to read from it.
        return notes == null ? 0 : notes.size();
    }
}
