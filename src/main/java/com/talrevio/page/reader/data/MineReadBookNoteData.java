/*
 * Whole-book note row typed MineBookNote. It carries mark, master, primer and note texts, separate
 * ids for the primer and master notes, and book name, author and topic.
 */
package com.talrevio.page.reader.data;

/**
 * 我的读书笔记数据封装
 */
public class MineReadBookNoteData implements
		IReadNoteBaseData {

	public String bookid;
	public String userid;
	public String chapterid;// 0:整本书笔记 其它为章节笔记
	public String mark;// 标记
	public String master;// 重点
	public String primer;// 原理
	public String note;// 笔记
	public String noteid;
	public String edittime;
	
	public String primerNoteId;
	public String masterNoteId;

	// 每条笔记在读书会中的数量
	public String noteNum;
	public String bookName;
	public String autor;
	public String bookTopic;

	public ReadNoteDataType getDataType() {
		return ReadNoteDataType.MineBookNote;
	}

}
