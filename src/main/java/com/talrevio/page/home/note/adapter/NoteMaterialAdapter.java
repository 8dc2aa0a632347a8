/*
 * Lists note materials with an optional single header row that shows all top materials together in
 * one TopNotePagerHolder. The header exists only when topMaterials is non-empty. getItemCount,
 * getItemViewType and onBindViewHolder all apply that same test, and material positions shift down
 * by one when the header is present. Every item holder shares one MaterialHeightCalculator.
 * updateShareData copies the current shared flag onto every material but does not notify the
 * adapter itself.
 */
package com.talrevio.page.home.note.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talrevio.page.home.knowledge.KnowledgeActions;
import com.talrevio.page.home.knowledge.holder.BaseInfoViewHolder;
import com.talrevio.page.home.note.data.MaterialData;
import com.talrevio.page.home.note.data.TopMaterialData;
import com.talrevio.page.home.note.holder.MaterialHeightCalculator;
import com.talrevio.page.home.note.holder.NoteContentViewHolder;
import com.talrevio.page.home.note.holder.TopNotePagerHolder;
import com.latteread3.android.R;

import java.util.List;

public class NoteMaterialAdapter extends RecyclerView.Adapter {

    private final int TYPE_HEADER = 0;  //说明是带有Header的
    private final int TYPE_ITEM = 1;  //说明是不带有header和footer的

    /**
     * Created once in the constructor and handed to every NoteContentViewHolder this adapter
     * creates.
     */
    com.talrevio.page.home.note.holder.MaterialHeightCalculator helper;

    private int channelId;
    private Context context;

    private List<MaterialData> materials;
    private List<TopMaterialData> topMaterials;

    /**
     * Passed into each item holder when it is created, so changing it only affects holders created
     * afterwards.
     */
    public String pageName = "ll_other";

    public NoteMaterialAdapter(int channelId, Context context, List<MaterialData> materials, List<TopMaterialData> topMaterials) {
        this.channelId = channelId;
        this.context = context;
        this.materials = materials;
        this.topMaterials = topMaterials;
        this.helper = new MaterialHeightCalculator(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);

        BaseInfoViewHolder holder = null;

        if (viewType == TYPE_HEADER) {
            holder = new TopNotePagerHolder(inflater.inflate(R.layout.recycleview_note_topmaterial, viewGroup, false),
                    channelId);
        } else if (viewType == TYPE_ITEM) {
            holder = new NoteContentViewHolder(inflater.inflate(R.layout.recycleview_note_material, viewGroup, false),
                    channelId, helper, pageName);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof NoteContentViewHolder) {
            // With a header present, adapter position 1 binds materials.get(0), and position n
            // binds index n-1.
            if (topMaterials == null || topMaterials.size() == 0) {
                ((NoteContentViewHolder) viewHolder).update(materials.get(i), i);
            } else {
                ((NoteContentViewHolder) viewHolder).update(materials.get(i - 1), i - 1);
            }
        } else if (viewHolder instanceof TopNotePagerHolder) {
            ((TopNotePagerHolder) viewHolder).update(topMaterials);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The header is only ever position 0, and only when top materials exist.
        return (topMaterials != null && !topMaterials.isEmpty() && position == 0) ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // For example, 4 materials with 3 top materials give 5 rows, and 4 materials with an empty
        // top list give 4 rows.
        return (materials != null ? materials.size() : 0) + (topMaterials != null && !topMaterials.isEmpty() ? 1 : 0);
    }


    //分享数据更新
    public void updateShareData() {
        boolean haveShared = KnowledgeActions.haveShared();
        // The flag is read once above, so every material gets the same value.
        if (materials != null && !materials.isEmpty()) {
            for (MaterialData s : materials) {
                s.haveShared = haveShared;
            }
        }
    }
}
