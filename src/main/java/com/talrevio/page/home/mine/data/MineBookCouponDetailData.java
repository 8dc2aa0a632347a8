package com.talrevio.page.home.mine.data;

import java.util.List;

/**
 * The user's book coupons and the banner images above them.
 */
public class MineBookCouponDetailData {
    public String count;
    public List<Coupon> couponList;
    public List<String> bannerList;

    public static class Coupon implements IMineBaseData {
        public String title;
        public String des;
        public String expireDate;

        @Override
        public MineDataType getDataType() {
            return MineDataType.MineBookToken;
        }
    }
}
