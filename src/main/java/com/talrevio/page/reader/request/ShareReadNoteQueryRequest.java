/*
 * Builds the "togetherMark" query for one book; setbookId keeps the id and adds it as the "bookid"
 * request parameter.
 */
package com.talrevio.page.reader.request;

import com.talrevio.services.request.ApiRequest;

public class ShareReadNoteQueryRequest extends ApiRequest {

    public ShareReadNoteQueryRequest() {
        apiName = "togetherMark";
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
