package com.talrevio.page.home.mine.data;

import java.io.Serializable;

/**
 * One way to pay for the upgrade, listed in the pay dialog.
 */
public class MinePayData implements IMineBaseData, Serializable {
    /**
     * Serializable because MineData, which is Serializable, holds a list of these.
     */
    public String payType;
    public String name;
    public String price;

    @Override
    public MineDataType getDataType() {
        return MineDataType.MinePay;
    }
}
