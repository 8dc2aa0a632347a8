package com.talrevio.page.home.mine.data;

import java.util.List;

/**
 * The books the user can share to earn coupons.
 */
public class BookShareableResponseFullData {
    public List<ShareableBook> bookToShareList;

    public static class ShareableBook extends MineBookItemData {
        public ShareableBook() {
            // Set in the constructor, so each instance starts as BookShareableItem instead of
            // NormalBook.
            dataType = MineDataType.BookShareableItem;
        }
    }
}
