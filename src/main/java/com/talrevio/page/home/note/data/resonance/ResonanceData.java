/*
 * Groups BookDetailData entries together with one overall unread count.
 */
package com.talrevio.page.home.note.data.resonance;

import java.util.List;

public class ResonanceData {
	public List<BookDetailData> bookList;
	public int unReadCount;
}
