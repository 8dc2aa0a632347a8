/*
 * Request object for the unLockBook API call, keyed by a single book id.
 */
package com.talrevio.page.reader.bookdetail.request;

import com.talrevio.services.request.ApiRequest;

public class BookUnlockRequest extends ApiRequest {

    private String bookId;

    public BookUnlockRequest() {
        super.apiName = "unLockBook";
    }

    /**
     * Keeps the id in a field and also sends it as the bookid request parameter.
     */
    public void setbookId(String bookId){
        this.bookId = bookId;
        setParams("bookid", bookId);
    }


    public String getBookId() {
        return bookId;
    }

}
