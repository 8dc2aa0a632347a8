/*
 * Field-less row item that only reports ContentSumarryItem, type value 3.
 */
package com.talrevio.page.reader.bookdetail.bookdetaildata;

public class BDContentSummaryData implements IBookDetailBaseData {
    @Override
    public BookDetailDataType getDataType() {
        return BookDetailDataType.ContentSumarryItem;
    }
}
