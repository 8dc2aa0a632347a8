package com.talrevio.page.home.knowledge.event;

import com.talrevio.framework.NEvent;

/**
 * 点赞界面关闭
 */
public class KnowledgePraiseViewCloseEvent extends NEvent {
}
