/*
 * Response model for a comment's second-level replies, a list of CommentInfo2; toString prints a
 * null list as null.
 */
package com.talrevio.page.home.knowledge.data.comment;

import java.util.List;

/**
 * 评论详情中的二级评论列表
 */

public class CommentDetailData {
	public List<CommentInfo2> lkCommentList;


	@Override
	public String toString() {
		return "CommentDetailData{" +
				"lkCommentList=" + (lkCommentList == null ? "null" : lkCommentList.toString())  +
				'}';
	}
}
