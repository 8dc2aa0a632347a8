/*
 * Builds the "cancelcollect" API request for one book; setbookId keeps the id and adds it as the
 * "bookid" request parameter.
 */
package com.talrevio.page.reader.bookdetail.request;

import com.talrevio.services.request.ApiRequest;

public class BookCancleCollectRequest extends ApiRequest{

    private String bookId;

    public BookCancleCollectRequest() {
        this.apiName = "cancelcollect";
    }

    public void setbookId(String bookId) {
        this.bookId = bookId;
        setParams("bookid", bookId);
    }

    public String getBookId() {
        return bookId;
    }
}
