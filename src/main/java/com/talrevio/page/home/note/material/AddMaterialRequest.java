/*
 * Builds an addMaterial API call. Each setter stores one value through setParams under a lowercase
 * key and returns this, so the calls can be chained in any order.
 */
package com.talrevio.page.home.note.material;

import com.talrevio.services.request.ApiRequest;

public class AddMaterialRequest extends ApiRequest {

    public AddMaterialRequest() {
        apiName = "addMaterial";
    }

    public AddMaterialRequest setMark(String mark) {
        setParams("mark", mark);
        return this;
    }

    public AddMaterialRequest setType(String type) {
        setParams("type", type);
        return this;
    }

    /**
     * The value is stored under the key chapterid; setBookId likewise uses bookid.
     */
    public AddMaterialRequest setChapterid(String chapterId) {
        setParams("chapterid", chapterId);
        return this;
    }

    public AddMaterialRequest setNote(String note) {
        setParams("note", note);
        return this;
    }

    public AddMaterialRequest setNoteid(String noteId) {
        setParams("noteid", noteId);
        return this;
    }

    public AddMaterialRequest setBookId(String bookId) {
        setParams("bookid", bookId);
        return this;
    }
}
