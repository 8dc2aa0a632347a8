/*
 * RecyclerView adapter for note details in the skill package. Every row is a SkillNoteViewHolder
 * built with the adapter's detail mode and type-visibility flag. Each bind passes the NoteDetail
 * and its position.
 */
package com.talrevio.page.home.khierarchy.skilldetail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talrevio.page.home.khierarchy.skilldetail.data.note.NoteDetail;
import com.talrevio.page.home.khierarchy.skilldetail.viewholder.SkillNoteViewHolder;
import com.latteread3.android.R;

import java.util.List;

/**
 * 技能包详情页，笔记的详情adapter
 */
public class NoteDetailAdapter extends RecyclerView.Adapter {

    private List<NoteDetail> noteList;

    private Context context;

    private int detailMode;

    /**
     * Read only when a holder is created, so changing it affects new holders only. Already created
     * rows keep the old setting.
     */
    private boolean showType = true;     //笔记的类型，是否需要显示

    public NoteDetailAdapter(List<NoteDetail> noteList, Context context, int mode) {
        this.noteList = noteList;
        this.context = context;
        this.detailMode = mode;
    }

    /**
     * 设置笔记项的类型显示
     * @param showType
     */
    public void setShowType(boolean showType) {
        this.showType = showType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // The same detailMode from the constructor goes to every holder.
        SkillNoteViewHolder holder = new SkillNoteViewHolder(inflater.inflate(R.layout.recycleview_skill_note_detail, parent, false), detailMode);
        holder.setShowType(showType);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((SkillNoteViewHolder)holder).update(noteList.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return noteList == null ? 0 : noteList.size();
    }
}
