/*
 * Base activity that gives each instance a channel id from the application, runs the injector
 * lifecycle, times page visits, manages a lazily created loading dialog and adjusts the status
 * bar. onCreate takes a channel id and initializes the injectors. onResume and onPause report page
 * enter and exit under pageNickName. onDestroy dismisses the dialog, tears the injectors down and
 * zeroes the id. The times taken in onStart and onStop bound the interval that is queued as a
 * page-time track record when needTrackPageTime is true, and event tracking goes through TCAgent
 * with the activity as context.
 */
package com.talrevio.framework;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.talrevio.component.widget.LoadingDialog;
import com.talrevio.event.TokenInValidEvent;
import com.talrevio.framework.injector.InjectorManager;
import com.talrevio.sdk.event.ChannelIdHolder;
import com.talrevio.sdk.log.Logger;
import com.talrevio.services.track.TrackManager;
import com.talrevio.services.track2.TrackData;
import com.latteread3.android.R;
import com.tendcloud.tenddata.TCAgent;

import java.util.Map;

public class NActivity extends AppCompatActivity implements ChannelIdHolder {

    /**
     * Sentinel for setStatusbarBackgroundColor: on API 21+ it leaves the current color unchanged,
     * and on API 19–20 it selects COLOR_DEFAULT for the inserted bar view.
     */
    private static final int INVALID_VAL = -1;
    private static final int COLOR_DEFAULT = Color.parseColor("#E67527");
    /**
     * Zero means no channel is assigned; it holds zero before onCreate and is reset to zero in
     * onDestroy.
     */
    private int channelID = 0;
    protected LoadingDialog loadingDialog = null;
    private long startTime;
    private long endTime;
    /**
     * Set once a status bar view has been inserted, so later calls on API 19–20 do not add a
     * second one.
     */
    private boolean mIdAdded = false;//状态栏view是否被添加到contentview？
    private View mStatusBarView;
    protected String pageNickName = "";//页面缩写（简称）
    public String injectPageName = "";
    /**
     * Subclasses set this to true to have onStop queue a page-time record.
     */
    protected boolean needTrackPageTime = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh id is taken on each creation; this relies on NApplication having run its
        // onCreate, which sets the instance dereferenced here.
        channelID = NApplication.getInstance().generateChannelID();
        InjectorManager.initAllInjector(this);
    }
    /**
     * 透明状态栏
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected final void TRANSPARENT() {
        // On API 21+ this clears the translucent flags and lets the window draw the bar
        // backgrounds itself, so the transparent colors below take effect and the layout extends
        // beneath both bars; older versions are left untouched.
        if (android.os.Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                                                |
                                                                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Marks the start of the interval measured in onStop.
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with exitPage in onPause; both are keyed by pageNickName.
        InjectorManager.enterPage(this,pageNickName);
    }

    @Override
    protected void onPause() {
        super.onPause();
        InjectorManager.exitPage(this,pageNickName);
    }

    @Override
    protected void onStop() {
        super.onStop();
        endTime = System.currentTimeMillis();
        // Example: onStart at 1000 ms and onStop at 4500 ms give a time parameter of "3500". The
        // record has type 2, and its page name is resolved by InjectorManager rather than taken
        // from pageNickName.
        if (needTrackPageTime) {
            Logger.info("NActivity", "add a page track time data:" + (endTime - startTime));
            TrackData trackData = TrackData.generatorTrackData();
            trackData.type = 2;//pageTime 类型
            trackData.setParam("eventName", "pageTime");
            trackData.setParam("pageName", InjectorManager.getInjectPageName(this));
            trackData.setParam("time", "" + (endTime - startTime));
            TrackManager.getInstance().addTrackData(trackData);
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy so the dialog is closed while the activity is still alive;
        // the zeroed id then marks the holder as unassigned.
        dismissLoadingDialog();
        InjectorManager.destroyAllInjector(this);
        channelID = 0;
        super.onDestroy();
    }

    @Override
    public int getChannelID() {
        return channelID;
    }

    /**
     * Creates the dialog on first use and reuses it afterwards, so repeated calls show the same
     * instance.
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
    }

    /**
     * Also sets whether a touch outside cancels the dialog; the setting stays on the shared dialog
     * for later calls to showLoadingDialog().
     */
    protected void showLoadingDialog(boolean isCanceledTouchOutSide) {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.setCanceledOnTouchOutside(isCanceledTouchOutSide);
        loadingDialog.show();
    }

    /**
     * Does nothing when no dialog was ever created; a dismissed dialog is kept for reuse.
     */
    protected void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     *    设置状态栏颜色
     *
     *    不需要改变颜色则传入值为0即可，若需要还原颜色可直接传-1
     *
     * @param colorRsgId  颜色值
     */
    public void setStatusbarBackgroundColor(int colorRsgId) {

        // A color of 0 means translucent bars with no coloring. On API 21+ only the flags are
        // added. On API 19–20 a transparent placeholder view is appended to the content view once.
        if (colorRsgId == 0) {
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            } else if (!mIdAdded && android.os.Build.VERSION.SDK_INT >= 19 && android.os.Build.VERSION.SDK_INT < 21) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                mStatusBarView = new View(this);
                ViewGroup.LayoutParams GlobLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(this));
                mStatusBarView.setBackgroundColor(Color.TRANSPARENT);

                ((ViewGroup) findViewById(android.R.id.content)).addView(mStatusBarView);
                mIdAdded = true;
            }
            return;
        }
        // On API 21+ the window colors the status bar directly, and -1 returns without changing
        // it.
        if (Build.VERSION.SDK_INT >= 21) {
            if (colorRsgId != INVALID_VAL) {
                getWindow().setStatusBarColor(colorRsgId);
            }
            return;
        }

        // API 19–20 offer no status bar color setting, so the bar is made translucent and a view
        // of status-bar height with the chosen color is inserted at the top of the root layout;
        // below API 19 nothing happens.
        if (Build.VERSION.SDK_INT >= 19 && Build.VERSION.SDK_INT < 21) {
            // 全透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 全透明导航栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            int color = colorRsgId;
            ViewGroup contentView = (ViewGroup) findViewById(android.R.id.content);
            if (colorRsgId == INVALID_VAL) {
                color = COLOR_DEFAULT;
            }
            mStatusBarView = new View(this);
            ViewGroup.LayoutParams GlobLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(this));
            mStatusBarView.setBackgroundColor(color);

            // A view is inserted only when the content's first child is a LinearLayout (at index
            // 0) or a RelativeLayout. Any other root gets no view and mIdAdded stays false, so a
            // later call tries again.
            if (contentView.getChildAt(0) instanceof LinearLayout && !mIdAdded) {
                mIdAdded = true;
                ((LinearLayout) contentView.getChildAt(0)).addView(mStatusBarView, 0, GlobLp);
            } else if (contentView.getChildAt(0) instanceof RelativeLayout && !mIdAdded) {
                mIdAdded = true;
                RelativeLayout rlayout = (RelativeLayout) contentView.getChildAt(0);
                View firstChild = rlayout.getChildAt(0);
                // A positive id is assigned to the first child if it has none.
                if (firstChild.getId() <= 0) {
                    firstChild.setId(R.id.myrootview);
                }
                RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(this));
                // The bar view is pinned to the top, and the first child is laid out BELOW it by
                // id, which is why the first child needs an id.
                rllp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                mStatusBarView.setId(View.generateViewId());
                rlayout.addView(mStatusBarView, rllp);
                RelativeLayout.LayoutParams childLp = (RelativeLayout.LayoutParams) firstChild.getLayoutParams();
                childLp.addRule(RelativeLayout.BELOW, mStatusBarView.getId());
                firstChild.setLayoutParams(childLp);
            }
        }
    }

    /**
     * Reads the platform dimen status_bar_height and returns 0 when that resource is not found,
     * which yields a zero-height bar view.
     */
    private int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * TCAgent wrappers; the overloads differ only in whether a label and a parameter map are
     * passed, with null standing in for the omitted map.
     */
    public void traceEvent(String event){
        TCAgent.onEvent(this,event,null);
    }
    public void traceEvent(String event,String label){
        TCAgent.onEvent(this,event,label,null);
    }
    public void traceEvent(String event,String label, Map<String,Object> map){
        TCAgent.onEvent(this,event,label,map);
    }

    /**
     * Finishes the activity, closing this page when a TokenInValidEvent is delivered.
     */
    public void onTokenInValidEvent(TokenInValidEvent event) {
        this.finish();
    }

}
