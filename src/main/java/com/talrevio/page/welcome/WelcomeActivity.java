/*
 * Shows the guide screen for users who need a refresh. It slides its content panel up from the
 * bottom edge over 800 ms and offers two buttons that open interest selection or login. It
 * registers with the application's broadcast listener while alive, and it closes itself when a
 * FinishEvent is delivered on the main thread.
 */
package com.talrevio.page.welcome;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.talrevio.component.LatteReadApplication;
import com.talrevio.component.utils.ScreenUtils;
import com.talrevio.event.FinishEvent;
import com.talrevio.framework.injector.InjectNEvent;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.framework.injector.PageTrack;
import com.talrevio.page.BaseActivity;
import com.talrevio.page.guide.SelectInterestActivity;
import com.talrevio.page.login.LoginActivity;
import com.latteread3.android.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@InjectNEvent(channel = InjectNEvent.Channel.Self)
@PageTrack(pageName = "WelcomeActivity")
public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

    @InjectView(R.id.textview_login)
    private View loginText;
    @InjectView(R.id.textview_start)
    private View startText;
    @InjectView(R.id.relativelayout_start)
    private View relativeLayout;
    private ValueAnimator animator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_guide);
        // The layout is set first so the views exist when the base class runs; their click
        // listeners are attached only afterwards.
        super.onCreate(savedInstanceState);
        TRANSPARENT();
        startEntranceAnimation();
        LatteReadApplication.attachBroadcastListener(this);

        loginText.setOnClickListener(this);
        startText.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        if (animator != null && animator.isRunning()) {
            animator.end();
        }
        animator = null;
        LatteReadApplication.detachBroadcastListener(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Only the start and login views get this listener, so any id other than the start button
        // means login.
        if (v.getId() == R.id.textview_start) {//开始阅读
            startActivity(new Intent(this, SelectInterestActivity.class));
        } else {//登录
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    private void startEntranceAnimation() {
        int height = ScreenUtils.getScreenHeight();
        // The panel moves from the screen's bottom edge to half the screen height minus half the
        // status bar and half of 352 dp. For example, with a height of 1920 px, a 72 px status
        // bar, and 352 dp equal to 1056 px: 960 − 36 − 528 = 396 px.
        animator = ValueAnimator.ofInt(height, (height >> 1) - getStatusBarHeight2() / 2 - ScreenUtils.convertDp2Px(352.0F) / 2);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                relativeLayout.setY(value);
            }
        });
        animator.setDuration(800);
        animator.start();
    }

    /**
     * Looks up the platform's status_bar_height dimension by name and returns its size in pixels.
     */
    private int getStatusBarHeight2() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int height = resources.getDimensionPixelSize(resourceId);
        return height;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishEvent(FinishEvent event) {
        // The check skips a second finish when the page is already closing.
        if (!isFinishing()) {
            finish();
        }
    }
}
