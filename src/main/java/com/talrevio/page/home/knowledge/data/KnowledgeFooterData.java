/*
 * Footer list item whose hintOpen flag, passed to the constructor, decides whether the footer
 * shows.
 */
package com.talrevio.page.home.knowledge.data;

/**
 * 底部数据
 */

public class KnowledgeFooterData implements IInfoData {
	public boolean hintOpen = true;//提示是否打开了，false就不要显示底部，true才显示
	public KnowledgeFooterData(boolean hintOpen) {
		this.hintOpen = hintOpen;
	}
}
