/*
 * Fills one coupon log row from a Coupon on each bind, using the views that initItemView found
 * once from the base constructor.
 */
package com.talrevio.page.home.mine.holder;

import android.view.View;
import android.widget.TextView;

import com.latteread3.android.R;
import com.talrevio.page.home.mine.data.MineBookCouponDetailData;

/**
 * An entry of the coupon log: what gave or spent coupons, how many, and when.
 */
public class CouponItemHolder extends BaseItemHolder<MineBookCouponDetailData.Coupon> {

    private TextView titleView;
    private TextView desView;
    private TextView expireView;

    public CouponItemHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void initItemView(View view) {
        titleView = (TextView) view.findViewById(R.id.textview_mine_coupon_title);
        desView = (TextView) view.findViewById(R.id.textview_mine_coupon_des);
        expireView = (TextView) view.findViewById(R.id.textview_mine_coupon_expire);
    }

    @Override
    public void bindItemData(MineBookCouponDetailData.Coupon itemData, int position) {
        titleView.setText(itemData.title);
        // A positive count gets an explicit "+", and a negative one already prints its own minus.
        // So 5 gives "+5", -3 gives "-3" and 0 gives "0" with no sign, each followed by the fixed
        // unit suffix.
        desView.setText((itemData.count > 0 ? "+" : "") + itemData.count + "张");
        expireView.setText(itemData.time);
    }
}
