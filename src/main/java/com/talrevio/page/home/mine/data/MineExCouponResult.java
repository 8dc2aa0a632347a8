package com.talrevio.page.home.mine.data;

/**
 * The result of redeeming a coupon code.
 */
public class MineExCouponResult {
    /**
     * Plain strings from the response. No result code is checked in this class.
     */
    public String code;
    public String desc;
}
