package com.talrevio.page.home.mine.data;

import java.util.List;

/**
 * A page of the books the user may get without a coupon.
 */
public class MineTokenFreeZoneFullData {
    public String myFreeBookCount;
    public List<FreeBook> myFreeBookList;

    public static class FreeBook extends MineBookItemData {
        public FreeBook() {
            // Set in the constructor, so each free book starts as MineTokenFreeZone.
            dataType = MineDataType.MineTokenFreeZone;
        }
    }
}
