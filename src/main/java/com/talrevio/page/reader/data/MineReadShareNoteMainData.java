/*
 * Top-level shared note entry typed ShareNote_main, carrying mark, note, note count and an
 * isLineNote flag.
 */
package com.talrevio.page.reader.data;

/**
 * 我的读书笔记数据封装
 */
public class MineReadShareNoteMainData implements
		IReadNoteBaseData {

	public String bookid;
	public String userid;
	public String mark;// 标记
	public String note;// 笔记

	public String noteNum;// 笔记条数

	public boolean isLineNote;// 是否是划线笔记

	public ReadNoteDataType getDataType() {
		return ReadNoteDataType.ShareNote_main;
	}

}
