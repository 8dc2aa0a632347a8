/*
 * Fieldless item whose only behavior is reporting the FineShareNote type.
 */
package com.talrevio.page.reader.data;

/**
 * 精选分享笔记数据对象
 */
public class FineShareNoteItemData implements
		IReaderBaseData {

	public MoReaderDataType getDataType() {
		return MoReaderDataType.FineShareNote;
	}

}
