package com.talrevio.page.home.mine.detail;

import com.talrevio.page.home.mine.data.IMineBaseData;

/**
 * The bookrack tab of the books the user has not finished ("myBookList", type "unreadover").
 */
public class UnreadOverFragment extends AllBookFragment {

    @Override
    protected String listType() {
        // The list type of this tab; the other bookrack tabs return their own.
        return "unreadover";
    }

    @Override
    protected IMineBaseData.MineDataType itemType() {
        return IMineBaseData.MineDataType.UnreadoverBook;
    }

    @Override
    protected void showCount(MineBookrackActivity activity, int count) {
        // Puts this tab's item count on the bookrack page's unread-over counter.
        activity.setUnReadoverBookNum(count);
    }
}
