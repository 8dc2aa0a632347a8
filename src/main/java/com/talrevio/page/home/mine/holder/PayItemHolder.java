/*
 * Shows one payment option and reports a tap on it to the listener given at construction.
 */
package com.talrevio.page.home.mine.holder;

import android.view.View;
import android.widget.TextView;

import com.latteread3.android.R;
import com.talrevio.page.home.mine.data.MinePayData;
import com.talrevio.page.home.mine.widget.PayDialog;

/**
 * A way to pay with its price; a tap hands it to the pay dialog's listener.
 */
public class PayItemHolder extends BaseItemHolder<MinePayData> {

    /**
     * This is assigned after super(), so it is still null while initItemView runs. Only the click
     * handler reads it, and a null listener turns taps into no-ops.
     */
    private final PayDialog.OnPayItemClickListener listener;
    private TextView titleView;
    private TextView priceView;

    public PayItemHolder(View itemView, PayDialog.OnPayItemClickListener listener) {
        super(itemView);
        this.listener = listener;
    }

    @Override
    public void initItemView(View view) {
        titleView = (TextView) view.findViewById(R.id.textview_mine_pay_title);
        priceView = (TextView) view.findViewById(R.id.textview_mine_pay_price);
    }

    @Override
    public void bindItemData(final MinePayData itemData, int position) {
        titleView.setText(itemData.name);
        priceView.setText(itemData.price);
        // The listener is rebuilt on each bind, so a tap reports the MinePayData the row currently
        // shows, not an earlier one.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPayItemClick(itemData);
                }
            }
        });
    }
}
