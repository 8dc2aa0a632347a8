/*
 * Summary row whose strings BookDetailFullData fills already labelled and with units, for example
 * "25分钟" for readtime.
 */
package com.talrevio.page.reader.bookdetail.bookdetaildata;

/**图书概述item
 */
public class BDBookSummaryItemData implements IBookDetailBaseData {

    public String readtime;
    public String compress_wn;
    public String bookname;
    public String douban;
    public String author;
    public String txname;

    @Override
    public BookDetailDataType getDataType() {
        return BookDetailDataType.BookSummaryItem;
    }
}
