/*
 * Plain IInfoData record for one book: its identity, cover image, images of unread users, total
 * and unread counts, and a last user name.
 */
package com.talrevio.page.home.note.data.resonance;

import com.talrevio.page.home.knowledge.data.IInfoData;

import java.util.List;

public class BookDetailData implements IInfoData {
	public String bookname;
	public String bookid;
	public String coverImgPath;
	public List<String> unReadUserImg;
	public int allCount;
	public int unReadCount;
	public String lastUserName;
}
