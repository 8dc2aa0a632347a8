/*
 * Builds the "shareinfo" query for sharing a book with friends. setBookId and setType each keep
 * their value and add it as the "bookid" or "type" parameter.
 */
package com.talrevio.page.reader.request;

import com.talrevio.services.request.ApiRequest;

public class ShareBook2FriendsInfoRequest extends ApiRequest {

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
        this.setParams("bookid", this.bookId);
    }

    public ShareBook2FriendsInfoRequest() {
        apiName = "shareinfo";
    }

    public void setType(String type) {
        this.type = type;
        this.setParams("type", this.type);
    }

    public String getType() {
        return this.type;
    }

    private String bookId;
    private String type;
}
