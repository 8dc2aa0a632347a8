/*
 * Response model for a card's first-level comments; toString prints a null list as the text null.
 */
package com.talrevio.page.home.knowledge.data.comment;

import java.util.List;

/**
 * 卡片的一级评论列表
 */

public class CommentData {
	public List<CommentInfo> lkCommentList;


	@Override
	public String toString() {
		return "CommentData{" +
				"lkCommentList=" + (lkCommentList == null ? "null" : lkCommentList.toString())  +
				'}';
	}
}
