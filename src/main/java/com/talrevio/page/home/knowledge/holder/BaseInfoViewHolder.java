/*
 * Base for the RecyclerView holders in this package. It keeps the position given at construction,
 * which the subclasses pass as the first argument to LatteReadApplication.postEvent, and an
 * optional adapter. Subclasses implement update to bind one IInfoData item.
 */
package com.talrevio.page.home.knowledge.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talrevio.page.home.knowledge.data.IInfoData;

public abstract class BaseInfoViewHolder extends RecyclerView.ViewHolder{
	protected int position = 0;
	protected RecyclerView.Adapter adapter = null;
	
	
	public BaseInfoViewHolder(View itemView, int position) {
		super(itemView);
		this.position = position;
	}

	public void setAdapter(RecyclerView.Adapter adapter){
		this.adapter = adapter;
	}
	
	public abstract void update(IInfoData data, int pos);

}
