/*
 * Event that carries one KnowledgeInfo in its public info field and adds no behaviour to NEvent.
 */
package com.talrevio.page.home.knowledge.event;

import com.talrevio.framework.NEvent;
import com.talrevio.page.home.knowledge.data.KnowledgeInfo;

public class KnowledgeInfoChangedEvent extends NEvent {

    public KnowledgeInfo info;
}
