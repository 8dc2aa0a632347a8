/*
 * RecyclerView adapter for a list of knowledge points in one collection section. Every row uses
 * the same holder type and layout. Each holder gets the section title and is told whether its row
 * is the last one.
 */
package com.talrevio.page.home.khierarchy.skilldetail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talrevio.page.home.khierarchy.skilldetail.data.collection.CKnowledgeData;
import com.talrevio.page.home.khierarchy.skilldetail.viewholder.SkillCollectionViewHolder;
import com.latteread3.android.R;

import java.util.List;

public class KnowledgeAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<CKnowledgeData> knowledgeList;     //知识点列表

    private String sectionTitle;    //知识点所属的分类模块

    public KnowledgeAdapter(Context context, List<CKnowledgeData> knowledgeList, String sectionTitle) {
        this.context = context;
        this.knowledgeList = knowledgeList;
        this.sectionTitle = sectionTitle;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(context);
        // The same sectionTitle from the constructor is passed to every holder.
        RecyclerView.ViewHolder holder = new SkillCollectionViewHolder(inflater.inflate(R.layout.recycleview_skill_collection_knowledge, parent, false), sectionTitle);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof SkillCollectionViewHolder) {
            //最后一项以外传入 true
            ((SkillCollectionViewHolder) holder).update(knowledgeList.get(position), position != knowledgeList.size() - 1, position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so nothing is bound.
        return knowledgeList == null ? 0 : knowledgeList.size();
    }
}
