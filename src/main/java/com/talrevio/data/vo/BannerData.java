/*
 * Wraps one array of BannerDataBannerList entries, which stays null, not empty, until
 * setBannerList is called.
 */
package com.talrevio.data.vo;

public class BannerData extends BaseData {


    private BannerDataBannerList[] bannerList;

    public BannerDataBannerList[] getBannerList() {
        return bannerList;
    }

    public void setBannerList(BannerDataBannerList[] bannerList) {
        this.bannerList = bannerList;
    }
}
