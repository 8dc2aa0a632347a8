/*
 * Supplies book-cover rows to a RecyclerView, one row per string in the book list, each bound
 * through BookCoverViewHolder together with a random number drawn once in the constructor. The 20
 * random values are kept for the adapter's lifetime, so a row shows the same number every time it
 * is rebound.
 */
package com.talrevio.page.home.knowledge.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talrevio.page.home.knowledge.viewholder.BookCoverViewHolder;
import com.latteread3.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 介绍书籍
 */
public class BookAdapter extends RecyclerView.Adapter {
    private Context context;
    //书数据
    private List<String> books;
    private int displayMode;
    //随机生成20个数据
    private List<Integer> randomIndices = new ArrayList<>();

    public BookAdapter(Context context, List<String> books, int displayMode) {
        this.context = context;
        this.books = books;
        this.displayMode = displayMode;
        //通过fillRandomIndices方法得到20个随机数，范围为[0,99]
        fillRandomIndices();
    }

    //随机生成20个数据
    private void fillRandomIndices() {
        //直到size达到20为止
        while(randomIndices.size()<20) {
            // Math.random() returns a value in [0, 1), so multiplying by 100 and truncating gives
            // an int; for example 0.4273 becomes 42.
            int index = (int) (Math.random()*100);
            //排除100
            if(index!=100) {
                for(int i=0; i<randomIndices.size(); ++i) {
                    if(randomIndices.get(i)==index) {
                    }
                }
                randomIndices.add(index);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);

        // Every row uses the same cover layout, so viewType is ignored; attachToRoot is false
        // because RecyclerView attaches the row view itself.
        RecyclerView.ViewHolder viewHolder = new BookCoverViewHolder(inflater.inflate(R.layout.recycleview_knowledge_book, parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof BookCoverViewHolder) {
            //更新当前位置的书，同时传递当前位置对应的随机数
            ((BookCoverViewHolder) holder).update(books.get(position), randomIndices.get(position));
        }
    }

    @Override
    public int getItemCount() {
        // A null book list is treated as empty, giving zero rows, so onBindViewHolder is never
        // called in that case.
        return books==null?0:books.size();
    }
}
