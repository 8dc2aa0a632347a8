/*
 * Event wrapping a KnowledgeData result.
 */
package com.talrevio.page.home.knowledge.event;

import com.talrevio.framework.NEvent;
import com.talrevio.page.home.knowledge.data.KnowledgeData;

public class QueryKnowledgeListEvent extends NEvent {

    public KnowledgeData data;

    @Override
    public String toString() {
        // Prints "null" when data is missing and otherwise uses the data's own toString.
        if (data == null) {
            return "null";
        }
        return data.toString();
    }
}
