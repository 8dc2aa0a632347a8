/*
 * Event type posted when the back area of the book detail header is tapped.
 */
package com.talrevio.page.reader.bookdetail.bookdetailevent;

import com.talrevio.page.reader.note.event.BaseReaderEvent;

public class BackButtonClickEvent extends BaseReaderEvent<String>{
}
