/*
 * Detail-page row that carries the whole popular-underline sentence list as a single BookNote
 * (type 8) item.
 */
package com.talrevio.page.reader.bookdetail.bookdetaildata;

import java.util.List;

/**
 * 书本划线笔记
 */
public class BDBookNoteData implements IBookDetailBaseData {

    public List<BookDetailFullData.BookNoteData> bookNoteDataList;

    @Override
    public BookDetailDataType getDataType() {
        return BookDetailDataType.BookNote;
    }
}
