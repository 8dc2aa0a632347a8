package com.talrevio.page.reader.data;

/**
 * 当前用户阅读书籍的状态快照封装
 */
public class CurrentUserBookStateSnapShoot {

	/**
	 * Snapshot fields filled by the caller.
	 */
	public String bookId;// 书ID
	public String bookName;// 书名
	public int readProgress;// 阅读进度
	public String readTime;// 预计阅读时间
	public String chapterId;// 当前阅读章节ID
	public String chapterName;// 当前阅读章节名称
	public float readPosition;// 章节当前位置，Y值
	public String coverImgPath;

}
