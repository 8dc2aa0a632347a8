/*
 * Event type whose payload is typed as MineReadBookNoteData; it declares no members of its own.
 */
package com.talrevio.page.reader.note.event;

import com.talrevio.page.reader.data.MineReadBookNoteData;

public class BookNoteOpeEvent extends BaseReaderEvent<MineReadBookNoteData> {

}
