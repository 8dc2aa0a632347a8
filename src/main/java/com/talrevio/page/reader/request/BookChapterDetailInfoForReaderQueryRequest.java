/*
 * Builds the "chapter" query for one book; setbookId keeps the id in a field and also adds it as
 * the "bookid" request parameter.
 */
package com.talrevio.page.reader.request;

import com.talrevio.services.request.ApiRequest;

public class BookChapterDetailInfoForReaderQueryRequest extends ApiRequest {

    public BookChapterDetailInfoForReaderQueryRequest() {
        apiName = "chapter";
    }

    public void setbookId(String bookId) {
        this.bookId = bookId;
        this.setParams("bookid", this.bookId);
    }

    public String getBookId() {
        return this.bookId;
    }

    private String bookId;
}
