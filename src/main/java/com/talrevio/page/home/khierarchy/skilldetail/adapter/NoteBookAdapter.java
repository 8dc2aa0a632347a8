/*
 * RecyclerView adapter listing the books that hold the user's notes. It creates one
 * SkillBookListViewHolder per row and hands it the owning fragment. Each bind passes that row's
 * NoteBookDetail and its position.
 */
package com.talrevio.page.home.khierarchy.skilldetail.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talrevio.page.home.khierarchy.skilldetail.data.note.NoteBookDetail;
import com.talrevio.page.home.khierarchy.skilldetail.fragment.SkillNoteFragment;
import com.talrevio.page.home.khierarchy.skilldetail.viewholder.SkillBookListViewHolder;
import com.latteread3.android.R;

import java.util.List;

/**
 * 用户笔记的书籍列表adapter
 */

public class NoteBookAdapter extends RecyclerView.Adapter {

    private List<NoteBookDetail> noteBookList;

    private SkillNoteFragment fragment;

    public NoteBookAdapter(List<NoteBookDetail> noteBookList, SkillNoteFragment fragment) {
        this.noteBookList = noteBookList;
        this.fragment = fragment;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // The inflater comes from the fragment's activity, so the fragment must be attached to an
        // activity when rows are created.
        LayoutInflater inflater = LayoutInflater.from(fragment.getActivity());

        holder = new SkillBookListViewHolder(inflater.inflate(R.layout.recycleview_skill_book_item, parent, false), fragment);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SkillBookListViewHolder) {
            //书籍的笔记列表展示
            ((SkillBookListViewHolder)holder).update(noteBookList.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return noteBookList == null ? 0 : noteBookList.size();
    }
}
