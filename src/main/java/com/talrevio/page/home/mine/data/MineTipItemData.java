/*
 * Collected knowledge item, identified by lkid, that always reports MineTip as its list data type.
 */
package com.talrevio.page.home.mine.data;

/**
 * A collected knowledge item.
 */
public class MineTipItemData implements IMineBaseData {
    public String lkid;
    public String title;
    public String hotImgPath;

    @Override
    public MineDataType getDataType() {
        return MineDataType.MineTip;
    }
}
