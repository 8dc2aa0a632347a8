package com.talrevio.data.vo;

/**
 * One entry of BannerData's banner list (no caller reads its fields).
 */
public class BannerDataBannerList {
}
