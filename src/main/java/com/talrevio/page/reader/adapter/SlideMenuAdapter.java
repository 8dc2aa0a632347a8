/*
 * Adapter for a slide menu with one row per data item and four kinds of holder, chosen from each
 * item's data type. The adapter registers itself as the click listener of each holder it creates.
 * It then forwards each click to the external listener, if one is set. So the outside listener can
 * be set or replaced after the holders exist, and clicks are dropped while it is null.
 */
package com.talrevio.page.reader.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrevio.component.LatteReadApplication;
import com.talrevio.page.reader.data.IReaderBaseData;
import com.talrevio.page.reader.data.IReaderBaseData.MoReaderDataType;
import com.talrevio.page.reader.viewholder.ChapterDesViewHolder;
import com.talrevio.page.reader.viewholder.FineShareNoteViewHolder;
import com.talrevio.page.reader.viewholder.GoldSentenceReviewViewHolder;
import com.talrevio.page.reader.viewholder.ReadWithLatteViewHolder;
import com.talrevio.page.reader.viewholder.ReaderBaseViewHolder;
import com.latteread3.android.R;

import java.util.List;

public class SlideMenuAdapter extends RecyclerView.Adapter implements OnRecyclerViewItemClickListener<IReaderBaseData> {
	
	/**
	 * Null until setOnRecyclerViewItemCilckListener is called; clicks are ignored meanwhile.
	 */
	private OnRecyclerViewItemClickListener listener;
	
	private List<IReaderBaseData> dataList;
	
	public SlideMenuAdapter(List<IReaderBaseData> dataList) {
		this.dataList = dataList;
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createViewHolder(viewType, parent);
	}
	
	private ReaderBaseViewHolder createViewHolder(int viewType, ViewGroup parent) {
		ReaderBaseViewHolder viewHolder = null;
		View view = null;
		MoReaderDataType dataType = MoReaderDataType.getTypeValue(viewType);
		switch (dataType) {
		case ChapterDes:
			view = LayoutInflater.from(LatteReadApplication.getInstance()).inflate(R.layout.itemview_slidemenu_chapterdes, parent, false);
			viewHolder = new ChapterDesViewHolder(view);
			// Routing through the adapter rather than the outer listener means a later listener
			// change reaches holders built earlier.
			viewHolder.setOnItemClickListener(this);
			break;
		case FineShareNote:
			view = LayoutInflater.from(LatteReadApplication.getInstance()).inflate(R.layout.itemview_slidemenu_finesharenote, parent, false);
			viewHolder = new FineShareNoteViewHolder(view);
			viewHolder.setOnItemClickListener(this);
			break;
		case GoldSentenceReview:
			view = LayoutInflater.from(LatteReadApplication.getInstance()).inflate(R.layout.itemview_slidemenu_goldsentence_review, parent, false);
			viewHolder = new GoldSentenceReviewViewHolder(view);
			viewHolder.setOnItemClickListener(this);
			break;
		case ReadWithLatte:
			view = LayoutInflater.from(LatteReadApplication.getInstance()).inflate(R.layout.itemview_slidemenu_readwithlatte, parent, false);
			viewHolder = new ReadWithLatteViewHolder(view);
			viewHolder.setOnItemClickListener(this);
			break;
		// Types other than these four return a null holder.
		default:
			break;
		}
		return viewHolder;
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ReaderBaseViewHolder readHolder = (ReaderBaseViewHolder) holder;
		// No bounds check here; getItemCount keeps positions within the list.
		readHolder.updateData(dataList.get(position));
	}

	@Override
	public int getItemCount() {
		return dataList == null ? 0 : dataList.size();
	}
	
	@Override
	public int getItemViewType(int position) {
		int dataType = MoReaderDataType.Unsupport.typeValue;
		// A null or empty list reports Unsupport, though with zero rows this is not normally
		// asked.
		if (dataList != null && dataList.size() > 0) {
			MoReaderDataType readerDataType = dataList.get(position).getDataType();
			// Items with no data type fall back to Unsupport.
			dataType = readerDataType == null ? MoReaderDataType.Unsupport.typeValue : readerDataType.typeValue;
		}
		return dataType;
	}
	
	/**
	 * Replaces any earlier listener; passing null stops forwarding.
	 */
	public void setOnRecyclerViewItemCilckListener(OnRecyclerViewItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onRecyclerViewItemClick(IReaderBaseData item) {
		if (listener != null) {
			listener.onRecyclerViewItemClick(item);
		}
	}
}
