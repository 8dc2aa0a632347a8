/*
 * Event carrying the material id, book id and list position of a tapped share action, all fixed at
 * construction.
 */
package com.talrevio.page.home.note.event;

import com.talrevio.framework.NEvent;

public class NoteShareClickEvent extends NEvent {
    public String materialid;
    public String bookid;
    public int position;

    public NoteShareClickEvent(String materialid, String bookid, int position){
        this.materialid = materialid;
        this.bookid     = bookid;
        this.position   = position;
    }
}
