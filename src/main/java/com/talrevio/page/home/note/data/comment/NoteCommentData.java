/*
 * Holds the list of CommentInfo entries for a note; toString prints the literal text "null" when
 * the list has not been set.
 */
package com.talrevio.page.home.note.data.comment;

import com.talrevio.page.home.knowledge.data.comment.CommentInfo;

import java.util.List;

public class NoteCommentData {
	public List<CommentInfo> materialCommentList;

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("NoteCommentData{");
		sb.append("materialCommentList=").append(materialCommentList == null ? "null" : materialCommentList);
		sb.append('}');
		return sb.toString();
	}
}
