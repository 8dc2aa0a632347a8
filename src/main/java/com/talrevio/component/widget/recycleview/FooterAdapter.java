/*
 * Wraps another adapter and adds one footer row after its items, showing a LoadingFooter in the
 * state held by footerStatus. Positions below the inner count go to the inner adapter unchanged,
 * and the position after them uses view type -100 and is the footer. An observer on the inner
 * adapter passes its change events on, adjusting counts so the footer row appears with the first
 * items and disappears with the last. No footer is shown when the inner list is empty or the
 * status is NoThing.
 */
package com.talrevio.component.widget.recycleview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.latteread3.android.R;

public class FooterAdapter extends RecyclerView.Adapter {

    private RecyclerView.Adapter innerAdapter;

    private RecyclerView.ViewHolder footerHolder;
    private int footerLayoutId;

    private Context context;
    private LoadingFooter.State footerStatus = LoadingFooter.State.Normal;

    /**
     * Forwards inner change events with the same positions, which match because the footer only
     * ever follows the inner items.
     */
    private RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {

        @Override
        public void onChanged() {
            super.onChanged();
            // 内部adapter数据变化时,通知本adapter更新
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            super.onItemRangeChanged(positionStart, itemCount);
            notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            super.onItemRangeInserted(positionStart, itemCount);
            // If the inserted count equals the whole inner count, the list was empty, so the
            // footer row is new too: 10 items put into an empty list report 11 inserted rows.
            int footer = innerAdapter.getItemCount() == itemCount ? getFooterCount() : 0;
            notifyItemRangeInserted(positionStart, itemCount + footer);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            super.onItemRangeRemoved(positionStart, itemCount);
            // When the inner list becomes empty, the footer row goes with it.
            int footer = innerAdapter.getItemCount() == 0 ? getFooterCount() : 0;
            notifyItemRangeRemoved(positionStart, itemCount + footer);
        }

        @Override
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
            super.onItemRangeMoved(fromPosition, toPosition, itemCount);

            // A move is reported as a change of rows starting at fromPosition, with count
            // toPosition + itemCount: moving 1 item from 2 to 5 refreshes rows 2 to 7.
            notifyItemRangeChanged(fromPosition, toPosition + itemCount);
        }
    };

    public FooterAdapter(Context context, RecyclerView.Adapter innerAdapter) {
        this.innerAdapter = innerAdapter;
        notifyItemRangeRemoved(0, this.innerAdapter.getItemCount());
        this.innerAdapter.registerAdapterDataObserver(dataObserver);
        notifyItemRangeInserted(0, this.innerAdapter.getItemCount());
        this.context = context;
    }

    /**
     * 设置footer里面更多的自定义view
     *
     * @param layoutId
     */
    public void setFooterLayoutId(int layoutId) {
        this.footerLayoutId = layoutId;
    }

    public void setFooterViewHolder(RecyclerView.ViewHolder footer) {
    }

    public RecyclerView.Adapter getInnerAdapter() {
        return innerAdapter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // -100 marks the footer, so inner view types must not use that value.
        if (viewType == -100) {
            // With a custom layout id the footer row is inflated from that layout.
            if (footerLayoutId == 0)
                return new FooterViewHolder(LayoutInflater.from(context).inflate(R.layout.sample_footer, parent, false));
            else
                return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(footerLayoutId, parent, false)) {
                };
        } else {
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position >= 0 && position < innerAdapter.getItemCount()) {
            innerAdapter.onBindViewHolder(holder, position);
        } else {
            // A footer from a custom layout id is not a FooterViewHolder and is bound with no
            // state.
            if (holder instanceof FooterViewHolder) {
                FooterViewHolder footerHolder = (FooterViewHolder) holder;
                footerHolder.updateFootView();
            }
        }
    }

    @Override
    public int getItemCount() {
        // Example: 10 inner items give 11 rows, or 10 when the status is NoThing; 0 items give 0.
        return innerAdapter.getItemCount() == 0 ? 0 : innerAdapter.getItemCount() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        int c = innerAdapter.getItemCount();
        if (position >= 0 && position < c) {
            return innerAdapter.getItemViewType(position);
        } else {
            return -100;
        }
    }

    /**
     * 当前集合是否需要添加额外的footer,footer状态为NoThing时不加footer
     *
     * @return
     */
    private int getFooterCount() {
        return footerStatus == LoadingFooter.State.NoThing ? 0 : 1;
    }

    public LoadingFooter.State getFooterStatus() {
        return footerStatus;
    }

    public void setFooterStatus(LoadingFooter.State status) {
        // Only stores the status. Adding or removing the footer row, or showing a new state, waits
        // for the caller's next notify or rebind.
        footerStatus = status;
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        private LoadingFooter footerView;

        public FooterViewHolder(View itemView) {
            super(itemView);
            // The footer layout must contain a LoadingFooter with this id.
            footerView = (LoadingFooter) itemView.findViewById(R.id.loading_footer);
        }

        public void updateFootView() {
            footerView.setState(footerStatus);
        }

    }

}
