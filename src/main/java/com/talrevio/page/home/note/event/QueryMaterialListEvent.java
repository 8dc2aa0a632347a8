/*
 * Event reporting a list query; success stays false unless the sender sets it alongside the data.
 */
package com.talrevio.page.home.note.event;

import com.talrevio.framework.NEvent;
import com.talrevio.page.home.note.data.NoteMaterialData;

public class QueryMaterialListEvent extends NEvent {
    public boolean          success = false;
    public NoteMaterialData materialData;
}
