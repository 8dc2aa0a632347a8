/*
 * Shows one knowledge item at row 0 followed by its comments, one row each. getItemViewType gives
 * type 0 to row 0 and type 1 to all others, onCreateViewHolder picks the knowledge or comment
 * holder from it, and onBindViewHolder binds comment index position minus one. resetKnowledgeInfo
 * swaps the header item and redraws everything, while updateShareData edits the current item
 * without redrawing.
 */
package com.talrevio.page.home.knowledge.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talrevio.page.home.knowledge.KnowledgeActions;
import com.talrevio.page.home.knowledge.data.KnowledgeInfo;
import com.talrevio.page.home.knowledge.data.comment.CommentInfo;
import com.talrevio.page.home.knowledge.holder.BaseInfoViewHolder;
import com.talrevio.page.home.knowledge.holder.item.CommentViewHolder;
import com.talrevio.page.home.knowledge.holder.item.KnowledgeInfoViewHolder;
import com.latteread3.android.R;

import java.util.List;

/**
 * Description: 展示知识点及其评论
 */
public class KnowledgeCommentAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<CommentInfo> commentList;
    private int displayMode;
    //知识点数据
    private KnowledgeInfo knowledgeInfo = null;

    public KnowledgeCommentAdapter(Context context, KnowledgeInfo knowledgeInfo, List<CommentInfo> commentList, int displayMode) {
        this.context = context;
        this.commentList = commentList;
        this.displayMode =displayMode;
        this.knowledgeInfo = knowledgeInfo;
    }

    /**
     * notifyDataSetChanged rebinds every row, comments included, though only row 0 depends on this
     * object.
     */
    public void resetKnowledgeInfo(KnowledgeInfo knowledgeInfo) {
        this.knowledgeInfo = knowledgeInfo;

        // notify
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);

        BaseInfoViewHolder viewHolder = null;
        if(viewType == 0){
            viewHolder = new KnowledgeInfoViewHolder(inflater.inflate(R.layout.listview_kcomment_knowledge, parent, false),displayMode);
        }else if(viewType == 1){
            viewHolder = new CommentViewHolder(inflater.inflate(R.layout.listview_kcomment_content, parent, false),displayMode);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // The header row passes its adapter position, which is 0 for this type, as the index.
        if(viewType == 0){
            ((KnowledgeInfoViewHolder) holder).update(knowledgeInfo, position);
        }else if(viewType == 1){
            // The bounds check skips binding when a row has no matching comment, leaving the
            // holder's previous content; with 2 comments, positions 1 and 2 bind indices 0 and 1.
            if(commentList!=null && position-1>=0 && position-1<commentList.size()) {
                ((CommentViewHolder) holder).update(commentList.get(position-1), position-1);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null comment list still yields the knowledge row alone, so the list never has zero
        // rows.
        return commentList == null ? 1 : commentList.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        if(position == 0){
            viewType = 0;
        }else{
            viewType = 1;
        }
        return viewType;
    }

    //给知识数据赋是否分享值
    public void updateShareData() {
        //如果知识数据存在
        if(knowledgeInfo!=null){
            // The flag is changed in place without notifying, so row 0 shows it after its next
            // bind.
            boolean haveShared = KnowledgeActions.haveShared();
            knowledgeInfo.haveShared = haveShared;
        }
    }
}
