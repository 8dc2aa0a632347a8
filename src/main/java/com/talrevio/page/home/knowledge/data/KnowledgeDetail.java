/*
 * Holds a single knowledge card, a KnowledgeInfo, in its lk field.
 */
package com.talrevio.page.home.knowledge.data;

/**
 * 知识树LK详情
 */

public class KnowledgeDetail {
	public KnowledgeInfo lk;
}
