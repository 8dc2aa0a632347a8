package com.talrevio.page.home.mine.api;

import com.talrevio.services.request.ApiRequest;

/**
 * Request for the "myMain" API: the user's account page data, no parameters.
 */
public class MyMainRequest extends ApiRequest {

    public MyMainRequest() {
        super();
        // The page's listener receives this answer under "myMain".
        this.apiName = "myMain";
    }
}
