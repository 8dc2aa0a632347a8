/*
 * One chapter row for the side menu, built by ReaderFullData and typed ChapterDes; isSelected
 * starts false.
 */
package com.talrevio.page.reader.data;

public class ChapterDesItemData implements IReaderBaseData {

	public String chapterName;
	public boolean isReaded;
	public boolean isSelected = false;
	public String bookId;
	public String chapterId;
	public int progress;
	public MoReaderDataType getDataType() {
		return MoReaderDataType.ChapterDes;
	}

}
