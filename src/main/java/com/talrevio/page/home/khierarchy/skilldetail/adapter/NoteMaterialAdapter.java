/*
 * RecyclerView adapter for the note material list on the skill detail screen. Every row is a
 * NoteContentViewHolder. All holders share one height calculator, the material source and a fixed
 * tag string. updateShareData flags every item as shared in place.
 */
package com.talrevio.page.home.khierarchy.skilldetail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talrevio.page.home.note.data.MaterialData;
import com.talrevio.page.home.note.holder.MaterialHeightCalculator;
import com.talrevio.page.home.note.holder.NoteContentViewHolder;
import com.latteread3.android.R;

import java.util.Iterator;
import java.util.List;

/**
 * 技能详情的笔记 材料列表
 */

public class NoteMaterialAdapter extends RecyclerView.Adapter {

    private List<MaterialData> materialList;

    private Context context;

    private MaterialHeightCalculator materialPresenter;

    private int materialSource;

    public NoteMaterialAdapter(int materialSource, Context context, List<MaterialData> materialList) {
        this.materialSource = materialSource;
        this.context = context;
        this.materialList = materialList;
        // Created once and shared by every holder this adapter makes.
        materialPresenter = new MaterialHeightCalculator(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder holder = null;

        // Every holder gets the same materialSource and the fixed string "lm_collect_ll".
        holder = new NoteContentViewHolder(inflater.inflate(R.layout.recycleview_note_material, parent, false), materialSource, materialPresenter, "lm_collect_ll");

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((NoteContentViewHolder)holder).update(materialList.get(position), position);
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return materialList == null ? 0 : materialList.size();
    }

    /**
     * Sets haveShared on every item and leaves null or empty lists untouched. It does not notify
     * the adapter, so visible rows show the change only after they are bound again.
     */
    public void updateShareData() {
        if (materialList != null && !materialList.isEmpty()) {
            Iterator<MaterialData> iterator = materialList.iterator();
            while (iterator.hasNext()) {
                MaterialData materialData = iterator.next();

                    materialData.haveShared = true;

            }
        }
    }
}
