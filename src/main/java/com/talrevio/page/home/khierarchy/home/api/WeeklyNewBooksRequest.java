/*
 * Request for the weeklyNewBooks api; it sets only the api name and sends no parameters.
 */
package com.talrevio.page.home.khierarchy.home.api;

import com.talrevio.services.request.ApiRequest;

/**
 * 近期新书列表
 */
public class WeeklyNewBooksRequest extends ApiRequest {

    public WeeklyNewBooksRequest() {
        this.apiName = "weeklyNewBooks";
    }
}
