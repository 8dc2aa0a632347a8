/*
 * Builds the request for the "mynote" API; setBookId puts the book id into the "bookid" parameter
 * and returns this request so calls can chain.
 */
package com.talrevio.page.reader.note.api;

import com.talrevio.services.request.ApiRequest;

public class MyNoteRequest extends ApiRequest {

    public MyNoteRequest() {
        super();
        this.apiName = "mynote";
    }

    public MyNoteRequest setBookId(String bookId) {
        setParams("bookid", bookId);
        return this;
    }
}
