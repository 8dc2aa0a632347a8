/*
 * An NEvent with no payload; its type alone is the signal.
 */
package com.talrevio.page.reader.event;

import com.talrevio.framework.NEvent;

/**
 * 模拟阅读翻页
 */
public class NextPageEvent extends NEvent {

    public NextPageEvent() {
        super();
    }
}
