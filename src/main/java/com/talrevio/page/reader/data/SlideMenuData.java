/*
 * Plain holder of a book's id, name, percent progress, cover image path, read time and a list of
 * chapter items.
 */
package com.talrevio.page.reader.data;

import java.util.List;

public class SlideMenuData {

    public String bookId;
    public String bookName;
    /**
     * 当前阅读进度 单位为%
     */
    public int progress;
    /**
     * 阅读王国地图
     */
    public String coverImgPath;
    public String readtime ;
    public List<IReaderBaseData> chapterDesItemDataList;
}
