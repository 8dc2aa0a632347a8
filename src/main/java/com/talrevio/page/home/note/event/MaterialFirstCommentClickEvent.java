/*
 * Event carrying the material id given to its constructor.
 */
package com.talrevio.page.home.note.event;

import com.talrevio.framework.NEvent;

public class MaterialFirstCommentClickEvent extends NEvent{
    public String materialId;

    public MaterialFirstCommentClickEvent(String materialId){
        this.materialId = materialId;
    }
}
