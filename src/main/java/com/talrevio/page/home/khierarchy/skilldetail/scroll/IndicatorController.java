/*
 * Positions the triangle indicator under a book item in a horizontal list. The indicator can be
 * nudged by scroll deltas through moveIndicatorByX, or animated to the centre of an item view
 * through moveIndicatorByTargetView. currentX keeps the running position, so the deltas and the
 * animation end must agree on it. When the fragment is in click-selection mode, moving to a target
 * also triggers the note list scroll.
 */
package com.talrevio.page.home.khierarchy.skilldetail.scroll;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.talrevio.component.utils.ScreenUtils;
import com.talrevio.page.home.khierarchy.skilldetail.fragment.SkillNoteFragment;

/**
 * 指示器三角形移动控制
 */
public class IndicatorController {
    private View indicator; // 三角形指示器
    private ValueAnimator animator;
    private AnimationEndListener endListener;
    private LinearLayoutManager layoutManager;
    private SkillNoteFragment fragment;

    public int offset;
    public int currentX;

    public IndicatorController(SkillNoteFragment fragmentActivity, View triangleView, RecyclerView recyclerView) {
        // Half of 15dp in pixels; it is subtracted from an item's centre to get the indicator's x.
        offset = ScreenUtils.convertDp2Px(15f) / 2;
        endListener = new AnimationEndListener();
        currentX = 0;
        this.fragment = fragmentActivity;
        indicator = triangleView;
        layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
    }

    public void moveIndicatorByX(int x) {
        // Accumulates deltas from the last settled position, which is why animations write their
        // target back into currentX.
        currentX += x;
        indicator.setX(currentX);
    }

    public void moveIndicatorByTargetView(View target) {
        if (target == null)
            return;
        int left = layoutManager.getDecoratedLeft(target);
        int right = layoutManager.getDecoratedMeasuredWidth(target);
        // right holds the decorated width, not a right edge. With left 100, width 80 and offset
        // 20, the target is 100 + 40 - 20 = 120.
        int targetX = left + (right >> 1) - offset;
        animateTo(targetX);
        // The indicator animation has already started here, so the note list scroll runs in
        // parallel with it.
        if (fragment.selectingBook) {
            fragment.scrollNoteRecycleView();
        }
    }

    private void animateTo(final int target) {
        if (animator != null) {
            if (animator.isRunning()) {
                // end() fires the old animator's end callbacks, so the previous target is applied
                // and currentX is updated before its listeners are detached and the new animation
                // starts from there.
                animator.end();
            }
            animator.removeAllUpdateListeners();
            animator.removeAllListeners();
        }
        animator = ValueAnimator.ofInt((int) fragment.triangleView.getX(), target);
        animator.setDuration(200);
        // The shared end listener is retargeted before start, so it snaps to this animation's
        // target.
        endListener.targetX = target;
        animator.addListener(endListener);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentX = (int) animation.getAnimatedValue();
                indicator.setX(currentX);
            }
        });
        animator.addListener(
                new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        indicator.setX(target);
                        // Storing the target keeps later moveIndicatorByX deltas relative to where
                        // the animation actually finished.
                        currentX = target;
                    }

                    // A cancelled animation also snaps to the target instead of stopping midway.
                    public void onAnimationCancel(Animator animation) {
                        onAnimationEnd(animation);
                    }
                }
        );
        animator.start();
    }

    private class AnimationEndListener extends AnimatorListenerAdapter {
        public int targetX;

        public void onAnimationCancel(Animator animation) {
            onAnimationEnd(animation);
        }

        /**
         * Snaps the indicator exactly onto the target, so the last animated frame does not leave
         * it off by a rounding step.
         */
        public void onAnimationEnd(Animator animation) {
            indicator.setX(targetX);
        }
    }
}
