/*
 * Shows a comment thread in a RecyclerView with the first comment fixed at row 0 and the reply
 * list in the rows after it. getItemViewType marks row 0 as type 0 and every other row as type 1,
 * onCreateViewHolder builds a FirstCommentViewHolder or SecondCommentViewHolder from that type,
 * and onBindViewHolder shifts the row index down by one to reach the reply list. Rows bound before
 * setFirstCommentInfo is called receive the field's default of null.
 */
package com.talrevio.page.home.knowledge.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talrevio.page.home.knowledge.data.comment.CommentInfo;
import com.talrevio.page.home.knowledge.data.comment.CommentInfo2;
import com.talrevio.page.home.knowledge.holder.BaseInfoViewHolder;
import com.talrevio.page.home.knowledge.holder.item.FirstCommentViewHolder;
import com.talrevio.page.home.knowledge.holder.item.SecondCommentViewHolder;
import com.latteread3.android.R;

import java.util.List;

/**
 * Description: 展示评论列表
 */
public class CommentListAdapter extends RecyclerView.Adapter {
    //评论列表数据
    private List<CommentInfo2> comments;
    private Context context;
    //评论者初始评论数据
    private CommentInfo firstComment;
    private int displayMode;

    public CommentListAdapter( List<CommentInfo2> comments, Context context, int displayMode) {
        this.comments = comments;
        this.context = context;
        this.displayMode = displayMode;
    }

    public void setFirstCommentInfo(CommentInfo commentInfo) {
        firstComment = commentInfo;
    }



    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);

        BaseInfoViewHolder viewHolder = null;
        if(viewType == 0){ //视图类型为表示评论者
            viewHolder = new FirstCommentViewHolder(inflater.inflate(R.layout.recycleview_comment_first, parent, false),displayMode);
        }else if(viewType == 1){ //视图类型为表示其余评论
            viewHolder = new SecondCommentViewHolder(inflater.inflate(R.layout.recycleview_comment_detail, parent, false),displayMode);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatching on holder class instead of position works because each holder class is only
        // created for its own view type.
        if(holder instanceof FirstCommentViewHolder) { //评论者
            ((FirstCommentViewHolder) holder).update(firstComment,0);
        }else if(holder instanceof SecondCommentViewHolder){ //其余评论，可能有多个，根据位置获取数据
            ((SecondCommentViewHolder) holder).update(comments.get(position-1),position-1);
        }

    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        if(position==0) { //0是第一个（即第一位置），即发表评论的那个人
            viewType = 0;
        }else{
            viewType = 1; //根据viewType值确定是哪类
        }
        return viewType;
    }

    @Override
    public int getItemCount() {
        // One more than the reply count for the header row, so a null list still yields the single
        // first-comment row; with 3 replies the count is 4 and rows 1 to 3 bind replies 0 to 2.
        return comments==null?1:comments.size()+1;
    }
}
