/*
 * NEvent carrying whether adding interest fields succeeded; isSuccess defaults to false.
 */
package com.talrevio.page.guide.event;

import com.talrevio.framework.NEvent;

public class AddInterestFiledEvent extends NEvent {
    public boolean isSuccess = false;
}
