/*
 * Event built with only an index; its data field is left null by the constructor and set
 * separately.
 */
package com.talrevio.page.home.note.event;

import com.talrevio.framework.NEvent;
import com.talrevio.page.home.note.data.NoteShareData;

public class NoteShareEvent extends NEvent {
    public NoteShareData data;
    public int index;

    public NoteShareEvent(int index){
        this.index = index;
    }
}
