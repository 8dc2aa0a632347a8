/*
 * Field-less row item that only reports WillLearnItem, type value 2.
 */
package com.talrevio.page.reader.bookdetail.bookdetaildata;

/**
 * 内容概括部分"你能收获什么"
 */
public class BDWillLearnItemData implements IBookDetailBaseData {

    @Override
    public BookDetailDataType getDataType() {
        return BookDetailDataType.WillLearnItem;
    }

}
