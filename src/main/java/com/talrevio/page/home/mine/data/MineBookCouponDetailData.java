package com.talrevio.page.home.mine.data;

import java.util.List;

/**
 * The user's coupon count, the log of coupons got and spent, and the banner images above it.
 */
public class MineBookCouponDetailData {
    /**
     * The total is a string here, while each Coupon.count is an int.
     */
    public String count;
    public List<Coupon> couponList;
    public List<String> bannerList;

    public static class Coupon implements IMineBaseData {
        public String title;
        public int count;
        public String time;

        @Override
        public MineDataType getDataType() {
            return MineDataType.MineBookToken;
        }
    }
}
