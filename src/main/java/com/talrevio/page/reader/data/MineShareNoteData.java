/*
 * Serializable wrapper pairing a list of line notes with a code.
 */
package com.talrevio.page.reader.data;

import java.io.Serializable;
import java.util.List;

/**
 * 我的分享笔记数据封装
 */
public class MineShareNoteData implements Serializable {

	public List<MineReadLineNoteData> noteList;
	public String code;
}
