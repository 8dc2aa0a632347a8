/*
 * Image view whose startAnim slides its bitmap into place over 300 ms. The animator's update
 * listener writes progress and invalidates. onDraw then uses progress to move a source rectangle
 * up the bitmap and stretch it over the whole view, drawing on top of the normal image. Until the
 * first animation starts, the view draws like a plain ImageView. Once the animation has started,
 * the overlay keeps drawing at the final position.
 */
package com.talrevio.component.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 带动画的ImageView
 */
public class AnimImageView extends ImageView {
    private float progress = 0f;
    private Bitmap bitmap;
    private ValueAnimator animator;
    private Rect srcRect = new Rect();
    private Rect dstRect = new Rect();
    private volatile boolean animating=false;

    public AnimImageView(Context context) {
        this(context, null);
    }

    public AnimImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (animating) {
            // The drawable must be a BitmapDrawable; any other type fails this cast.
            BitmapDrawable bitmapDrawable=(BitmapDrawable)getDrawable();

            if (bitmapDrawable==null)
                return;
            bitmap=bitmapDrawable.getBitmap();
            dstRect.left = 0;
            dstRect.top = 0;
            dstRect.right = getWidth();
            dstRect.bottom = getHeight();
            if (bitmap != null) {
                if (animating) {
                    // Example with a 200x300 view and a 100x100 bitmap: left is 50 and right 150.
                    // At progress 0, top is (100 + 100) * 1 = 200 and bottom 300. At progress 1,
                    // top is 0 and bottom 100.
                    srcRect.left = (getWidth() - bitmap.getWidth()) / 2;
                    srcRect.right = bitmap.getWidth() + (getWidth() - bitmap.getWidth()) / 2;
                    srcRect.top = (int) ((bitmap.getHeight() + (getHeight() - bitmap.getHeight()) / 2) * (1f - progress));
                    srcRect.bottom = srcRect.top + bitmap.getHeight();
                    canvas.drawBitmap(bitmap, srcRect, dstRect, null);
                } else {
                    canvas.drawBitmap(bitmap, null, dstRect, null);
                }
            }
        }
    }

    public void startAnim() {
        // end() jumps a running animation to its end, firing onAnimationEnd, before its listeners
        // are dropped and a new animator replaces it.
        if (animator!=null&&animator.isRunning()){
            animator.end();
            animator.removeAllListeners();
        }
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                progress = (float) valueAnimator.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Pins the last frame to exactly 1 in case the final update landed short.
                progress = 1f;
                invalidate();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // animating is only ever set to true, so after the first start every draw adds the
                // overlay.
                animating=true;
            }
        });
        animator.setDuration(300);
        animator.start();
    }
}
