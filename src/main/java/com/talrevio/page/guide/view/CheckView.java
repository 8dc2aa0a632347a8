/*
 * ImageView that draws a filled circle and a white check mark over its image, either shown at once
 * or stroked in over one second. showCheck animates or clears the mark, while setCheckLineFlag
 * sets it directly. Two flags decide what onDraw paints: drawingFlag while the stroke animates and
 * checkedFlag once it is complete. The check path and its measure are built only in onSizeChanged,
 * which also rebuilds the animator.
 */
package com.talrevio.page.guide.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CheckView extends ImageView {


    private PathEffect pathEffect;

    private PathMeasure pathMeasure;
    private Path checkPath = new Path();

    private int animDuration = 1000;
    private ValueAnimator pathAnimator;
    private Paint circlePaint = new Paint();
    private Paint linePaint;
    private boolean checkedFlag = false;
    private boolean drawingFlag = false;
    private int viewWidth, viewHeight;

    private Path secondPath = new Path();

    public CheckView(Context context) {
        this(context, null);
    }

    public CheckView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CheckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        initPaints();
        // Creating the animator here gives showCheck and setCheckLineFlag an animator even before
        // the first layout.
        initAnimator();
    }

    private void initPaints() {
        linePaint = new Paint();
        linePaint.setStrokeWidth(12);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.WHITE);
        linePaint.setStrokeCap(Paint.Cap.ROUND);
        linePaint.setStrokeJoin(Paint.Join.ROUND);

        //绘制背景圆圈
        circlePaint.setColor(Color.parseColor("#CCE67527"));
        circlePaint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        initPath();// 测量、初始化对勾处的路径
        initAnimator();
    }


    /**
     * 初始化Path，长度自适应控件大小从左到右，对勾一笔完成
     */
    private void initPath() {
        // Coordinates scale from the half-width and half-height. For a 100x100 view (startX =
        // startY = 50), the mark runs from (25, 50) down to (42, 70) and up to (76, 33).
        int startX = viewWidth >> 1;
        int startY = viewHeight >> 1;

        checkPath.moveTo(1F * startX / 2F, 1F * startY);
        checkPath.lineTo(42F * startX / 50F, 70F * startY / 50F);
        checkPath.lineTo(76F * startX / 50F, 33F * startY / 50F);

        pathMeasure = new PathMeasure(checkPath, false);
    }

    public void showCheck(boolean showFlag) {
        if (showFlag) {
            // end() first jumps a running stroke to its finish, so start() replays it from the
            // beginning.
            if (pathAnimator.isRunning()) {
                pathAnimator.end();
            }
            pathAnimator.start();
        } else {
            resetAnimation();
        }
        postInvalidate();
    }

    /**
     * The flags are cleared after end(), because ending fires onAnimationEnd, which would
     * otherwise leave checkedFlag true.
     */
    private void resetAnimation() {
        if (pathAnimator.isRunning()) {
            pathAnimator.end();
        }
        drawingFlag = false;
        checkedFlag = false;
    }

    /**
     * Ending a running animation first lets its end listener run before checkedFlag is overwritten
     * with the requested state.
     */
    public void setCheckLineFlag(boolean interestFlag) {
        if (pathAnimator != null && pathAnimator.isRunning()) {
            pathAnimator.end();
        }
        checkedFlag = interestFlag;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Both states paint the same circle and path. During the animation the line paint's dash
        // effect limits how much of the path shows; after it, the last phase is zero, so the whole
        // mark shows.
        if (drawingFlag) {
            canvas.drawCircle(viewWidth >> 1, viewHeight >> 1, viewWidth >> 1, circlePaint);
            canvas.drawPath(checkPath, linePaint);
        }

        if (checkedFlag) {
            canvas.drawCircle(viewWidth >> 1, viewHeight >> 1, viewWidth >> 1, circlePaint);
            canvas.drawPath(checkPath, linePaint);
        }
    }

    /**
     * 初始化属性动画
     */
    private void initAnimator() {
        // Runs from 1 to 0, so the dash phase shrinks from the full path length to zero.
        pathAnimator = ValueAnimator.ofFloat(1, 0);
        pathAnimator.setDuration(animDuration);
        pathAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                // With dash and gap both equal to the path length L, a phase of value * L shows
                // only the first (1 - value) * L of the path. At value 0.5 that is the first half,
                // so the mark grows from its left end.
                pathEffect = new DashPathEffect(new float[]{pathMeasure.getLength(),
                        pathMeasure.getLength()},
                        value * pathMeasure.getLength());
                linePaint.setPathEffect(pathEffect);
                postInvalidate();
            }
        });
        pathAnimator.removeAllListeners();
        pathAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                //动画完成，设置绘制勾为true
                checkedFlag = true;
                drawingFlag = false;
                postInvalidate();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                drawingFlag = true;
                checkedFlag = false;
            }
        });
    }

}
