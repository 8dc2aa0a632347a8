/*
 * Renders a list of detail-page row items in a RecyclerView, picking a layout and holder from each
 * item's data type. getItemViewType turns each item into its enum typeValue, onCreateViewHolder
 * turns that int back into the enum and inflates the matching layout, and onBindViewHolder hands
 * the item and its position to the holder's updateData. The channelId given at construction is
 * passed unchanged to every holder. The list is stored by reference, so rows reflect whatever the
 * caller later puts in it.
 */
package com.talrevio.page.reader.bookdetail;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrevio.component.LatteReadApplication;
import com.talrevio.page.home.mine.holder.BaseItemHolder;
import com.talrevio.page.home.mine.widget.PayDialog;
import com.talrevio.page.reader.bookdetail.bookdetaildata.IBookDetailBaseData;
import com.talrevio.page.reader.bookdetail.bookdetailholder.BDBookNoteHolder;
import com.talrevio.page.reader.bookdetail.bookdetailholder.BDBookSummaryItemHolder;
import com.talrevio.page.reader.bookdetail.bookdetailholder.BDMindImageItemHolder;
import com.talrevio.page.reader.bookdetail.bookdetailholder.BDNormalTextviewItemHolder;
import com.talrevio.page.reader.bookdetail.bookdetailholder.BDSubTitleItemHolder;
import com.talrevio.page.reader.bookdetail.bookdetailholder.BDTopItemHolder;
import com.latteread3.android.R;

import java.util.List;

public class BookDetailRecyclerViewAdapter extends RecyclerView.Adapter {

    /**
     * May be null; getItemCount then reports 0 and getItemViewType falls back to Unsupport.
     */
    private List<IBookDetailBaseData> dataList;
    private PayDialog.OnPayItemClickListener mOnItemClickListener;
    /**
     * Handed to each holder constructor in getViewHolder.
     */
    private int channelId;

    public BookDetailRecyclerViewAdapter(List<IBookDetailBaseData> dataList, int channelId) {
        this.dataList = dataList;
        this.channelId = channelId;

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return getViewHolder(viewType, parent);
    }

    /**
     * Six enum types have a layout case here: TitleItem, NormalTextviewItem, TopItem,
     * BookSummaryItem, MindImgItem and BookNote.
     */
    private BaseItemHolder getViewHolder(int viewType, ViewGroup parent) {
        BaseItemHolder viewHolder = null;
        View itemView;
        // The int comes from getItemViewType, so the round trip is stable; for example a
        // BDTitleItemData gives 5, which maps back to TitleItem and inflates itemview_bd_subtitle
        // with BDSubTitleItemHolder.
        IBookDetailBaseData.BookDetailDataType type = IBookDetailBaseData.BookDetailDataType.getTypeValue(viewType);
        switch (type) {
            case TitleItem:
                // attachToRoot is false because RecyclerView attaches the row itself; parent is
                // passed only so the layout params are resolved.
                itemView = LayoutInflater.from(LatteReadApplication.getInstance()).inflate(R.layout.itemview_bd_subtitle, parent, false);
                viewHolder = new BDSubTitleItemHolder(itemView,channelId);
                break;
            case NormalTextviewItem:
                itemView = LayoutInflater.from(LatteReadApplication.getInstance()).inflate(R.layout.itemview_bd_normal_textview, parent, false);
                viewHolder = new BDNormalTextviewItemHolder(itemView,channelId);
                break;
            case TopItem:
                itemView = LayoutInflater.from(LatteReadApplication.getInstance()).inflate(R.layout.itemview_bd_topitem, parent, false);
                viewHolder = new BDTopItemHolder(itemView,channelId);
                break;
            case BookSummaryItem:
                itemView = LayoutInflater.from(LatteReadApplication.getInstance()).inflate(R.layout.itemview_bd_booksummaryitem, parent, false);
                viewHolder = new BDBookSummaryItemHolder(itemView,channelId);
                break;
            case MindImgItem:
                itemView = LayoutInflater.from(LatteReadApplication.getInstance()).inflate(R.layout.itemview_bd_mindimage, parent, false);
                viewHolder = new BDMindImageItemHolder(itemView,channelId);
                break;
            case BookNote:
                itemView = LayoutInflater.from(LatteReadApplication.getInstance()).inflate(R.layout.itemview_bd_note, parent, false);
                viewHolder = new BDBookNoteHolder(itemView,channelId);
                break;
            default:
                break;
        }
        return viewHolder;
    }

    /**
     * Every holder built by getViewHolder is a BaseItemHolder, which is what makes this cast hold.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseItemHolder) holder).updateData(dataList.get(position), position);
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Falls back to Unsupport (9) when the list is null or empty, or when an item reports a null
     * type.
     */
    @Override
    public int getItemViewType(int position) {
        int type = IBookDetailBaseData.BookDetailDataType.Unsupport.typeValue;
        // The size check keeps get(position) from running against an empty list.
        if (dataList != null && dataList.size() > 0) {
            IBookDetailBaseData.BookDetailDataType detailDataType = dataList.get(position).getDataType();
            if (detailDataType == null) {
                type = IBookDetailBaseData.BookDetailDataType.Unsupport.typeValue;
            } else {
                type = detailDataType.typeValue;
            }
        }
        return type;
    }

    public void setOnItemClickListener(PayDialog.OnPayItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }
}
