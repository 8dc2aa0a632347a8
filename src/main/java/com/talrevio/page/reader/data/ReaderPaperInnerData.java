/*
 * Holds one chapter of reading text with its ids, attached notes, progress and saved screen
 * position, reporting the ReadPaperInner type.
 */
package com.talrevio.page.reader.data;

import java.util.List;

public class ReaderPaperInnerData implements IReaderBaseData {

    public String title;
    public String bookName;
    public String chapterid;
    public String content;
    public String bookid;
    public List<ReaderNoteData> nodeDataList;//用于在阅读中带有笔记的文本段落
    public int progress;
    public float savedScreenPosition;//用于阅读中记录位置

    @Override
    public MoReaderDataType getDataType() {
        return MoReaderDataType.ReadPaperInner;
    }

    public String getChapterName()
    {
        // Builds a label such as 第3章 Intro from chapterid 3 and title Intro; a null chapterid or
        // title appears as the text null.
        return "第" + chapterid + "章 "+title;
    }
}
