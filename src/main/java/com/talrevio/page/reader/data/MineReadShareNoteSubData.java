/*
 * Second-level shared note entry typed ShareNote_sub; unlike the main entry, isLineNote defaults
 * to true and isExpanding to false.
 */
package com.talrevio.page.reader.data;

/**
 * 我的分享笔记 二级标题 数据封装
 */
public class MineReadShareNoteSubData implements
		IReadNoteBaseData {

	public String bookid;
	public String userid;
	public String mark;// 标记
	public String note;// 笔记
	public String noteNum;// 笔记条数

	public boolean isLineNote = true;
	public boolean isExpanding = false;

	public ReadNoteDataType getDataType() {
		return ReadNoteDataType.ShareNote_sub;
	}

}
