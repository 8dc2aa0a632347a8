/*
 * Event type whose payload is typed as MineReadLineNoteData; it declares no members of its own.
 */
package com.talrevio.page.reader.note.event;

import com.talrevio.page.reader.data.MineReadLineNoteData;

public class LineNoteOpeEvent extends BaseReaderEvent<MineReadLineNoteData> {
}
