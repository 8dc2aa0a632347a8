/*
 * Lists note materials one per row with NoteContentViewHolder. Unlike NoteMaterialAdapter it has
 * no header row, so adapter position equals list index. One MaterialHeightCalculator is created
 * per adapter and shared by every holder, along with the channel id and page name given at
 * construction. updateShareData writes the current shared flag into every material without
 * notifying the adapter.
 */
package com.talrevio.page.home.note.adapter.resonance;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talrevio.page.home.knowledge.KnowledgeActions;
import com.talrevio.page.home.note.data.MaterialData;
import com.talrevio.page.home.note.holder.MaterialHeightCalculator;
import com.talrevio.page.home.note.holder.NoteContentViewHolder;
import com.latteread3.android.R;

import java.util.List;

public class MaterialAdapter extends RecyclerView.Adapter {

    private final int TYPE_HEADER = 0;  //说明是带有Header的
    private final int TYPE_ITEM = 1;  //说明是不带有header和footer的

    private int channelId;
    private Context context;
    private String pageName;

    private List<MaterialData> materials;

    private MaterialHeightCalculator helper;

    public MaterialAdapter(int channelId, Context context, List<MaterialData> materials, String pageName) {
        this.channelId = channelId;
        this.context = context;
        this.materials = materials;
        // Built once here so all holders share the same calculator.
        this.helper = new MaterialHeightCalculator(context);
        this.pageName = pageName;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return new NoteContentViewHolder(inflater.inflate(R.layout.recycleview_note_material, viewGroup, false),
                channelId, helper, pageName);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        ((NoteContentViewHolder) viewHolder).update(materials.get(i), i);
    }

    @Override
    public int getItemViewType(int position) {
        // Every row has the same type, so any recycled holder can be rebound to any position.
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows, so onBindViewHolder never reads from it.
        return materials == null ? 0 : materials.size();
    }

    //分享数据更新
    public void updateShareData() {
        // Read once before the loop, so every material receives the same value.
        boolean haveShared = KnowledgeActions.haveShared();
        if (materials != null && !materials.isEmpty()) {
            for (MaterialData s : materials) {
                s.haveShared = haveShared;
            }
        }
    }

}
