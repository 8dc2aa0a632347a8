/*
 * Ring chart that splits a circle into arcs sized by the book count of each reading state, and can
 * animate the ring filling clockwise from the top. setType stores a count and redraws. startAnim
 * drives a 0–1 progress value that onDraw uses to clip how much of the circle is painted.
 * Cancelling the animator on detach stops further redraw requests.
 */
package com.talrevio.page.home.khierarchy.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 技能圆环：按四种阅读状态的书数量分段画圈。
 * type 0 读过、1 掌握、2 精通、3 未读，颜色与状态标签一致。
 */
public class RingView extends View {

    /**
     * Indexed by type, so TYPE_COLORS[type] is the colour of the counts[type] arc.
     */
    private static final int[] TYPE_COLORS = {
            Color.parseColor("#B2C274"),
            Color.parseColor("#EAC24C"),
            Color.parseColor("#E5567A"),
            Color.parseColor("#E0E8EB")
    };
    /**
     * 画圈的顺序：未读在前，然后读过、掌握、精通
     */
    private static final int[] DRAW_ORDER = {3, 0, 1, 2};

    /**
     * One count per type, never negative, because setType clamps values below zero to 0.
     */
    private int[] counts = new int[4];
    /**
     * Fraction of the full circle that may be painted. It stays at 1 unless startAnim is running,
     * so a ring that is never animated draws whole.
     */
    private float progress = 1f;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF ringRect = new RectF();
    private ValueAnimator animator;

    public RingView(Context context) {
        this(context, null);
    }

    public RingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setType(int type, int count) {
        // Out-of-range types are ignored rather than throwing.
        if (type < 0 || type >= counts.length) {
            return;
        }
        counts[type] = count < 0 ? 0 : count;
        invalidate();
    }

    /**
     * 圆环从0开始画满，用时1秒
     */
    public void startAnim() {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring fits the smaller side and is centred in the view. Example: a 200x100 view gives
        // size 100 and stroke 10; the rect is inset by half the stroke to 55,5–145,95, so the
        // stroke stays inside the square.
        int size = Math.min(getWidth(), getHeight());
        if (size == 0) {
            return;
        }
        float stroke = size / 10f;
        paint.setStrokeWidth(stroke);
        float left = (getWidth() - size) / 2f + stroke / 2;
        float top = (getHeight() - size) / 2f + stroke / 2;
        ringRect.set(left, top, left + size - stroke, top + size - stroke);

        int total = counts[0] + counts[1] + counts[2] + counts[3];
        // With no books at all, a single unread-coloured ring is drawn so the chart is never
        // blank.
        if (total == 0) {
            paint.setColor(TYPE_COLORS[3]);
            canvas.drawArc(ringRect, -90, 360 * progress, false, paint);
            return;
        }
        // Arcs start at the top (-90°) and stop at the angle progress allows. Example: counts of 1
        // for every type give 90° each; at progress 0.5 end is 90, so the unread arc covers -90 to
        // 0, the read arc 0 to 90, and the master arc gets 0 and the loop breaks.
        float start = -90;
        float end = -90 + 360 * progress;
        for (int type : DRAW_ORDER) {
            float sweep = 360f * counts[type] / total;
            float drawn = Math.min(sweep, end - start);
            if (drawn <= 0) {
                break;
            }
            paint.setColor(TYPE_COLORS[type]);
            canvas.drawArc(ringRect, start, drawn, false, paint);
            // start advances by the full sweep, not the clipped length, so each arc keeps its
            // place in the circle while the animation grows.
            start += sweep;
        }
    }
}
