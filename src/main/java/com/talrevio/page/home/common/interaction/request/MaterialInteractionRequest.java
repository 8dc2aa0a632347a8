/*
 * Request whose only setting is the API name materialInteraction.
 */
package com.talrevio.page.home.common.interaction.request;

import com.talrevio.services.request.ApiRequest;

public class MaterialInteractionRequest  extends ApiRequest {
    public MaterialInteractionRequest() {
        this.apiName = "materialInteraction";
    }
}
