package com.talrevio.page.reader.note.event;

import com.talrevio.event.BaseEvent;

/**
 * Reader event carrying one piece of data, posted on a page's event channel.
 */
public class BaseReaderEvent<T> extends BaseEvent<T> {
}
