/*
 * RecyclerView adapter for the books in a skill package. Each row is a SkillBookViewHolder that
 * gets the source type, id and name. A public flag decides whether the first book is drawn
 * highlighted.
 */
package com.talrevio.page.home.khierarchy.skilldetail.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talrevio.page.home.khierarchy.skilldetail.data.SkillBookDataDetail;
import com.talrevio.page.home.khierarchy.skilldetail.viewholder.SkillBookViewHolder;
import com.latteread3.android.R;

import java.util.List;

public class SkillBookAdapter extends RecyclerView.Adapter {

    private List<SkillBookDataDetail> bookList;
    private Context context;

    /**
     * Public and read on every bind. After changing it, rows must be bound again for the highlight
     * to change.
     */
    public boolean firstItemHighlighted = true;   //默认第一本书，高亮显示

    private int fromType;

    private String sourceId;

    private String sourceName;

    public SkillBookAdapter(List<SkillBookDataDetail> bookList, Context context, int fromType, String sourceId, String sourceName) {
        this.bookList = bookList;
        this.context = context;
        this.fromType = fromType;
        this.sourceId = sourceId;
        this.sourceName = sourceName;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // fromType, sourceId and sourceName from the constructor go unchanged to every holder.
        RecyclerView.ViewHolder holder = new SkillBookViewHolder(inflater.inflate(R.layout.recycleview_skill_book_detail, parent, false), fromType, sourceId, sourceName);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // With the flag on, only position 0 gets true: for 3 books that is true, false, false.
        // With the flag off, every row gets false.
        if (firstItemHighlighted) {
            //需要显示突出显示第一本书
            ((SkillBookViewHolder)holder).update(bookList.get(position), position == 0 ? true : false, position);
        } else {
            ((SkillBookViewHolder)holder).update(bookList.get(position), false, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return bookList == null ? 0 : bookList.size();
    }
}
