/*
 * Tab strip above a ViewPager that draws a small triangle under the current tab and moves it as
 * pages scroll. The size is known only in onSizeChanged, which sets the triangle's start offset
 * and slide length, builds the paint and path, and binds each TextView child to a page index for
 * tab clicks. setViewPager installs a page listener that feeds scroll and forwards callbacks to an
 * optional PageListener. updateIndicatorTitle blends the background, tab text and triangle between
 * two colors.
 */
package com.talrevio.page.home.khierarchy.skilldetail.view;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrevio.component.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class SkillViewPagerIndicator extends LinearLayout{

	private ViewPager viewPager;
	/**
	 * -1 means not yet set; onSizeChanged fills it in unless setInitTranslationX ran first.
	 */
	private int initialTranslationX = -1;
	private int translationX = -1;

	private PageListener pageListener = null;

	private Path trianglePath;

	private Paint trianglePaint;

	private int viewWidth = 0;

	private int viewHeight = 0;

	/**
	 * Pixels the triangle travels for a full page offset; 0 means onSizeChanged picks one third of
	 * the width.
	 */
	private int maxScrollLen = 0;

	private ArgbEvaluator colorEvaluator = new ArgbEvaluator();

	private int inactiveColor = Color.WHITE;

	private int activeColor = Color.parseColor("#E67527");

	private List<TextView> titleViews = new ArrayList<TextView>();

	private List<OnClickListener> clickListeners = new ArrayList<OnClickListener>();

	private int triangleHeight = 30;

	private int triangleWidth = 45;

	private int triangleColor = Color.parseColor("#F4F4F4");

	/**
	 * Divisor for the per-page step in scroll; defaults to 3.
	 */
	private int validChildCount = 3;//有效child的数量，默认为3

	public SkillViewPagerIndicator(Context context) {
		super(context,null);
	}

	public SkillViewPagerIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public SkillViewPagerIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		this.viewWidth = w;
		this.viewHeight = h;

		if (initialTranslationX == -1) {
			if (isInEditMode()) {
				// Edit mode skips ScreenUtils and uses 12 px, while at runtime the value is 4 dp.
				// For a 900 px strip the triangle starts at 150 minus that value, near the middle
				// of the first third.
				this.initialTranslationX = (viewWidth/3) / 2 - 12;
			} else {
				this.initialTranslationX = (viewWidth/3) / 2 - ScreenUtils.convertDp2Px(4);
			}
		}

		if (maxScrollLen == 0) {
			this.maxScrollLen = viewWidth / 3;
		}

		initPaint();

		buildTrianglePath();

		int num = 0;
		// Only TextView children count as tabs, numbered in child order, so the n-th TextView
		// selects page n whatever other children lie between them.
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof TextView) {
				titleViews.add(((TextView) getChildAt(i)));
				titleViews.get(titleViews.size() - 1).setOnClickListener(new TabClickListener(num));
				num++;
			}			
		}

	}

	public void setInitTranslationX(int initTranslationX) {
		this.initialTranslationX = initTranslationX;
		invalidate();
	}

	public void setMaxScrollLen(int maxScrollLen) {
		this.maxScrollLen = maxScrollLen;
		invalidate();
	}

	public void setTriangleColor(int color) {
		this.triangleColor = color;
		if (trianglePaint == null) {
			initPaint();
		}
		trianglePaint.setColor(triangleColor);
	}

	/**
	 * The base runs along y = 0 with the apex triangleHeight above it. dispatchDraw places y = 0
	 * on the bottom edge, so the triangle points up into the strip.
	 */
	private void buildTrianglePath() {
		trianglePath = new Path();
		trianglePath.moveTo(0, 0);
		trianglePath.lineTo(triangleWidth / 2, -triangleHeight);
		trianglePath.lineTo(triangleWidth, 0);
	}

	private void initPaint() {
		trianglePaint = new Paint();
		trianglePaint.setAntiAlias(true);
		trianglePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		trianglePaint.setColor(triangleColor);
		trianglePaint.setStrokeWidth(2);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn before super.dispatchDraw so the tab children paint over it.
		canvas.save();
		canvas.translate(this.initialTranslationX + translationX,
				this.viewHeight);
		canvas.drawPath(trianglePath, trianglePaint);
		canvas.restore();
		super.dispatchDraw(canvas);
	}

	public void setListener(PageListener listener) {
		pageListener = listener;
	}

	/**
	 * The step per page is viewWidth / validChildCount, plus the offset's share of maxScrollLen.
	 * With width 900, three children and maxScrollLen 300, position 1 at offset 0.5 gives 300 +
	 * 150 = 450.
	 */
	public void scroll(int position, float positionOffset) {		
		if (positionOffset >= 0) {
			translationX = viewWidth / validChildCount * position	+ (int) (maxScrollLen * positionOffset);
		}else {
			translationX = viewWidth / validChildCount * position	- (int) (maxScrollLen * positionOffset);
		}
		invalidate();
	}

	public void updateIndicatorTitle(float offset) {
		
		// At offset 0 the background is activeColor and the text and triangle are inactiveColor;
		// at offset 1 the two swap. trianglePaint is touched only when tabs exist, which means
		// onSizeChanged has already built it.
		int nextColor = (Integer) colorEvaluator.evaluate(offset, activeColor,	inactiveColor);
		if (titleViews != null && titleViews.size() > 0) {
			int otherTextColor = (Integer) colorEvaluator.evaluate(offset,
					inactiveColor, activeColor);
			for (int i = 0; i < titleViews.size(); i++) {
				titleViews.get(i).setTextColor(otherTextColor);
			}
			trianglePaint.setColor(otherTextColor);
		}

		setBackgroundColor(nextColor);
	}

	/**
	 * @param viewPager
	 *            the viewPager to set
	 */
	public void setViewPager(ViewPager viewPager) {
		this.viewPager = viewPager;

		// addOnPageChangeListener adds rather than replaces, so calling setViewPager twice
		// registers two listeners.
		this.viewPager
		.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (pageListener != null) {
					pageListener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				scroll(position, positionOffset);

				if (pageListener != null) {
					pageListener.onPageScrolled(position, positionOffset,
							positionOffsetPixels);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (pageListener != null) {
					pageListener.onPageScrollStateChanged(state);
				}
			}
		});

	}

	/**
	 * @param validChildCount the validChildCount to set
	 */
	public SkillViewPagerIndicator setValidChildCount(int validChildCount) {
		this.validChildCount = validChildCount;
		return this;
	}

	interface PageListener {
		void onPageSelected(int position);

		void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels);

		void onPageScrollStateChanged(int state);
	}

	class TabClickListener implements View.OnClickListener{

		private int position;

		public TabClickListener(int position){

			this.position = position;
		}

		@Override
		public void onClick(View view) {
			if (viewPager != null) {
				// Does nothing until setViewPager has been called.
				viewPager.setCurrentItem(position);
			}
		}
	}
}
