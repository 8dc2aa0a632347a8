/*
 * Builds the "mynote" query for the user's notes on one book and chapter. Each setter keeps its
 * value in a field and also adds it as the "bookid" or "chapterid" request parameter.
 */
package com.talrevio.page.reader.request;

import com.talrevio.services.request.ApiRequest;

public class MineReadNoteQueryRequest extends ApiRequest {

    public MineReadNoteQueryRequest() {
        apiName = "mynote";
    }

    public void setbookId(String bookId) {
        this.bookId = bookId;
        this.setParams("bookid", this.bookId);
    }

    public void setchapterId(String chapterId) {
        this.mChapterId = chapterId;
        this.setParams("chapterid", this.mChapterId);
    }

    public String getBookId() {
        return this.bookId;
    }

    public String getChapterId() {
        return this.mChapterId;
    }

    private String bookId;
    private String mChapterId;
}
