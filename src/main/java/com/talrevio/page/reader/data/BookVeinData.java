/*
 * Holds one vein title and reports itself as ReadPaperCoverVein through getDataType.
 */
package com.talrevio.page.reader.data;

/**
 * 章节中，竖排半圆脉络图数据的封装
 */
public class BookVeinData implements
		IReaderBaseData {

	public String contextTitle;

	public MoReaderDataType getDataType() {
		return MoReaderDataType.ReadPaperCoverVein;
	}

}
