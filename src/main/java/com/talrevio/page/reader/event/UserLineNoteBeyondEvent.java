/*
 * A BaseReaderEvent with no payload; receiving this type is the whole message.
 */
package com.talrevio.page.reader.event;

import com.talrevio.page.reader.note.event.BaseReaderEvent;

/**
 * 模拟阅读划线笔记数量超出限制
 */
public class UserLineNoteBeyondEvent extends BaseReaderEvent{

    public UserLineNoteBeyondEvent() {
        super();
    }
}
