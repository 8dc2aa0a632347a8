/*
 * Lists the payment options vertically in a RecyclerView and opens at the bottom, since
 * getShowStyle returns 2. A tap goes to the adapter's listener, which dismisses the dialog and
 * then hands the chosen option to the caller's listener. setDataList may be called before or after
 * show() to replace the options.
 */
package com.talrevio.page.home.mine.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.latteread3.android.R;
import com.talrevio.page.home.mine.common.adapter.MineClickAdapter;
import com.talrevio.page.home.mine.data.IMineBaseData;
import com.talrevio.page.home.mine.data.MinePayData;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog listing the ways to pay; a tap hands that way to the listener and closes it.
 */
public class PayDialog extends BaseMineDialog {

    public interface OnPayItemClickListener {
        void onPayItemClick(MinePayData data);
    }

    private View rootView;
    private MineClickAdapter adapter;
    /**
     * The list is created once and never reassigned, because setDataList refills it in place. It
     * receives MinePayData items, so that type must be a subtype of IMineBaseData.
     */
    private List<IMineBaseData> items = new ArrayList<>();
    private OnPayItemClickListener listener;

    public PayDialog(Context context) {
        super(context, R.style.Dialog_nobgcolor);
        rootView = View.inflate(context, R.layout.view_mine_dialog_pay, null);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_mine_paydialog);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new MineClickAdapter(items);
        adapter.setOnItemClickListener(new OnPayItemClickListener() {
            @Override
            public void onPayItemClick(MinePayData data) {
                // Dismissing first means a caller that opens another dialog or page from its
                // listener does so with this one already closed.
                dismiss();
                // The listener is read at tap time, so it may be set after the constructor, and a
                // null one still lets the tap close the dialog.
                if (listener != null) {
                    listener.onPayItemClick(data);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        setContentView(rootView);
    }

    public void setDataList(List<MinePayData> dataList) {
        items.clear();
        // A null list leaves the dialog empty instead of throwing.
        if (dataList != null) {
            items.addAll(dataList);
        }
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnPayItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    @Override
    public int getShowStyle() {
        return 2;
    }
}
