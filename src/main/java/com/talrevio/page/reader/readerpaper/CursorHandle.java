/*
 * Draws a text-selection handle, a vertical line with a circle, inside its own unclipped
 * PopupWindow laid over the anchor TextView. show() places the popup so the handle's line lands on
 * a given point, with the circle above the line for the top handle and below it for the bottom
 * one. While the handle is dragged, the popup follows the raw screen touch point, and the same
 * point goes to the SelectAreaListener. Lifting the finger calls the listener's actionUpListener.
 * The listener must be set before the first drag, because moving calls it unguarded.
 */
package com.talrevio.page.reader.readerpaper;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.latteread3.android.R;

public class CursorHandle extends View implements View.OnTouchListener{
	private Paint paint;
	private PopupWindow popupWindow;
	private int radius=15;
	private int horizontalPadding=20;
	private int cursorColor;
	private final int lineHeight;
	public boolean isTopHandle;

	private float downRawX;
	private float downRawY;
	private TextView anchorText;
	private SelectAreaListener selectAreaListener;

	public CursorHandle(boolean isTopHandle, TextView anchor ) {
		super(anchor.getContext());
		anchorText = anchor;
		// Line height without the spacing multiplier, so the stem spans one text line: a line
		// height of 60 with multiplier 1.5 gives 40.
		lineHeight = (int) (anchorText.getLineHeight()/ anchorText.getLineSpacingMultiplier());
		cursorColor=anchorText.getContext().getResources().getColor(R.color.color_reader_cursor);
		this.isTopHandle = isTopHandle;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    paint.setColor(cursorColor);
		paint.setStrokeWidth(10);
		paint.setAlpha(200);
		popupWindow = new PopupWindow(this);
		popupWindow.setClippingEnabled(false);// Let the window could over the screen bounds
		// Popup width is the circle diameter plus padding on both sides, 15*2 + 20*2 = 70 px;
		// height is one line plus the diameter.
		popupWindow.setWidth(radius * 2 + horizontalPadding *2);
		popupWindow.setHeight(lineHeight + radius * 2);
		popupWindow.setTouchable(true);
		setOnTouchListener(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Both shapes are centred at x = radius + horizontalPadding = 35; the top handle has the
		// circle at the top with the line below it, and the bottom handle is the reverse.
		if (isTopHandle) {
			//draw top cursor.
        	canvas.drawLine(radius+horizontalPadding, radius*2,radius+horizontalPadding, lineHeight+radius*2, paint);
			canvas.drawCircle(radius+ horizontalPadding, radius, radius, paint);
        	 
        }else{
        	//draw bottom cursor.
        	canvas.drawLine(radius+horizontalPadding, 0, radius+horizontalPadding, lineHeight, paint);
			canvas.drawCircle(radius+ horizontalPadding, lineHeight+ radius, radius, paint);
        }

	}

	public void show(int x , int y) {
		int[] location = new int[2];
		anchorText.getLocationOnScreen(location);
		Log.d("cursorHandle-pos","x=" + (x-radius+horizontalPadding) +",y=" + y +"原始合并scrool后的Y=" + (y));
		if (popupWindow.isShowing()) {
			//means second or other times show.
			if (isTopHandle) {
				// Shifting left by 35 puts the stem, drawn 35 px into the popup, exactly at x; the
				// top handle also moves up by the diameter so that the line, not the circle,
				// starts at y.
				popupWindow.update(x-radius-horizontalPadding, y-radius*2, popupWindow.getWidth(), popupWindow.getHeight());
			} else {
				popupWindow.update(x-radius-horizontalPadding, y, popupWindow.getWidth(), popupWindow.getHeight());
			}
		}else{
			//first time show
			if (isTopHandle) {
				popupWindow.showAtLocation(anchorText, Gravity.NO_GRAVITY, x-radius -horizontalPadding, y-radius*2);
			} else {
				popupWindow.showAtLocation(anchorText, Gravity.NO_GRAVITY, x-radius-horizontalPadding,y);
			}
		}
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
	
	public boolean isShowing() {
		return popupWindow.isShowing();
	}
	
   /**
    * Uses the raw touch point as the popup's top-left corner, without the centring offsets that
    * show() applies.
    */
   private void moveHandle(float x, float y) {
        popupWindow.update((int)x, (int)y, radius*2+horizontalPadding*2, lineHeight+radius*2);
    	selectAreaListener.updateSelectArea((int)x,(int)y, isTopHandle);
    }

	public void setUpdateSelectedAreaListener(SelectAreaListener listener) {
		this.selectAreaListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()){        
        case MotionEvent.ACTION_DOWN:
        	downRawX = event.getRawX();
        	downRawY = event.getRawY();
        	break;        	
        case MotionEvent.ACTION_MOVE:        	
        	downRawX = event.getRawX();
        	downRawY = event.getRawY();
        	moveHandle(downRawX, downRawY);
        	Log.d("curcor position", "rawx = " + downRawX + ",rawY=" + downRawY);
        	break;        	
        case MotionEvent.ACTION_UP:
			if (selectAreaListener != null) {
				selectAreaListener.actionUpListener();
			}
			break;
        }
		// Consuming every event keeps the move and up events of the gesture coming to this handle.
		return true;
	}

	/**
	 * if you did not change the default color.then do not need call this method.
	 * @param cursorColor color:default is {@link R.color#color_reader_cursor}
	 */
	public void setCursorHandleColor(int cursorColor) {
		this.cursorColor= cursorColor;
		if (paint != null) {
			paint.setColor(cursorColor);
		}
		invalidate(); // draw again with new cursorColor.
	}
}
