/*
 * Section heading row; BookDetailFullData sets isNeedPadding only on the golden-sentence heading.
 */
package com.talrevio.page.reader.bookdetail.bookdetaildata;

/**
 * 一些标题
 */
public class BDTitleItemData implements IBookDetailBaseData {

    public String titleName;
    public boolean isNeedPadding = false;

    @Override
    public BookDetailDataType getDataType() {
        return BookDetailDataType.TitleItem;
    }
}
