/*
 * Same shape as ResonanceData: a BookDetailData list plus an unread count.
 */
package com.talrevio.page.home.note.data.resonance;

import java.util.List;

public class ResonanceDataWrap {
	public List<BookDetailData> bookList;
	public int unReadCount;
}
