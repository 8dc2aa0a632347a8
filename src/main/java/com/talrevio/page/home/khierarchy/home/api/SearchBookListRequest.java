/*
 * Request for the searchBookList api; setBookName adds the title under the "bookname" parameter
 * and returns the request so calls can be chained.
 */
package com.talrevio.page.home.khierarchy.home.api;

import com.talrevio.services.request.ApiRequest;

/**
 * 按书名搜索图书
 */
public class SearchBookListRequest extends ApiRequest {

    public SearchBookListRequest() {
        this.apiName = "searchBookList";
    }

    public SearchBookListRequest setBookName(String bookName) {
        this.setParams("bookname", bookName);
        return this;
    }
}
