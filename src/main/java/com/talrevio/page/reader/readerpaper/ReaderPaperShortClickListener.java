/*
 * A single callback with no arguments that reports a short click.
 */
package com.talrevio.page.reader.readerpaper;

public interface ReaderPaperShortClickListener {
    void onReaderPaperShortClick();

}
