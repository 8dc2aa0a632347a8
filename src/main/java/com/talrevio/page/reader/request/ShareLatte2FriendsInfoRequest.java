/*
 * Builds the "shareApp" request, which adds no parameters of its own.
 */
package com.talrevio.page.reader.request;

import com.talrevio.services.request.ApiRequest;

public class ShareLatte2FriendsInfoRequest extends ApiRequest {

    public ShareLatte2FriendsInfoRequest() {
        apiName = "shareApp";
    }

}
