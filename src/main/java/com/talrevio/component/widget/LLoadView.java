/*
 * Loading indicator that draws a ring inset by twice the stroke width and a filled dot on the
 * ring's right edge; LoadingView rotates it. Paints are built once in the constructor, and the
 * ring bounds are recomputed on each size change.
 */
package com.talrevio.component.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 正在加载圆圈
 */
public class LLoadView extends View {
	private Paint strokePaint, fillPaint;
	private int viewHeight = 0;
	private int viewWidth = 0;
	private int strokeWidth = 5;
	private RectF arcRect;
	private int color = Color.parseColor("#E67527");

	public LLoadView(Context context) {
		this(context, null);
	}

	public LLoadView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaints();
	}

	private void initPaints() {
		strokePaint = new Paint();
		strokePaint.setColor(color);
		strokePaint.setAntiAlias(true);
		strokePaint.setStrokeWidth(strokeWidth);

		// The fill paint copies colour, antialias and width before the stroke style is set, then
		// switches to FILL.
		fillPaint = new Paint(strokePaint);
		fillPaint.setStyle(Paint.Style.FILL);

		strokePaint.setStyle(Paint.Style.STROKE);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// For a 100x100 view the ring spans 10..90 on both axes, and the dot of radius 10 is
		// centred at (90, 50), on the ring.
		canvas.drawArc(arcRect, 0, 360, false, strokePaint);
		canvas.drawCircle(viewWidth - strokeWidth * 2, viewHeight / 2,
				strokeWidth * 2, fillPaint);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		viewHeight = h;
		viewWidth = w;
		/**
		 * 记录需要绘制的圆环的区域
		 */
		arcRect = new RectF(strokeWidth << 1, strokeWidth << 1, w
				- (strokeWidth << 1), h - (strokeWidth << 1));
	}

}
