/*
 * Footer view with a spinning loading icon and a status line; setState maps each State to a text
 * and an icon visibility. The rotation starts as soon as the view is built, stops on detach, and
 * resumes on reattach only if it was running.
 */
package com.talrevio.component.widget.recycleview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talrevio.component.widget.LLoadView;
import com.latteread3.android.R;

public class LoadingFooter extends FrameLayout {


    protected State state = State.Normal;
    private LLoadView loadingView;
    private ObjectAnimator animator;
    private TextView loadingText;
    private boolean restartOnAttach;

    public enum State {
        /**
         * NetWorkError and TheEnd have their own looks; Normal, Loading and NoThing all show the
         * loading text with the icon.
         */
        Normal, TheEnd, Loading, NetWorkError, NoThing
    }

    public LoadingFooter(Context context) {
        this(context,null);
    }

    public LoadingFooter(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public LoadingFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.sample_common_list_footer, null, false);
        addView(view);
        this.loadingView = (LLoadView)findViewById(R.id.loadingview_loading);
        this.loadingText = (TextView)findViewById(R.id.textview_loading);
        startAnmi();
    }

    public void startAnmi(){
        if(animator == null){
            // Two full turns every 1500 ms, repeated without end until cancelled.
            animator = ObjectAnimator.ofFloat(loadingView, "rotation", 0, 360 * 2);
            animator.setDuration(1500);
            animator.setRepeatCount(ValueAnimator.INFINITE);
        }
        // Calling this while the animation runs restarts the turn from 0 degrees.
        animator.cancel(); //清理
        animator.start(); //启动
    }

    public void stopAnimation(){
        if(animator!=null){
            animator.cancel();//清理
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (restartOnAttach) {
            // Cleared first so a later attach with no detach in between does not restart it.
            restartOnAttach = false;
            startAnmi();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Recorded before cancelling, because cancel ends the animation and isStarted would then
        // be false.
        restartOnAttach = animator != null && animator.isStarted();
        stopAnimation();
        super.onDetachedFromWindow();
    }

    public State getState(){
        return  this.state;
    }
    public void setState(State status) {
        this.state = status;
        if (state == State.NetWorkError) {
            showLoadError();
        } else if (state == State.Loading) {
            showLoadingView();
        } else if (state == State.TheEnd) {
            showEmptyView();
        } else {
            showLoadingView();
        }
    }

    public void showLoadingView(){
        loadingText.setText("正在加载中...");
        loadingView.setVisibility(VISIBLE);
    }
    public void showLoadError(){
        loadingText.setText("加载失败，点击重试");
        loadingView.setVisibility(VISIBLE);
    }
    public void showEmptyView(){
        loadingText.setText("-- 没有更多了 --");
        // Only the icon is hidden; its rotation is not stopped here.
        loadingView.setVisibility(GONE);
    }

}
