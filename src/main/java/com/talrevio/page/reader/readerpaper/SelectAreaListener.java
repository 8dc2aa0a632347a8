/*
 * Callback from CursorHandle: updateSelectArea receives each dragged handle position in raw screen
 * pixels, and actionUpListener signals the release.
 */
package com.talrevio.page.reader.readerpaper;

public interface SelectAreaListener {

	public void updateSelectArea(int x, int y, boolean isTop);
	public void actionUpListener();
}
