/*
 * Event carrying a MineReadLineNoteData payload, adding no members beyond BaseEvent.
 */
package com.talrevio.page.reader.note.event;

import com.talrevio.event.BaseEvent;
import com.talrevio.page.reader.data.MineReadLineNoteData;

public class BookLockedEvent extends BaseEvent<MineReadLineNoteData>{}
