/*
 * Field-less row item whose only role is to report BookChapterDesItem, type value 6.
 */
package com.talrevio.page.reader.bookdetail.bookdetaildata;

/**
 * 内容概括详情的章节部分
 */
public class BDChapterDesItemData implements IBookDetailBaseData {


    @Override
    public BookDetailDataType getDataType() {
        return BookDetailDataType.BookChapterDesItem;
    }
}
