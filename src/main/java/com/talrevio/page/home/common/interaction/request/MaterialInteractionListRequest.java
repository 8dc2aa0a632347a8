/*
 * Request for the note-material interaction list, sent when the page flag is NoteMaterial.
 */
package com.talrevio.page.home.common.interaction.request;

import com.talrevio.services.request.ApiRequest;

public class MaterialInteractionListRequest extends ApiRequest {
        public MaterialInteractionListRequest() {
                this.apiName = "materialInteractionList";
        }
}
