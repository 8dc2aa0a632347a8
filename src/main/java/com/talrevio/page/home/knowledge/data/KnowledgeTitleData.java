/*
 * Title list item holding a title string and a calendar string, set through the two-argument
 * constructor or assigned directly.
 */
package com.talrevio.page.home.knowledge.data;

/**
 * 标题
 */

public class KnowledgeTitleData implements IInfoData {
	public String title;//今日的知识 今日的注意  今日的感悟  卡片收藏
	public String calendar;//日历 9.16


	public KnowledgeTitleData(String title, String calendar){
		this.title = title;
		this.calendar = calendar;
	}

	public KnowledgeTitleData(){
	}
}
