/*
 * Event that carries a NoteDetail together with four boolean flags, all false by default, and a
 * position that starts at 0.
 */
package com.talrevio.page.home.khierarchy.skilldetail.event;

import com.talrevio.framework.NEvent;
import com.talrevio.page.home.khierarchy.skilldetail.data.note.NoteDetail;

public class NoteOperationViewClickEvent extends NEvent {
    public boolean isMore = false;
    public boolean isPublish = false;
    public boolean isWriteNote = false;
    public boolean gotoBook = false;
    public int position = 0;
    public NoteOperationViewClickEvent(NoteDetail data){
        detail = data;
    }
    public NoteDetail detail;
}
