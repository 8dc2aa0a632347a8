/*
 * Filters each gesture before RecyclerView sees it. The press is always passed on, each move only
 * while its squared distance from the press point exceeds touchSlop, and the release only if the
 * last move was passed on. The press coordinates and the pass flag carry over between the events
 * of one gesture, so every later decision depends on the press having come through
 * dispatchTouchEvent first.
 */
package com.talrevio.page.reader.readerframe;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 按下后仅当移动距离超过阈值时才继续分发触摸事件的 RecyclerView
 */

public class MyRecyclerView extends RecyclerView {

    private float downX;
    private float downY; //记录用户按下的坐标
    private boolean intercepting; //当前事件流是否继续分发给 RecyclerView
    /**
     * The value is squared, so 300 means a straight-line move of about 17.3 pixels from the press
     * point.
     */
    private float touchSlop = 300f; //触发视为滑动的滑动距离的平方阈值

    public MyRecyclerView(Context context) {
        super(context);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                intercepting = true; //按下事件总是分发
                break;

            case MotionEvent.ACTION_MOVE:
                float currentX = event.getX();
                float currentY = event.getY();
                // The distance is measured from the press point each time, so a finger that comes
                // back within range stops being dispatched again.
                intercepting = isBeyondTouchSlop(Math.abs(currentX - downX), Math.abs(currentY - downY));
                break;

            case MotionEvent.ACTION_UP: //未超过滑动阈值时不分发抬起事件
                if (!intercepting){
                    return false;
                }
                break;
        }

        if (intercepting) {
            super.dispatchTouchEvent(event);
        }
        // Returns the flag rather than super's result, so a dropped move or release is reported as
        // unhandled.
        return intercepting;
    }


    /**
     * true - 滑动距离超过设定的阈值 false - 不足以触发滑动
     */
    private boolean isBeyondTouchSlop(float offX, float offY) {
        // Squares avoid a square root: offsets of 10 and 15 give 100 + 225 = 325, which is above
        // 300, so the move counts.
        float distance = offX*offX+offY*offY;
        return distance>touchSlop;
    }
}
