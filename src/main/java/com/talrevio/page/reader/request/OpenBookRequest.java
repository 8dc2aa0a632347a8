/*
 * Builds the "openBook" request; setBookId adds the "bookid" parameter and returns the request so
 * calls can be chained.
 */
package com.talrevio.page.reader.request;

import com.talrevio.services.request.ApiRequest;

public class OpenBookRequest extends ApiRequest {

    public OpenBookRequest() {
        apiName = "openBook";
    }

    public OpenBookRequest setBookId(String bookId) {
        setParams("bookid", bookId);
        return this;
    }

}
