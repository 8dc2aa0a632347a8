package com.talrevio.data.vo;

/**
 * One entry of BannerData's banner list.
 */
public class BannerDataBannerList {
}
