/*
 * Turns a note-share reply into a NoteShareEvent, tagged with the note it was created for, and
 * posts it on the listener's channel. One event is posted for both success and failure, so
 * subscribers always hear back. Only the event's data field tells them whether the share info
 * arrived.
 */
package com.talrevio.page.home.note.listener;

import com.alibaba.fastjson.JSONObject;
import com.talrevio.component.LatteReadApplication;
import com.talrevio.component.BaseListener;
import com.talrevio.page.home.note.data.NoteShareData;
import com.talrevio.page.home.note.event.NoteShareEvent;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;

/**
 * 分享Listener
 */
public class NoteShareListener extends BaseListener {

    public int noteId = 0;

    public NoteShareListener(int channelId, int noteId) {
        super(channelId);
        this.logTag += "NoteShareListener";
        this.noteId = noteId;
    }

    @Override
    public void onSuccess(NRequest request, NResponse response) {
        super.onSuccess(request, response);
        NoteShareEvent event = new NoteShareEvent(noteId);
        // Data is filled in only when the base marks the call succeeded and the result code is
        // "0000". Otherwise, or if parsing throws, the event goes out with data unset.
        if (succeeded && "0000".equals(response.getResultCode())) {
            try {
                event.data = JSONObject.parseObject(response.getResultData(), NoteShareData.class);
            } catch (Exception e) {
                logMessage("NoteShareListener : onSuccess(): parse Json Error" + e.toString());
            }
        }
        LatteReadApplication.postEvent(channelId, event);
    }

    @Override
    public void onFailed(NRequest request, String msgInfo) {
        super.onFailed(request, msgInfo);
        LatteReadApplication.postEvent(channelId, new NoteShareEvent(noteId));
    }
}
