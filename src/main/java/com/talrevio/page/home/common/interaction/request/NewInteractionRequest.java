/*
 * Request whose only setting is the API name newInteraction.
 */
package com.talrevio.page.home.common.interaction.request;

import com.talrevio.services.request.ApiRequest;

public class NewInteractionRequest extends ApiRequest {

    public NewInteractionRequest() {
        this.apiName = "newInteraction";
    }
}
