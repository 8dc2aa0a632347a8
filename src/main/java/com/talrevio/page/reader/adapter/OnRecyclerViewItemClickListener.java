/*
 * Callback that hands the clicked row's item to whoever registered it.
 */
package com.talrevio.page.reader.adapter;

public interface OnRecyclerViewItemClickListener<T> {
	void onRecyclerViewItemClick(T item);
}
