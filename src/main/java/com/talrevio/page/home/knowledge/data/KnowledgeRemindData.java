/*
 * Remind list item holding two flags, remindOpen and remindShow, both passed to its constructor.
 */
package com.talrevio.page.home.knowledge.data;

/**
 * 提示文字
 */

public class KnowledgeRemindData implements IInfoData {
	public boolean remindOpen;
	public boolean remindShow;//显示未读数，显示逻辑

	public KnowledgeRemindData(boolean remindOpen, boolean remindShow) {
		this.remindOpen = remindOpen;
		this.remindShow = remindShow;
	}
}
