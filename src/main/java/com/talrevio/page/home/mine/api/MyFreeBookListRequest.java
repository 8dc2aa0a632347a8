package com.talrevio.page.home.mine.api;

import com.talrevio.services.request.ApiRequest;

/**
 * One page of the books the user may get without a coupon ("myFreeBookList").
 */
public class MyFreeBookListRequest extends ApiRequest {

    private final int pageIndex;

    public MyFreeBookListRequest(int pageIndex) {
        super("myFreeBookList");
        this.pageIndex = pageIndex;
        // Sent as a decimal string. The field keeps the page so it can be read back from the
        // request.
        setParams("pageIndex", String.valueOf(pageIndex));
    }

    public int getPageIndex() {
        return pageIndex;
    }
}
