/*
 * A single callback with no arguments that reports a long click.
 */
package com.talrevio.page.reader.readerpaper;

public interface ReaderPaperLongClickListener {
    void onReaderPaperLongClick();
}
