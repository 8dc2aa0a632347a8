package com.talrevio.page.home.knowledge.event.comment;

import com.talrevio.framework.NEvent;

/**
 * 点击点赞
 */
public class ClickPriseEvent extends NEvent {
}
