/*
 * Event created with a list index; the share data field starts null until code assigns it.
 */
package com.talrevio.page.home.knowledge.event;

import com.talrevio.framework.NEvent;
import com.talrevio.page.home.knowledge.data.KnowledgeShareData;

public class QueryShareEvent extends NEvent {

    public KnowledgeShareData data;//分享领取数据
    public int index;

    public QueryShareEvent(int index) {
        this.index = index;
    }
}
