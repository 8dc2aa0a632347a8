/*
 * Builds the request for the "noteShareInfo" API; setBookId puts the book id into the "bookid"
 * parameter and returns this request so calls can chain.
 */
package com.talrevio.page.reader.note.api;

import com.talrevio.services.request.ApiRequest;

public class NoteShareInfoRequest extends ApiRequest {

    public NoteShareInfoRequest() {
        super();
        this.apiName = "noteShareInfo";
    }

    public NoteShareInfoRequest setBookId(String bookId) {
        setParams("bookid", bookId);
        return this;
    }
}
