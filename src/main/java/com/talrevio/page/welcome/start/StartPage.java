/*
 * Defines the "start" API request by setting the inherited apiName field.
 */
package com.talrevio.page.welcome.start;

import com.talrevio.services.request.ApiRequest;

public class StartPage extends ApiRequest {
    public StartPage(){
        apiName = "start";
    }
}
