/*
 * Binds one interest field row of a RecyclerView grid: the constructor finds the title text and
 * the field's container layout, and update() sets the field name and the row's spacing, giving the
 * first row a smaller top margin than the rest.
 */
package com.talrevio.page.guide.adapter2;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrevio.component.utils.ScreenUtils;
import com.talrevio.page.guide.data.FieldDetail;
import com.latteread3.android.R;

public class FieldViewHolder extends RecyclerView.ViewHolder {

    TextView titleView;
    LinearLayout interestLayout;

    public FieldViewHolder(View itemView, int viewTypeFlag) {
        super(itemView);

        titleView = (TextView) itemView.findViewById(R.id.textview_interest_field);
        interestLayout = (LinearLayout) itemView.findViewById(R.id.linearlayout_interest_field);
    }

    public void update(FieldDetail detail, int position) {
        titleView.setText(detail.txoneName);

        // The cast throws ClassCastException unless the container's layout params come from a
        // GridLayoutManager parent.
        GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) interestLayout.getLayoutParams();
        // Position 0 gets 10dp above and every later row 32dp; each row gets 20dp below.
        if (position == 0) {
            layoutParams.setMargins(0, ScreenUtils.convertDp2Px(10), 0, ScreenUtils.convertDp2Px(20));
        } else {
            layoutParams.setMargins(0, ScreenUtils.convertDp2Px(32), 0, ScreenUtils.convertDp2Px(20));
        }
        itemView.setLayoutParams(layoutParams);
    }
}
