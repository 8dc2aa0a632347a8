/*
 * Adapter for a cover page: one row per data item, then one extra trailing row that always uses
 * the next-page holder. Each item's data type supplies an int view type, and createViewHolder maps
 * it back to a layout and holder. The style from setHolderStyle is applied to every holder each
 * time it binds, and nextPageStyle is passed only to the next-page holder when it is created.
 */
package com.talrevio.page.reader.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrevio.component.LatteReadApplication;
import com.talrevio.page.reader.data.IReaderBaseData;
import com.talrevio.page.reader.data.IReaderBaseData.MoReaderDataType;
import com.talrevio.page.reader.viewholder.ReaderBaseViewHolder;
import com.talrevio.page.reader.viewholder.ReaderPaperCoverNextPageViewHolder;
import com.talrevio.page.reader.viewholder.ReaderPaperCoverTopHalfViewHolder;
import com.talrevio.page.reader.viewholder.ReaderPaperCoverVeinViewHolder;
import com.latteread3.android.R;

import java.util.List;

public class ReaderCoverAdapter extends RecyclerView.Adapter {
	
	private List<IReaderBaseData> dataList = null;
	
	/**
	 * Passed unchanged to each next-page holder at creation.
	 */
	private int nextPageStyle = 0;
	
	private int styleMode;
	
	private float styleScale;

	public ReaderCoverAdapter(List<IReaderBaseData> dataList, int nextPageStyle) {
		this.dataList = dataList;
		this.nextPageStyle = nextPageStyle;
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
		case ReadPaperCoverTopHalfPart:
			view = LayoutInflater.from(LatteReadApplication.getInstance()).inflate(R.layout.itemview_readercover_tophalfpart, parent, false);
			viewHolder = new ReaderPaperCoverTopHalfViewHolder(view);
			break;
		case ReadPaperCoverVein:
			view = LayoutInflater.from(LatteReadApplication.getInstance()).inflate(R.layout.itemview_readercover_vein, parent, false);
			viewHolder = new ReaderPaperCoverVeinViewHolder(view);
			break;
		case ReadPaperNext:
			view = LayoutInflater.from(LatteReadApplication.getInstance()).inflate(R.layout.itemview_readercover_readnext, parent, false);
			viewHolder = new ReaderPaperCoverNextPageViewHolder(view, nextPageStyle);
			break;
		// Any type other than these three returns a null holder.
		default:
			break;
		}
		return viewHolder;
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		ReaderBaseViewHolder readHolder = (ReaderBaseViewHolder) holder;
		// Style goes on before data so a recycled holder always shows the latest setHolderStyle
		// values, including on the trailing row.
		readHolder.updateStyle(styleMode, styleScale);
		// Position equal to the list size is the trailing next-page row, which gets style but no
		// data.
		if (position < dataList.size()) {
			IReaderBaseData baseData = dataList.get(position);
			readHolder.updateData(baseData);
		}
	}

	@Override
	public int getItemCount() {
		// Three items give four rows: positions 0 to 2 are data and 3 is the next-page row; an
		// empty list still gives one row and a null list none.
		return dataList == null ? 0 : dataList.size() + 1;
	}
	
	@Override
	public int getItemViewType(int position) {
		// An empty list still reports ReadPaperNext for its single trailing row.
		int dataType = MoReaderDataType.Unsupport.typeValue;
		if (dataList != null) {
			MoReaderDataType readerDataType = position < dataList.size() ? dataList.get(position).getDataType() : MoReaderDataType.ReadPaperNext;
			// Items with no data type fall back to Unsupport.
			dataType = readerDataType == null ? MoReaderDataType.Unsupport.typeValue : readerDataType.typeValue;
		}
		return dataType;
	}
	
	/**
	 * Only stores the values; rows already on screen change when they are next bound.
	 */
	public void setHolderStyle(int styleMode, float styleScale) {
	    this.styleMode = styleMode;
	    this.styleScale = styleScale;
	}
}
