/*
 * Binds a list of SearchBookDetail to rows that all use one layout and BookViewHolder. The style
 * given to the constructor is passed to every holder. Each bind hands the holder its position and
 * that book's hotImgPath.
 */
package com.talrevio.page.home.khierarchy.home.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talrevio.page.home.khierarchy.home.adapter.BookViewHolder;
import com.talrevio.page.home.khierarchy.home.data.SearchBookDetail;
import com.latteread3.android.R;

import java.util.List;

public class SearchBookAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<SearchBookDetail> books;

    private int itemStyle = 0;

    public SearchBookAdapter(Context context, List<SearchBookDetail> books, int style) {
        this.context = context;
        this.books = books;
        this.itemStyle = style;
    }

    private final int VIEW_TYPE_FIRST = 0;
    private final int VIEW_TYPE_SECOND = 1;
    private final int VIEW_TYPE_THIRD = 2;


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);

        return new BookViewHolder(inflater.inflate(R.layout.recycleview_search_book
                , parent, false), itemStyle);
    }

    /**
     * The cast holds because onCreateViewHolder only ever makes BookViewHolder.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BookViewHolder) holder).update(position, books.get(position).hotImgPath);
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows instead of throwing.
        return books == null ? 0 : books.size();
    }
}
