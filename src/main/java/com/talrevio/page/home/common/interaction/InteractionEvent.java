/*
 * Event that carries the index of the tapped row in the interaction message list.
 */
package com.talrevio.page.home.common.interaction;

import com.talrevio.framework.NEvent;

/**
 * 互动消息列表点击事件
 */

public class InteractionEvent extends NEvent {
    public int index;
}
