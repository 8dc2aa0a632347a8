/*
 * Common interface of detail-page rows; each row reports a BookDetailDataType whose typeValue
 * serves as the RecyclerView view type.
 */
package com.talrevio.page.reader.bookdetail.bookdetaildata;

import java.io.Serializable;

/**
 * Data接口
 */
public interface IBookDetailBaseData extends Serializable {


    enum BookDetailDataType {
        TopItem(0), BookSummaryItem(1), WillLearnItem(2), ContentSumarryItem(3), MindImgItem(4), TitleItem(5), BookChapterDesItem(6), NormalTextviewItem(7), BookNote(8), Unsupport(9);

        public int typeValue;

        private BookDetailDataType(int typeValue) {
            this.typeValue = typeValue;
        }

        /**
         * Linear scan over all constants; any int without a match, such as 12, maps to Unsupport
         * (9) rather than null.
         */
        public static BookDetailDataType getTypeValue(int value) {
            for (BookDetailDataType type : BookDetailDataType.values()) {
                if (type.typeValue == value) {
                    return type;
                }
            }
            return BookDetailDataType.Unsupport;
        }
    }


    BookDetailDataType getDataType();
}
