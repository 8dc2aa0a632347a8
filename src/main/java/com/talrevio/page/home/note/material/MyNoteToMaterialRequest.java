/*
 * Builds a myNoteToMaterial API call that sets no parameters of its own.
 */
package com.talrevio.page.home.note.material;

import com.talrevio.services.request.ApiRequest;

public class MyNoteToMaterialRequest extends ApiRequest {

    public MyNoteToMaterialRequest() {
        apiName = "myNoteToMaterial";
    }
}
