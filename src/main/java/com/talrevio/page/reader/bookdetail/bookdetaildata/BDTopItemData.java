/*
 * Header row that shares the mall list and copies the image paths from BookDetailFullData.
 */
package com.talrevio.page.reader.bookdetail.bookdetaildata;

import java.util.List;

/**
 * 内容概括页面顶部的item view
 *
 */
public class BDTopItemData implements IBookDetailBaseData {

    public List<BookDetailFullData.BookMallInfo> bookMallList;
    public String coverImgPath;
    public String backgroundImgPath;
    /**
     * True only in lists built by getAdapterNeedDataList(true), which is the golden-sentence page.
     */
    public boolean isNeedShowTheBuyInfo = false;


    @Override
    public BookDetailDataType getDataType() {
        return BookDetailDataType.TopItem;
    }

}
