/*
 * Breaks a string into lines that fit a given width, measuring glyphs with a TextPaint sized from
 * textSize in dp. resolve must run after the text, width and padding are set. It fills
 * startIndexes and endIndexes with one half-open [start, end) range per line and sets lineCount.
 */
package com.talrevio.page.home.khierarchy.skilldetail.view;

import android.text.TextPaint;
import android.text.TextUtils;

import com.talrevio.component.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 主要用于动态计算每一行文本应该显示的字符数，返回每一行字节的开始和结束位置。
 */
public class TextLineSplitter {

	public int textSize = 15;

	public String text;

	public int viewWidth = 320;// 文本区域宽度

	public int lineCount;// 可显示的文章行数

	/**
	 * 当行的开始位置
	 */
	public List<Integer> startIndexes = new ArrayList<Integer>();
	/**
	 * 换行时结束位置
	 */
	public List<Integer> endIndexes = new ArrayList<Integer>();

	private int paddingLeft = 0;
	private int paddingRight = 0;

	public TextLineSplitter() {

	}

	public TextLineSplitter(String text) {
		this.text = text;
	}

	public void setText(String text) {
		this.text = text;

	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}

	public void setTextViewWidth(int width) {

		this.viewWidth = width;
	}

	/**
	 * Returns -1 for an index outside the lines found by the last resolve.
	 */
	public int getStartIndexByLine(int index) {
		if (index < 0 || index >= startIndexes.size()) {
			return -1;
		} else {
			return startIndexes.get(index);
		}
	}

	public int getEndIndexByLine(int index) {
		if (index < 0 || index >= endIndexes.size()) {
			return -1;
		} else {
			return endIndexes.get(index);
		}
	}

	public void resolve() {
		splitLines();
	}

	private void splitLines() {

		startIndexes.clear();
		endIndexes.clear();

		TextPaint textPaint = new TextPaint();
		textPaint.setTextSize(ScreenUtils.convertDp2Px(textSize));
		// Empty or null text leaves both index lists empty.
		if (TextUtils.isEmpty(text)) {
			return;// 空内容不处理
		}
		int textWidth = (int) textPaint.measureText(text, 0, text.length());
		textPaint.getFontMetrics();

		this.lineCount = 1;

		// 测量一个字符的实际宽度
		float[] scales = new float[text.length() ];
		textPaint.getTextWidths(text, 0, text.length(), scales);

		int lineLeft = viewWidth - paddingLeft - paddingRight;
		startIndexes.add(0);
		int lineStart = 0;// 当前行的开始位置
		float textLineSize = 0;
		for (int i = 0; i < scales.length; i++) {
			// Glyph widths are summed as floats, so the fraction of every glyph width is kept in
			// the sum.
			textLineSize += scales[i];
			// 每行至少放一个字符，避免过窄时无限换行
			if (textLineSize > lineLeft && i > lineStart) {
				// Greedy break: the overflowing char starts the next line, and i-- measures it
				// again there. With 100 px available and five 40 px glyphs, the lines are [0,2),
				// [2,4), [4,5) and lineCount is 3.
				lineCount++;
				startIndexes.add(i);
				endIndexes.add(i);
				lineStart = i;
				i--;
				textLineSize = 0;
			}
		}
		// Closes the last line at the text length, so both lists end up with lineCount entries.
		endIndexes.add(scales.length);
	}

	/**
	 * @param paddingLeft
	 *            the paddingLeft to set
	 */
	public TextLineSplitter setPaddingLeft(int paddingLeft) {
		this.paddingLeft = paddingLeft;
		return this;
	}

	/**
	 * @param paddingRight
	 *            the paddingRight to set
	 */
	public TextLineSplitter setPaddingRight(int paddingRight) {
		this.paddingRight = paddingRight;
		return this;
	}

}
