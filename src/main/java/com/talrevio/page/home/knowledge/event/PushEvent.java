/*
 * Event whose constructor sets openFlag; success starts false and only changes when code sets it.
 */
package com.talrevio.page.home.knowledge.event;

import com.talrevio.framework.NEvent;

public class PushEvent extends NEvent {

    public boolean openFlag = true;//打开还是关闭
    public boolean success = false;

    public PushEvent(boolean openFlag) {
        this.openFlag = openFlag;
    }
}
