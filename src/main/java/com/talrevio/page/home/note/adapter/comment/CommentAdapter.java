/*
 * Shows one material followed by its comments. Position 0 is a NoteMaterialHolder bound to the
 * material, and every later position is a NoteCommentHolder bound to the comment one index back.
 * The row count is comments plus one, so the material row appears even when there are no comments.
 * resetMaterialData swaps the material and refreshes all rows. updateShareData only sets the
 * shared flag on the current material and does not notify.
 */
package com.talrevio.page.home.note.adapter.comment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talrevio.page.home.knowledge.KnowledgeActions;
import com.talrevio.page.home.knowledge.data.comment.CommentInfo;
import com.talrevio.page.home.knowledge.holder.BaseInfoViewHolder;
import com.talrevio.page.home.note.data.MaterialData;
import com.talrevio.page.home.note.holder.row.NoteCommentHolder;
import com.talrevio.page.home.note.holder.row.NoteMaterialHolder;
import com.latteread3.android.R;

import java.util.List;

public class CommentAdapter extends RecyclerView.Adapter {

    private Context context;

    private int channelId;
    private List<CommentInfo> comments;
    private MaterialData material;


    public CommentAdapter(List<CommentInfo> comments, MaterialData material, Context context, int channelId) {
        this.comments = comments;
        this.material = material;
        this.context = context;
        this.channelId = channelId;
    }


    /**
     * Rebinds every row, not just the material row at position 0.
     */
    public void resetMaterialData(MaterialData material) {
        this.material = material;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        BaseInfoViewHolder holder = null;

        LayoutInflater inflater = LayoutInflater.from(context);

        // View types match getItemViewType: 0 for the material row, 1 for comment rows.
        if (viewType == 0) {
            holder = new NoteMaterialHolder(inflater.inflate(R.layout.recycleview_ncomment_material, viewGroup, false), channelId);
        } else if (viewType == 1) {
            holder = new NoteCommentHolder(inflater.inflate(R.layout.recycleview_ncomment_detail, viewGroup, false), channelId);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        if (viewHolder instanceof NoteMaterialHolder) {
            ((NoteMaterialHolder) viewHolder).update(material, i);
        } else if (viewHolder instanceof NoteCommentHolder) {
            ((NoteCommentHolder) viewHolder).update(comments.get(i - 1), i - 1);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    //分享数据更新
    public void updateShareData() {
        // With no material set, the shared flag is left alone.
        if (material != null) {
            boolean haveShared = KnowledgeActions.haveShared();
            material.haveShared = haveShared;
        }
    }

    @Override
    public int getItemCount() {
        // A null comment list still gives one row, the material.
        return (comments == null ? 0 : comments.size()) + 1;
    }
}
