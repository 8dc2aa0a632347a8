package com.talrevio.page.home.mine.data;

/**
 * A category title row in a grid of books.
 */
public class BookPageTitleItemData implements IMineBaseData {
    public String titleName;
    public String subTitle;

    @Override
    public MineDataType getDataType() {
        // Always BookPageTitle. titleName and subTitle fill the title row.
        return MineDataType.BookPageTitle;
    }
}
