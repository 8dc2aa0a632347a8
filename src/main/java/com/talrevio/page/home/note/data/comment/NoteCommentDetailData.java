/*
 * Carries a list of CommentInfo2 entries, and toString writes "null" in place of a list that has
 * not been set.
 */
package com.talrevio.page.home.note.data.comment;

import com.talrevio.page.home.knowledge.data.comment.CommentInfo2;

import java.util.List;

public class NoteCommentDetailData {
	public List<CommentInfo2> materialCommentList;

	@Override
	public String toString() {
		return "NoteCommentDetailData{" +
				"materialCommentList=" + (materialCommentList == null ? "null" : materialCommentList.toString()) +
				'}';
	}
}
