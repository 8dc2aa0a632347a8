/*
 * Builds a "receive" API request for one book; setbookId keeps the id and adds it as the "bookid"
 * request parameter.
 */
package com.talrevio.page.reader.bookdetail.request;

import com.talrevio.services.request.ApiRequest;

public class BookRceiveRequest extends ApiRequest{

    private String bookId;

    public BookRceiveRequest() {
        this.apiName = "receive";
    }

    public void setbookId(String bookId) {
        this.bookId = bookId;
        setParams("bookid", bookId);
    }

    public String getBookId() {
        return bookId;
    }
}
