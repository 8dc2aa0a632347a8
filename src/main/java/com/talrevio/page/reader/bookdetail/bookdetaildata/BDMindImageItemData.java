/*
 * Mind-map row: BookDetailFullData puts middleMindImgPath into imgSrc and mindImgPath into
 * imgBigSrc.
 */
package com.talrevio.page.reader.bookdetail.bookdetaildata;

/**
 * 思维导图的图片
 */
public class BDMindImageItemData implements IBookDetailBaseData {

    public String imgSrc;
    public String imgBigSrc;

    @Override
    public BookDetailDataType getDataType() {
        return BookDetailDataType.MindImgItem;
    }
}
