/*
 * Binds a list of IMineBaseData items to a RecyclerView, choosing each row's layout and holder
 * from the item's MineDataType. getItemViewType turns that enum into its int typeValue, and
 * onCreateViewHolder turns the int back with getTypeValue to pick one of five layouts.
 * onBindViewHolder hands the item and its position to the holder's updateData. When the
 * RecyclerView uses a GridLayoutManager, a span lookup built on the same view types makes title
 * rows wider than the other rows.
 */
package com.talrevio.page.home.mine.common.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.talrevio.component.LatteReadApplication;
import com.talrevio.page.home.mine.data.IMineBaseData;
import com.talrevio.page.home.mine.holder.BaseItemHolder;
import com.talrevio.page.home.mine.holder.BookAddItemHolder;
import com.talrevio.page.home.mine.holder.MineNormalBookHolder;
import com.talrevio.page.home.mine.holder.MineUnreadoverHolder;
import com.talrevio.page.home.mine.holder.NoteItemHolder;
import com.talrevio.page.home.mine.holder.TitleItemHolder;
import com.latteread3.android.R;

import java.util.List;

public class MineAdapter extends RecyclerView.Adapter {

    /**
     * Kept as passed in; a null list is treated as empty by getItemCount.
     */
    private List<IMineBaseData> items;

    public MineAdapter(List<IMineBaseData> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(android.view.ViewGroup parent, int viewType) {
        return createViewHolder(viewType, parent);
    }

    /**
     * Inflates with the application instance as context and passes parent with attachToRoot false,
     * so layout params come from the RecyclerView while the RecyclerView adds the view itself.
     */
    private BaseItemHolder createViewHolder(int typeValue, android.view.ViewGroup parent) {
        IMineBaseData.MineDataType type = IMineBaseData.MineDataType.getTypeValue(typeValue);
        BaseItemHolder holder = null;
        View itemView = null;
        switch (type) {
            case UnreadoverBook: {
                itemView = LayoutInflater.from(LatteReadApplication.getInstance()).inflate(R.layout.itemview_mine_unreadoverbook, parent, false);
                holder = new MineUnreadoverHolder(itemView);
            }
            break;
            case NormalBook: {
                itemView = LayoutInflater.from(LatteReadApplication.getInstance()).inflate(R.layout.itemview_mine_normalbook, parent, false);
                holder = new MineNormalBookHolder(itemView);
            }
            break;
            case MineNote: {
                itemView = LayoutInflater.from(LatteReadApplication.getInstance()).inflate(R.layout.itemview_mine_note, parent, false);
                holder = new NoteItemHolder(itemView);
            }
            break;
            case BookPageTitle:{
                itemView = LayoutInflater.from(LatteReadApplication.getInstance()).inflate(R.layout.itemview_mine_page_category_title, parent, false);
                holder = new TitleItemHolder(itemView);
            }
            break;
            case BookPageAdd:{
                itemView = LayoutInflater.from(LatteReadApplication.getInstance()).inflate(R.layout.itemview_mine_book_add, parent, false);
                holder = new BookAddItemHolder(itemView);
            }
            break;
        }

        return holder;
    }

    /**
     * The cast relies on createViewHolder only producing BaseItemHolder subclasses; the holder
     * reads the item itself, with position passed along.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((BaseItemHolder) holder).updateData(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return null == items ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The -1 start value is always replaced by one of the branches below.
        int viewType = -1;
        // A null data type, like an empty or null list, falls back to the Unsupport type value.
        if (null != items && items.size() > 0) {
            IMineBaseData.MineDataType viewType3 = items.get(position).getDataType();
            if(viewType3 == null) {
                viewType = IMineBaseData.MineDataType.Unsupport.typeValue;
            }else {
                viewType = viewType3.typeValue;
            }
        } else {
            viewType = IMineBaseData.MineDataType.Unsupport.typeValue;
        }
        return viewType;
    }

    /**
     * The lookup is installed only if the layout manager is already set when the adapter is
     * attached; setting a GridLayoutManager afterwards leaves default spans.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if(manager instanceof GridLayoutManager) {
            GridLayoutManager gridManager = (GridLayoutManager) manager;
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Goes through the adapter's own getItemViewType and back to the enum, so span
                    // sizes follow the same type rules as holder creation.
                    int viewTypeValue = getItemViewType(position);
                    IMineBaseData.MineDataType type = IMineBaseData.MineDataType.getTypeValue(viewTypeValue);
                    switch (type) {
                        // A title takes 3 spans and every other type takes 1; in a three-span grid
                        // a title fills its own row and books or notes sit three to a row.
                        case BookPageTitle: {
                            return 3;
                        }

                        default: {
                            return 1;
                        }


                    }
                }
            });
        }
    }
}
