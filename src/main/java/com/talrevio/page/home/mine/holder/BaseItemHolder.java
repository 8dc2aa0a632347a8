package com.talrevio.page.home.mine.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Base of the list item holders: finds its views once, then binds each item given by the adapter.
 */
public abstract class BaseItemHolder<T> extends RecyclerView.ViewHolder {

    private T itemData;

    public BaseItemHolder(View itemView) {
        super(itemView);
        // Runs from the base constructor, before a subclass assigns its own fields, so
        // initItemView must not rely on them.
        initItemView(itemView);
    }

    public abstract void initItemView(View view);

    public abstract void bindItemData(T itemData, int position);

    @SuppressWarnings("unchecked")
    public void updateData(Object data, int position) {
        // Unchecked cast: data of the wrong type fails only when bindItemData runs.
        itemData = (T) data;
        bindItemData(itemData, position);
    }

    public T getItemData() {
        return itemData;
    }

    public Context getContext() {
        return itemView.getContext();
    }
}
