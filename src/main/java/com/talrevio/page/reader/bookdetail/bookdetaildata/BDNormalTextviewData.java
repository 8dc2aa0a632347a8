/*
 * Plain text row; contentStr may be null, and isNeedSpi is set only by BookDetailFullData for
 * golden-sentence rows.
 */
package com.talrevio.page.reader.bookdetail.bookdetaildata;

public class BDNormalTextviewData implements IBookDetailBaseData {

    public String contentStr;
    public boolean isNeedSpi = false;//该item是否需要spi,用于分隔

    @Override
    public BookDetailDataType getDataType() {
        return BookDetailDataType.NormalTextviewItem;
    }
}
