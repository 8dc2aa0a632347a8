package com.talrevio.event;

import com.talrevio.framework.NEvent;

/**
 * Description: token过期事件
 */
public class TokenInValidEvent extends NEvent {
}
