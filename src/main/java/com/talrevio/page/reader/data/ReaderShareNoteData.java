/*
 * Holds a code and shared marked sentences grouped by chapter, and flattens them into a single
 * list of ReaderNoteData entries.
 */
package com.talrevio.page.reader.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ReaderShareNoteData implements Serializable {

    public String code;
    public List<TogetherMark> togetherMarkList;

    public static class TogetherMark {
        public String chapterid;
        public List<ChapterSentence> chapterSentenceList;

    }

    public static class ChapterSentence {
        public String markCount;
        public String sentence;
        public String sentenceId;

    }

    /**
     * Returns null when togetherMarkList is null; otherwise one ReaderNoteData per sentence, in
     * list order, copying chapterid, markCount as noteNum and sentence as mark, with userid set to
     * -1. For example, chapters holding 2 and 3 sentences give 5 entries, and a chapter whose
     * sentence list is null adds none.
     */
    public List<ReaderNoteData> getShareNoteDataList() {
        List<ReaderNoteData> list = new ArrayList<ReaderNoteData>();
        if (togetherMarkList == null || togetherMarkList.size() < 0) {
            list = null;
        } else {
            for (TogetherMark togetherMark : togetherMarkList) {
                if (togetherMark.chapterSentenceList != null && togetherMarkList.size() > 0)
                    for (ChapterSentence chapterSentence : togetherMark.chapterSentenceList) {
                        ReaderNoteData readerNoteData = new ReaderNoteData();
                        readerNoteData.chapterid = togetherMark.chapterid;
                        readerNoteData.noteNum = chapterSentence.markCount;
                        readerNoteData.mark = chapterSentence.sentence;
                        readerNoteData.userid = "-1";
                        list.add(readerNoteData);
                    }
            }
        }
        return list;
    }
}
