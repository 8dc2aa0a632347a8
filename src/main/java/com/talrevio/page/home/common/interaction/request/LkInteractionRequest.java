/*
 * Request whose only setting is the API name lkInteraction.
 */
package com.talrevio.page.home.common.interaction.request;

import com.talrevio.services.request.ApiRequest;

public class LkInteractionRequest extends ApiRequest {
    public LkInteractionRequest() {
        this.apiName = "lkInteraction";
    }
}
