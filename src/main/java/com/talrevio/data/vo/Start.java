/*
 * Extends BaseVo with one data field holding a StartData.
 */
package com.talrevio.data.vo;

public class Start extends BaseVo {

    private StartData data;

    public StartData getData() {
        return data;
    }

    public void setData(StartData data) {
        this.data = data;
    }
}
