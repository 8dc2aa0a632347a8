/*
 * Event type with a MineReadLineNoteData payload, kept as a separate class from LineNoteOpeEvent;
 * it declares no members of its own.
 */
package com.talrevio.page.reader.note.event;

import com.talrevio.page.reader.data.MineReadLineNoteData;

public class PublishMaterialEvent extends BaseReaderEvent<MineReadLineNoteData> {

}
