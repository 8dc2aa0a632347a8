/*
 * Line-mark note row typed MineLineNote; MineReadNoteData converts lists of these into
 * ReaderNoteData and copies every field here.
 */
package com.talrevio.page.reader.data;

/**
 * 我的读书笔记数据封装
 */
public class MineReadLineNoteData implements
		IReadNoteBaseData {

	public String bookid;
	public String userid;
	public String chapterid;// 0:整本书笔记 其它为章节笔记
	public String mark;// 标记
	public String note;// 笔记
	public String noteid;
	public String edittime;

	// 每条笔记在读书会中的数量
	public String noteNum;
	public String bookName;
	public String author;

	public ReadNoteDataType getDataType() {
		return ReadNoteDataType.MineLineNote;
	}

}
