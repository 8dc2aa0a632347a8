/*
 * Wraps a list of line notes together with a code and one book topic, and converts the notes into
 * ReaderNoteData items for the reader.
 */
package com.talrevio.page.reader.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的读书笔记【根据书查询】 数据封装
 */
public class MineReadNoteData implements Serializable {

	public List<MineReadLineNoteData> noteList;
	public String code;
	public String bookTopic;

	public List<ReaderNoteData> covert2ReadNoteList() {
		List<ReaderNoteData> readNoteList = null;
		// A null or empty noteList yields null rather than an empty list, so callers must
		// null-check the result.
		if (noteList != null && noteList.size() > 0) {
			readNoteList = new ArrayList<ReaderNoteData>();
			for (MineReadLineNoteData mineReadLineNoteData : noteList) {
				ReaderNoteData readNoteData = new ReaderNoteData();
				readNoteData.author = mineReadLineNoteData.author;
				readNoteData.userid = mineReadLineNoteData.userid;
				readNoteData.bookid = mineReadLineNoteData.bookid;
				readNoteData.chapterid = mineReadLineNoteData.chapterid;
				readNoteData.mark = mineReadLineNoteData.mark;
				readNoteData.note = mineReadLineNoteData.note;
				readNoteData.noteid = mineReadLineNoteData.noteid;
				readNoteData.noteNum = mineReadLineNoteData.noteNum;
				// bookTopic comes from this wrapper, not from the note, so every converted item
				// gets the same topic; type is never set and stays 0.
				readNoteData.bookTopic = bookTopic;
				readNoteData.bookname = mineReadLineNoteData.bookName;
				readNoteData.edittime = mineReadLineNoteData.edittime;
				readNoteList.add(readNoteData);
			}
		}
		return readNoteList;
	}
}
