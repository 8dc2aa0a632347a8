/*
 * Overlay with two states. Loading shows a spinning ring with text; error shows an image and a
 * retry text that takes the click listener. The rotation animator is created on the first
 * showLoading and is stopped when the error state is shown or the view is hidden or made
 * invisible. hide also removes the retry listener, so it must be set again before the next error.
 */
package com.talrevio.component.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.latteread3.android.R;

/**
 * 加载视图，包含retry与loading两个状态
 */

public class LoadingView extends FrameLayout {

    private ImageView errorImage;
    private LLoadView loadingIndicator;
    private TextView retryText, loadingText;
    private ObjectAnimator rotateAnimator;

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        View rootView = LayoutInflater.from(getContext()).inflate(
                R.layout.loadingview, null, false);
        addView(rootView);
        // These lookups must follow addView, since they search this view's children.
        retryText = (TextView) findViewById(R.id.textview_retry);
        loadingText = (TextView) findViewById(R.id.textview_loading);
        loadingIndicator = (LLoadView) findViewById(R.id.lloadview_loading);
        errorImage = (ImageView) findViewById(R.id.imageview_loading_error);
    }

    public void setOnRetryListener(OnClickListener listener) {
        retryText.setOnClickListener(listener);
    }

    /**
     * 显示错误重试的view状态
     */
    public void showError() {
        // Unlike showLoading, the error state makes the overlay itself visible.
        setVisibility(View.VISIBLE);
        stopAnimation();
        errorImage.setVisibility(View.VISIBLE);
        loadingIndicator.setVisibility(View.INVISIBLE);
        retryText.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.GONE);
    }

    /**
     * 显示加载中的view状态
     */
    public void showLoading() {
        if (rotateAnimator == null) {
            // Two turns in each 1500 ms cycle, repeating with no end; the cycle ends at 720, which
            // looks the same as 0, so each restart continues smoothly.
            rotateAnimator = ObjectAnimator.ofFloat(loadingIndicator, "rotation", 0, 720);
            rotateAnimator.setDuration(1500);
            rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        // Cancelling first restarts the spin from 0 on repeated calls.
        rotateAnimator.cancel();
        rotateAnimator.start();
        // Loading shows the indicator and loading text again but does not change this view's own
        // visibility; callers must make it visible.
        errorImage.setVisibility(View.GONE);
        loadingIndicator.setVisibility(View.VISIBLE);
        retryText.setVisibility(View.GONE);
        loadingText.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // Clears the retry listener so a hidden overlay holds no click handler.
        retryText.setOnClickListener(null);
        setVisibility(View.GONE);
    }

    private void stopAnimation() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Only GONE and INVISIBLE stop the animator; VISIBLE does not restart it, which is left to
        // showLoading.
        if (visibility == GONE || visibility == INVISIBLE) {
            stopAnimation();
        }
        super.setVisibility(visibility);
    }
}
