/*
 * Holds one golden sentence string and reports the GoldSentence type.
 */
package com.talrevio.page.reader.data;

/**
 * 我的读书笔记金句数据封装
 */
public class MineReadGoldSentenceData implements
		IReadNoteBaseData {

	public ReadNoteDataType getDataType() {
		return ReadNoteDataType.GoldSentence;
	}

	public String goldSentence;
}
