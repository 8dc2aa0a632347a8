/*
 * Title row typed GoldSentence_title; unlike its sibling classes, its title field is
 * package-private.
 */
package com.talrevio.page.reader.data;

/**
 * 金句标题数据封装
 */
public class MineReadGoldSentenceTitleData implements
		IReadNoteBaseData {

	String title;

	public ReadNoteDataType getDataType() {
		return ReadNoteDataType.GoldSentence_title;
	}

}
