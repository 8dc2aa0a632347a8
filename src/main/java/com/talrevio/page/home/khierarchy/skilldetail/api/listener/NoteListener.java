/*
 * One listener serves three SkillDetailApi calls: the note list, note deletion and the share QR
 * code. Both onSuccess and onFailed dispatch on the request's API name. A failure calls the same
 * handler with a null response, so the callback always gets exactly one outcome per call: a null
 * note list, false, or an empty QR string.
 */
package com.talrevio.page.home.khierarchy.skilldetail.api.listener;

import com.alibaba.fastjson.JSONObject;
import com.talrevio.component.BaseListener;
import com.talrevio.page.home.khierarchy.skilldetail.data.note.NoteListData;
import com.talrevio.page.home.khierarchy.skilldetail.fragment.SkillNoteCallback;
import com.talrevio.page.home.note.data.NoteShareData;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.talrevio.services.request.ApiRequest;

/**
 * description: 知识总结笔记列表 <br/>
 */
public class NoteListener extends BaseListener{
    private SkillNoteCallback callback;
    public NoteListener(SkillNoteCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(NRequest request, NResponse response) {
        super.onSuccess(request, response);
        if(request instanceof ApiRequest) {
            if("txUserTxtwoNote".equals(request.getAPIName())) {
                loadNoteList(response);
            } else if("addnote".equals(request.getAPIName())) {
                handleDeleteNote(response);
            } else if("noteShareInfo".equals(request.getAPIName())){
                loadNoteShare(response);
            }
        }
    }

    /**
     * The share info is used only when the result code is "0000". A parse exception is logged
     * rather than thrown. In every unsuccessful case the callback receives an empty string, never
     * null.
     */
    private void loadNoteShare(NResponse response) {
        NoteShareData noteShare = null;
        if(response != null && "0000".equals(response.getResultCode())) {
            String resultData = response.getResultData();
            try {
                noteShare = JSONObject.parseObject(resultData, NoteShareData.class);
            } catch (Exception e) {
                logMessage("NoteShareListener : onSuccess(): parse Json Error" + e.toString());
            }
        }
        if(noteShare != null) {
            callback.onQueryNoteShareQrCode(noteShare.qrCode);
        } else {
            callback.onQueryNoteShareQrCode("");
        }
    }

    private void handleDeleteNote(NResponse response) {
        // A deletion counts as successful only with result code "0000". A null response from
        // onFailed, or any other code, reports false.
        if(response != null && "0000".equals(response.getResultCode())) {
            callback.onDeleteNote(true);
        } else {
            callback.onDeleteNote(false);
        }
    }

    @Override
    public void onFailed(NRequest request, String errorInfo) {
        if(request instanceof ApiRequest) {
            if("txUserTxtwoNote".equals(request.getAPIName())) {
                loadNoteList(null);
            } else if("addnote".equals(request.getAPIName())) {
                handleDeleteNote(null);
            } else if("noteShareInfo".equals(request.getAPIName())){
                loadNoteShare(null);
            }
        }
    }

    /**
     * The result code is not checked here. resolve() runs on the parsed data before its
     * userTxtwoNote field is passed on. The callback gets null when the response is missing or the
     * parse yields null.
     */
    private void loadNoteList(NResponse response) {
        NoteListData data = null;
        if(response != null) {
            data = JSONObject.parseObject(response.getResultData(), NoteListData.class);
            if(data != null)
                data.resolve();
        }
        callback.onQueryNoteListDetail(data!=null ? data.userTxtwoNote : null);
    }
}
