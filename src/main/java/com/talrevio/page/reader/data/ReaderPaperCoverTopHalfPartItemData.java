/*
 * Carries the leadpic, mainpoints and bookTopic strings of a cover's top-half item, reporting the
 * ReadPaperCoverTopHalfPart type.
 */
package com.talrevio.page.reader.data;

public class ReaderPaperCoverTopHalfPartItemData implements IReaderBaseData {
    public String leadpic;
    public String mainpoints;
    public String bookTopic;

    @Override
    public MoReaderDataType getDataType() {
        return MoReaderDataType.ReadPaperCoverTopHalfPart;
    }
}
