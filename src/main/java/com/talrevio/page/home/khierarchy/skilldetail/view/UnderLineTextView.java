/*
 * Draws plain text justified across the full width, with a horizontal rule under every line.
 * onMeasure and setText hand the width, padding and text to a TextLineSplitter, whose line ranges
 * drive both the measured height and onDraw. Every line but the last spreads its spare width
 * evenly between characters, and the last line is drawn as one run. The splitter measures with its
 * own dp text size, while this view draws with textPaint.
 */
package com.talrevio.page.home.khierarchy.skilldetail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.talrevio.component.utils.ScreenUtils;
import com.talrevio.sdk.log.Logger;

public class UnderLineTextView extends View {

	private int viewWidth = -1;// 绘制区域宽度

	private int lineSpace = 15;
	private int underLineStrokeWidth = 3;
	/**
	 * In pixels, unlike the splitter's textSize, which is in dp.
	 */
	private int textSize = ScreenUtils.convertDp2Px(15);
	private TextLineSplitter textLayout = new TextLineSplitter();

	private Paint underLinePaint;
	private TextPaint textPaint;
	private String text;
	/**
	 * Distance between baselines before lineSpace is added. initPaints and setTextSize recompute
	 * it from font metrics as descent minus ascent plus leading.
	 */
	private float lineHeight = 50;

	public UnderLineTextView(Context context) {
		this(context, null);
	}

	public UnderLineTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UnderLineTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaints();
	}

	public void setLineSpace(int lineSpace) {
		this.lineSpace = lineSpace;
	}

	/**
	 * Before the first measure only the text is stored, and onMeasure splits it later.
	 */
	public void setText(String text) {
		this.text = text;
		if (viewWidth != -1) {// 测量已经完成，则测量文字长度。否则等待onMeasure()时再测量。
			textLayout.setTextViewWidth(viewWidth);
			textLayout.setText(text);
			textLayout.setPaddingLeft(getPaddingLeft());
			textLayout.setPaddingRight(getPaddingRight());
			textLayout.resolve();
			requestLayout();
		}
	}

	/**
	 * Changes only textPaint and lineHeight; the line breaks stay as last resolved.
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
		if (textPaint != null) {
			textPaint.setTextSize(textSize);
			Paint.FontMetrics fm = textPaint.getFontMetrics();
			if (fm != null) {
				float textHeight = fm.descent - fm.ascent;
				lineHeight = textHeight + fm.leading;
			}
		}

	}

	public void setLineWidth(int width) {
		this.underLineStrokeWidth = width;

		if (underLinePaint != null) {
			underLinePaint.setStrokeWidth(underLineStrokeWidth);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (viewWidth != -1 && textLayout != null && textLayout.lineCount > 0) {
			float startX = getPaddingLeft();
			float startY = lineHeight;
			int textSize;// 文字行长度，即解析文字所述行被字符的个数
			float lineWidth;// 字符之间的填充宽度
			for (int i = 0; i < textLayout.lineCount; i++) {
				startX = getPaddingLeft();
				textSize = textLayout.getEndIndexByLine(i)
						- textLayout.getStartIndexByLine(i);

				if (i != textLayout.lineCount - 1) {// 非最后一行

					// Spare width is shared by the textSize - 1 gaps. With viewWidth 300, no
					// padding, 280 px of text and 5 chars, each gap gets 5 px. Negative spare is
					// logged and clamped to 0.
					int textWidth = (int) textPaint.measureText(text, textLayout.getStartIndexByLine(i) , textLayout.getEndIndexByLine(i));
					
					float fillWidth = viewWidth - textWidth - getPaddingLeft()
							- getPaddingRight();// 空余的字节需要填充

					if (fillWidth < 0) {
						logError("error : onDraw freeSpace is " + fillWidth);
						fillWidth = 0;
					}
					
					lineWidth = fillWidth / (textSize - 1);
					
					for (int j = 0; j < textSize; j++) {
						int index = textLayout.getStartIndexByLine(i) + j;
						canvas.drawText(text, index, index + 1, startX, startY,
								textPaint);
						startX += textPaint.measureText(text, index, index + 1)
								+ lineWidth;
					}
				} else {// 最后一行直接绘制字符串

					canvas.drawText(text, textLayout.getStartIndexByLine(i),
							textLayout.getEndIndexByLine(i), startX, startY,
							textPaint);

				}

				// The rule runs from x 0 to viewWidth, ignoring padding, and sits lineSpace below
				// the baseline.
				canvas.drawLine(0, (float) (startY + lineSpace * 1.0), viewWidth,
						(float) (startY + lineSpace * 1.0), underLinePaint);
				startY += lineHeight + lineSpace;
			}
		}

		super.onDraw(canvas);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The height spec is ignored; only the width is taken from the parent.
		viewWidth = MeasureSpec.getSize(widthMeasureSpec);// 初始化绘制区域的宽度

		if (viewWidth != -1) {// 测量已经完成，则测量文字长度。否则等待onMeasure()时再测量。
			textLayout.setTextViewWidth(viewWidth);
			textLayout.setText(text);
			textLayout.setPaddingLeft(getPaddingLeft());
			textLayout.setPaddingRight(getPaddingRight());
			textLayout.resolve();

			// Height is lineCount lines of lineHeight plus lineSpace each, plus one stroke: 3
			// lines of 40 px with 18 px spacing and a 3 px stroke give 177 px.
			float lineNum = lineHeight * textLayout.lineCount
					+ (lineSpace * textLayout.lineCount + underLineStrokeWidth);

			setMeasuredDimension(viewWidth, (int) lineNum);
		}
	}

	public void setTextColor(int color) {
		if (textPaint != null) {
			textPaint.setColor(color);
		}
		invalidate();
	}

	public void setUnderLineColor(int color) {
		if (underLinePaint != null) {
			underLinePaint.setColor(color);
		}
		invalidate();
	}

	private void initPaints() {
		underLinePaint = new Paint();
		underLinePaint.setColor(Color.parseColor("#EDE4D1"));
		underLinePaint.setStrokeWidth(underLineStrokeWidth);

		textPaint = new TextPaint();
		textPaint.setColor(Color.parseColor("#333333"));
		textPaint.setTextSize(textSize);
		textPaint.setAntiAlias(true);

		Paint.FontMetrics fm = textPaint.getFontMetrics();
		if (fm != null) {
			float textHeight = fm.descent - fm.ascent;
			lineHeight = textHeight + fm.leading;
		}
		
		// Replaces the field's 15 px default with 6 dp.
		lineSpace = ScreenUtils.convertDp2Px(6);
	}

	private void logError(String msg) {
		Logger.info("UnderLineTextView", msg);
	}

}
