/*
 * Background-color span that writes its color straight into the paint's bgColor field each time
 * the spanned text is drawn.
 */
package com.talrevio.page.reader.readerpaper;

import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;

public class SelectedBackgroudColorSpan extends BackgroundColorSpan {

	private int backgroundColor;

	public SelectedBackgroudColorSpan(int color) {
		super(color);
		backgroundColor = color;
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.bgColor = backgroundColor;
		ds.getFontMetrics();
	}

}
