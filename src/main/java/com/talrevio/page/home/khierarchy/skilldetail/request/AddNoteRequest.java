/*
 * Builds a signed addnote API call that carries one note in a one-item list. The constructor fixes
 * the API name and a transtype parameter. setDeleteNote fills the list, and prepareRequest, which
 * should run after it, builds the endpoint URL, an MD5 signature and a JSON context that holds the
 * login fields and the list.
 */
package com.talrevio.page.home.khierarchy.skilldetail.request;

import com.alibaba.fastjson.JSON;
import com.talrevio.component.AppConfig;
import com.talrevio.component.utils.DigestUtils;
import com.talrevio.page.reader.data.ReaderNoteData;
import com.talrevio.page.reader.request.UpdateReadNoteRequest;
import com.talrevio.services.login.LoginService;
import com.talrevio.services.request.ApiRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddNoteRequest extends ApiRequest {

    /**
     * Stays null until setDeleteNote runs, and each call replaces it, so only the most recent note
     * is sent.
     */
    private List<UpdateReadNoteRequest.UpDateNoteData> noteList;

    public AddNoteRequest() {
        apiName = "addnote";
        this.setParams("transtype", "1");
    }

    public void setDeleteNote(ReaderNoteData noteData) {
        UpdateReadNoteRequest.UpDateNoteData item = new UpdateReadNoteRequest.UpDateNoteData();
        item.bookid = noteData.bookid;
        item.chapterid = noteData.chapterid;
        item.mark = noteData.mark;
        item.note = noteData.note;
        // The entry's type is set to a fixed value here instead of being copied from the note.
        item.type = "3";
        item.noteid = noteData.noteid;
        noteList = new ArrayList<>();
        noteList.add(item);
    }


    @Override
    public ApiRequest prepareRequest() {
        String salt = AppConfig.signKey;
        data = String.format("%s?q=%s&t=%s&p=%s&v=%s", AppConfig.getBaseURL(), apiName, "A", API_VERSION, VERSION);
        // The signature input is the query fields with the shared key appended, for example
        // q=addnote&v=...&t=A&p=...&key=...; only its digest goes into the context.
        String sign = String.format("q=%s&v=%s&t=%s&p=%s&key=%s", apiName, AppConfig.getVersion(), "A", API_VERSION, salt);
        String signMd5 = DigestUtils.getMD5(sign);
        if (params == null) {
            params = new HashMap<>();
        }

        Map<String, Object> contextMap = new HashMap<>();
        contextMap.put("terminfo", AppConfig.termInfo);
        contextMap.put("sign", signMd5);
        // The token and user id are read when prepareRequest runs, so the request carries the
        // login state at that moment, not at construction.
        contextMap.put("token", LoginService.token);
        contextMap.put("userid", LoginService.userId);
        contextMap.put("noteList", noteList);

        try {
            context = JSON.toJSONString(contextMap);
        } catch (Exception e) {
            context = "";
        }
        return this;
    }

}
