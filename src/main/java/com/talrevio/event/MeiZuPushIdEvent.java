/*
 * Event that carries a push id string to subscribers through a public field.
 */
package com.talrevio.event;

import com.talrevio.framework.NEvent;

public class MeiZuPushIdEvent extends NEvent{

    public String pushId;
    public MeiZuPushIdEvent(String pushId){
        this.pushId=pushId;
    }

}
