/*
 * Request for the general interaction list, sent unless the page flag is NoteMaterial.
 */
package com.talrevio.page.home.common.interaction.request;

import com.talrevio.services.request.ApiRequest;

public class InteractionListRequest extends ApiRequest {

    public InteractionListRequest() {
        this.apiName = "lkInteractionList";
    }
}
