/*
 * Holds a reader cover page's book name, title and child item list, reporting the ReadPaperCover
 * data type.
 */
package com.talrevio.page.reader.data;

import java.util.List;

public class ReaderPaperCoverData implements IReaderBaseData {

    public String bookName;
    public String title;
    public List<IReaderBaseData> readerCoverDataList;

    @Override
    public MoReaderDataType getDataType() {
        return MoReaderDataType.ReadPaperCover;
    }

}
