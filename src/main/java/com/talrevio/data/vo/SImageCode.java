/*
 * Extends BaseVo with one data field holding an SImageCodeData.
 */
package com.talrevio.data.vo;

public class SImageCode extends BaseVo {

    private SImageCodeData data;

    public SImageCodeData getData() {
        return data;
    }

    public void setData(SImageCodeData data) {
        this.data = data;
    }
}
