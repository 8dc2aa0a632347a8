/*
 * One note as the reader uses it; ReaderFullData.getNoteList selects notes by their chapterid.
 */
package com.talrevio.page.reader.data;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 笔记
 * 
 */
public class ReaderNoteData implements Serializable {
	public String bookid;
	public String userid;
	public String chapterid;
	public String mark;
	public String note;
	public String noteid;
	public String bookname;
	public String edittime;
	public String noteNum;
	public int type;
	public String bookTopic;
	public String author;
	
	/**
	 * True only when chapterid is exactly "0" or "-1"; a null chapterid gives false.
	 */
	public boolean isMaterOrObtainNote() {
		return TextUtils.equals("0", chapterid) || TextUtils.equals("-1", chapterid);
	}
}
