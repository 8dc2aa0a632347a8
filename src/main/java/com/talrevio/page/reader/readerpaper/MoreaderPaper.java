/*
 * Text page that runs its own touch handling and hands every scroll to a
 * MoreaderPaperHelperCenter, which must be set before the first touch. A drag scrolls by the
 * finger's vertical step, clamped between the top and TextLayoutHelper.getBottom. A fling animates
 * the velocity down to zero over 300 ms and scrolls by it on each frame. A touch shorter than 200
 * ms is a single click at the touch point, and a 600 ms hold without moving opens the selection
 * view. scrollTo only accepts the y that the helper reports, so the helper alone drives the scroll
 * position.
 */
package com.talrevio.page.reader.readerpaper;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talrevio.component.utils.Flags;
import com.talrevio.page.reader.data.ReaderNoteData;
import com.talrevio.page.reader.data.ReaderPaperInnerData;
import com.talrevio.page.reader.text.TextLayoutHelper;

import java.util.List;

public class MoreaderPaper extends TextView implements View.OnTouchListener, ReaderPaperLongClickListener {
	private float startX, startY, downX, downY;
	private long longPressTimeout = 600;
	private ReaderPaperLongClickListener longClickListener;
	private ReaderPaperShortClickListener shortClickListener;
	private List<ReaderNoteData> noteDataList;
	private ReaderPaperInnerData paperData;
	private Runnable longPressRunnable;
	private long downTime;
	private long upTime;
	private long clickTimeout = 200;
	private MoreaderPaperHelperCenter paperHelperCenter;
	private boolean isTouchReleased = true;
	/**
	 * Counts posted long-press checks that have not yet run; each down adds one and each check
	 * removes one, so only the check belonging to the latest down can see zero.
	 */
	private int pressCount;
	private boolean isMoved = false;
	private GestureDetector gestureDetector;
	private int channelId;
	private ValueAnimator flingAnimator;
	private boolean isScrolling;
	private boolean touchActive;

	public MoreaderPaper(Context context) {
		this(context, null);
	}

	public MoreaderPaper(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MoreaderPaper(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.d("MoreaderPaper", "onMeasure");
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		Log.d("MoreaderPaper", "onLayout");
		super.onLayout(changed, left, top, right, bottom);
	}

	@Override
	public void scrollTo(int x, int y) {
		// Any scrollTo whose y differs from the helper's float layer position is dropped,
		// including calls made by TextView itself.
		if (y == paperHelperCenter.getFloatLayerScrollY()){
			super.scrollTo(x, y);
		}// if not equal,then ignore.
	}

	private void init() {
		gestureDetector = new GestureDetector(getContext(), new FlingGestureListener());
		setOnReaderPaperLongClickListener(this);
		setOnTouchListener(this);
		longPressRunnable = new Runnable() {
			@Override
			public void run() {
				// With two quick taps the count reaches 2. The first check drops it to 1 and acts
				// as a short click. The second drops it to 0 and opens the long press only if the
				// finger is still down, has not moved and Flags.disabled is false.
				pressCount--;

				if (pressCount > 0 || isTouchReleased || isMoved) {// 第一个结束时，抬手了或者已经开始移动
					Log.d("MoreaderPaper", "longpress--turn short one");
					if (shortClickListener != null) {
						shortClickListener.onReaderPaperShortClick();
					}
				} else {
					if (longClickListener != null && !Flags.disabled && !isMoved && pressCount == 0) {// 最后一个结束时，还没抬手当前还没滑动中，且没被拦截
						Log.d("MoreaderPaper", "longpress-- sure");
						longClickListener.onReaderPaperLongClick();
					}
				}
			}
		};
	}
	
	public MoreaderPaperHelperCenter getPaperHelperCenter() {
		return paperHelperCenter;
	}

	
	@Override
	public void onReaderPaperLongClick() {
		// downX and downY are also updated on every move, so this is the last touch point.
		paperHelperCenter.showSelectViewAndOperationPop((int) downX, (int) downY);
	}
	
	class FlingGestureListener extends GestureDetector.SimpleOnGestureListener {
		long lastAnimTime = 0;
		@Override
		public boolean onFling(MotionEvent downEvent, MotionEvent moveEvent,float velocityX, float velocityY) {
			paperHelperCenter.hideSelectViewAndOperationPop();
			lastAnimTime = 0;
			// A fling starts only when the page is already scrolled below the top; the animator is
			// built once and reused, and each run goes from velocityY to 0.
			if (getScrollY() > 0){
				if (flingAnimator == null){
					flingAnimator = new ValueAnimator();
					flingAnimator.setDuration(300);
					flingAnimator.setInterpolator(new ViscousFluidInterpolator());
					flingAnimator.addListener(new Animator.AnimatorListener() {

						@Override
						public void onAnimationStart(Animator animation) {

						}

						@Override
						public void onAnimationEnd(Animator animation) {
							// ValueAnimator.cancel also ends the animation, so the clamps below
							// reach this listener too and the position is saved.
							paperHelperCenter.showSelectedFloatingLayer();
							paperHelperCenter.saveCurrentScreenPosition();
						}

						@Override
						public void onAnimationCancel(Animator animation) {
							paperHelperCenter.showSelectedFloatingLayer();
						}

						@Override
						public void onAnimationRepeat(Animator animation) {

						}
					});
					flingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							long playTime = animation.getCurrentPlayTime();
							float realVelocity = (float) animation.getAnimatedValue();
							long timeDalta = playTime - lastAnimTime;
							lastAnimTime = playTime;
							// Frames with no elapsed time are skipped.
							if (timeDalta == 0){
								return;
							}
							// Step = -velocity * dt * 2 / 1000: an upward fling of -3000 px/s over
							// 16 ms gives 3000*16*2/1000 = 96 px further down the page.
							float moveDalta =(0 - realVelocity) * timeDalta * 2 / 1000; //realVelocity 是每秒移动多少,timeDalta/1000秒，则应该移动多少空域值。
							// Hitting the top scrolls exactly to 0 and stops; once scrollY has
							// reached the bottom, the step is set to land on the bottom and the
							// fling stops.
							if (getScrollY() + moveDalta < 0){
								moveDalta = 0 - getScrollY();
								paperHelperCenter.onScroll((int) moveDalta);
								flingAnimator.cancel();
							}else if (getScrollY() >= TextLayoutHelper.getBottom(MoreaderPaper.this)){
								moveDalta = TextLayoutHelper.getBottom(MoreaderPaper.this) - getScrollY();
								paperHelperCenter.onScroll((int) moveDalta);
								flingAnimator.cancel();
							}else{
								paperHelperCenter.onScroll((int) moveDalta);
							}


						}
					});
				}
				flingAnimator.setFloatValues(velocityY,0);
				flingAnimator.start();
			}
			return false ;
		}
	}

	@SuppressLint("ClickableViewAccessibility") @Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean retValue =false;
		if (gestureDetector != null){
			// The detector sees every event first so that flings are caught; its return value is
			// not used.
			gestureDetector.onTouchEvent(event);
		}
			
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			isScrolling = false;
			touchActive = true;
			// A new touch stops any running fling.
			if (flingAnimator != null && flingAnimator.isRunning()){
				flingAnimator.cancel();
			}
			Log.d("MoreaderPaper", "onTouch: ACTION_DOWN ");
			isTouchReleased = false;

			isMoved = false;
			pressCount++;
			// Each down posts a long-press check; the pressCount in the runnable decides what each
			// check does.
			postDelayed(longPressRunnable, longPressTimeout);

			downTime = System.currentTimeMillis();
			startX = event.getX();
			startY = event.getY();
			downX = event.getX();
			downY = event.getY();
		
			break;
		case MotionEvent.ACTION_MOVE:
			float moveX = event.getX();
			float moveY = event.getY();

			// A positive offsetY means the finger moved up and the page scrolls down; with scrollY
			// 30 and offsetY -50, the clamp below makes it -30 so scrolling stops at the top.
			int offsetY = (int) (downY - moveY);
			int offsetX = (int) (downX - moveX);
			// Measured from the down point rather than the last move, so a slow drag still ends
			// the long press.
			if (isMoveBeyondThreshold(moveX - startX, moveY - startY)) {
				Log.d("MoreaderPaper", "onTouch: 不再判定为长点击");
				isMoved = true;
			}
			if (getScrollY() + offsetY < 0){
				offsetY = 0 - getScrollY();
			}
			if (TextLayoutHelper.getBottom(this) < 0){
				offsetY = 0;
			}else if (getScrollY() + offsetY > TextLayoutHelper.getBottom(this)){
				offsetY = TextLayoutHelper.getBottom(this) - getScrollY();
			}
			//else offsetY not change.
			paperHelperCenter.onScroll(offsetY);
			// The next move is measured from here, so each offset is one step.
			downX = moveX;
			downY = moveY;
			break;
		case MotionEvent.ACTION_UP:
			Log.d("MoreaderPaper", "onTouch: ACTION_UP ");
			isTouchReleased = true;
			upTime = System.currentTimeMillis();
				paperHelperCenter.showSelectedFloatingLayer();
			// A release within 200 ms of the down is a click and returns whether the helper
			// handled it; longer touches are consumed.
			if (upTime - downTime < clickTimeout) {
				retValue = handleClick() || retValue;
				return retValue;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			isTouchReleased = true;
			paperHelperCenter.hideSelectViewAndOperationPop();
			Log.d("MoreaderPaper", "onTouch: ACTION_CANCEL ");
			break;
		default:
			break;
		}
		return true;
	
	}

	private boolean handleClick() {
		return paperHelperCenter.handleSingleClick((int)downX,(int) downY);
	}

	private boolean isMoveBeyondThreshold(float moveX, float moveY) {
		// Compares the squared distance against 500, so the move must exceed about 22.4 px.
		return ((Math.abs(moveX) * Math.abs(moveX) + Math.abs(moveY) * Math.abs(moveY)) > 500);
	}

	public void setOnReaderPaperLongClickListener(ReaderPaperLongClickListener listener) {
		longClickListener = listener;
	}
	public void setOnReaderPaperShortClickListener(ReaderPaperShortClickListener listener) {
		shortClickListener = listener;
	}

	public void setNoteDataList(List<ReaderNoteData> data) {
		noteDataList = data;
	}
	public void setReaderPaperData(ReaderPaperInnerData data) {
		paperData = data;
	}
	public void renderPaper() {
		paperHelperCenter.setReaderPaperData(paperData);
		paperHelperCenter.renderPaper();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

	}

	public void setMoreaderPaperHelperCenter(MoreaderPaperHelperCenter moreaderPaperHelper) {
		paperHelperCenter = moreaderPaperHelper;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
		if (paperHelperCenter != null) {
            paperHelperCenter.setChannelId(channelId);
        }
	}

}
