/*
 * Runs the note home screen: a ViewPager that starts with the material page and gains a second
 * resonance page once resonance books arrive, plus a bottom home bar and an interaction notice
 * banner. onCreate builds the fragments and adapter, then starts async NoteService requests that
 * share one MaterialResponseListener bound to this activity. onInterActionResult and
 * onGetResonanceBook take the interaction and resonance-book data. HomeBarController reports new
 * resonance through onInteractionResult, and pendingRefresh holds that refresh until
 * SelectedPageListener sees page 1 selected. A "forceRefresh" extra equal to "true" makes the
 * material page refresh, and two back presses within 2000 ms route to an exit page.
 */
package com.talrevio.page.home.note;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import com.talrevio.component.router.Router;
import com.talrevio.component.utils.ToastUtils;
import com.talrevio.framework.NActivity;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.page.home.common.HomeBarController;
import com.talrevio.page.home.common.NavBarClickListener;
import com.talrevio.page.home.common.interaction.InteractionListActivity;
import com.talrevio.page.home.common.interaction.data.InteractionData;
import com.talrevio.page.home.note.adapter.EmptyPageChangeListener;
import com.talrevio.page.home.note.adapter.NoteFragmentAdapter;
import com.talrevio.page.home.note.data.resonance.ResonanceData;
import com.talrevio.page.home.note.listener.MaterialResponseListener;
import com.talrevio.page.home.note.resonance.MaterialNoteFragment;
import com.talrevio.page.home.note.resonance.ResonanceNoteFragment;
import com.talrevio.page.home.note.view.ViewPagerIndicator;
import com.talrevio.page.home.view.InteractionView;
import com.talrevio.sdk.tools.URL;
import com.latteread3.android.R;

import java.util.ArrayList;
import java.util.List;

public class NoteActivity extends NActivity implements HomeBarController.InteractionResultListener {
    /**
     * Set only in onGetResonanceBook. It stays null until that runs, and it can be null again if
     * the reply had no data.
     */
    public ResonanceData resonanceData;                                  // 共鸣数据

    /**
     * Holds only the material fragment at first. onGetResonanceBook appends the resonance
     * fragment, so it ends up at index 1.
     */
    private List<Fragment> fragments = new ArrayList<>();             // fragments list
    private NoteFragmentAdapter pagerAdapter;                         // fragment adapter
    private MaterialNoteFragment materialFragment;                     // 笔记
    private ResonanceNoteFragment resonanceFragment;                     // 共鸣
    @InjectView(R.id.viewpage_note)
    private ViewPager viewPager;                                 // 容器
    @InjectView(R.id.indicator_title)
    private ViewPagerIndicator indicator;                               // 指示器
    @InjectView(R.id.interactionview_note)
    private InteractionView interactionView;                          // 互动通知
    private HomeBarController homeBar;                        // 底栏

    /**
     * One listener instance serves every request this activity sends.
     */
    private MaterialResponseListener requestCallback; // 请求回调

    /**
     * Starts at 0, so the first back press always sees a gap far above 2000 ms and only shows the
     * toast.
     */
    private long lastBackPressTime = 0;

    private SelectedPageListener pageChangeListener = new SelectedPageListener();

    // 处理传递数据
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only the exact string "true" triggers a refresh. TextUtils.equals treats a missing extra
        // (null) as not equal.
        String resultStr = intent.getStringExtra("forceRefresh");

        if (TextUtils.equals("true", resultStr)) {
            // 刷新笔记
            Bundle resultBundle = new Bundle();
            resultBundle.putBoolean("forceRefresh", true);
            // The fragment already exists here, so it is refreshed directly rather than through
            // arguments.
            materialFragment.refreshMaterialData();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_note);
        super.onCreate(savedInstanceState);

        requestCallback = new MaterialResponseListener(this);

        // 初始化底栏
        homeBar = new HomeBarController(this, R.id.linearlayout_homebar,
                R.id.homebaritemview_material, new NavBarClickListener(this));

        // Must run before setupPager, because the adapter is built over the fragments list that
        // this fills.
        setupFragments();

        setupPager();


        // 请求笔记互动数据
        NoteService.queryNoteInteraction(requestCallback);

        // Resets the static counters on HomeBarController before the listener is registered and
        // the notify view is redrawn.
        HomeBarController.materialCount = 0;
        HomeBarController.sameBookCount = 0;

        // After this, onInteractionResult receives the bar's resonance result.
        homeBar.setInteractionResultListener(this);

        // 获取共鸣数据
        NoteService.queryResonanceBookList("0", requestCallback);

        // 刷新底栏控件
        homeBar.updateNotifyView();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 刷新首页底栏
        homeBar.refresh();
        // 请求笔记互动数据
        NoteService.queryNoteInteraction(requestCallback);
    }

    private void setupFragments() {
        materialFragment = new MaterialNoteFragment();
        // Both fragments get the same indicator view that the activity injected.
        materialFragment.indicator = indicator;

        resonanceFragment = new ResonanceNoteFragment();
        resonanceFragment.indicator = indicator;

        // Only the material page is added now. The resonance page waits for resonance data.
        fragments.add(materialFragment);

        String resultStr = getIntent().getStringExtra("forceRefresh");
        if (TextUtils.equals("true", resultStr)) {
            // 刷新笔记
            Bundle resultBundle = new Bundle();
            resultBundle.putBoolean("forceRefresh", true);
            // At creation time the flag goes in as fragment arguments, unlike onNewIntent, which
            // calls refreshMaterialData directly.
            materialFragment.setArguments(resultBundle);
        }
    }

    private void setupPager() {
        // The adapter receives the same fragments list that onGetResonanceBook later appends to
        // before calling notifyDataSetChanged.
        pagerAdapter = new NoteFragmentAdapter(getFragmentManager(), fragments);

        // Binds the indicator tabs to the pager.
        indicator.setViewPager(viewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
    }


    /**
     * 互动通知显示
     *
     * @param data 数据
     */
    public void onInterActionResult(InteractionData data) {

        // 判断是否有互动信息
        if (data == null || data.isEmpty()) {
            // A null or empty result hides the banner.
            interactionView.setVisibility(View.GONE);
        } else {
            interactionView.setVisibility(View.VISIBLE);
            interactionView.update(data);

            // New interactions also force the material page to refresh.
            materialFragment.forceFresh();
        }

        // 设置点击事件监听器
        interactionView.setOnInteractionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interactionView.setVisibility(View.GONE);
                Intent intent = new Intent(NoteActivity.this, InteractionListActivity.class);
                intent.putExtra("KEY_INTERACTION_FLAG", "NoteMaterial");
                startActivity(intent);
            }
        });
    }

    public void onGetResonanceBook(ResonanceData result) {

        // With no indicator, nothing changes, not even resonanceData.
        if (indicator == null) {
            return;
        }

        // Stored before the check, so a null or empty result also replaces the earlier value.
        resonanceData = result;

        // 根据是否有共鸣书籍数据，确定是否显示共鸣
        if (resonanceData != null && resonanceData.bookList != null && !resonanceData.bookList.isEmpty()) {
            fragments.add(resonanceFragment);
            pagerAdapter.notifyDataSetChanged();
            indicator.setNextTabEnable(true);
        } else {
            indicator.setNextTabEnable(false);
        }
    }


    /**
     * Set when resonance news arrives while page 1 is not showing. Cleared when page 1 is next
     * selected.
     */
    private boolean pendingRefresh = false;

    /**
     * 互动通知回调
     *
     * @param haveResonance 有无新共鸣
     */
    @Override
    public void onInteractionResult(boolean haveResonance) {
        // 互动结果回调
        indicator.setNextTabNotify(haveResonance);


        // Index 1 is the resonance page. The refresh runs, or is deferred, whether haveResonance
        // is true or false.
        if (viewPager.getCurrentItem() == 1) {
            resonanceFragment.forceRefresh();
        } else {
            pendingRefresh = true;
        }
    }

    @Override
    protected void onDestroy() {
        // Empties the shared list and drops the pager reference before the framework teardown.
        fragments.clear();
        viewPager = null;
        super.onDestroy();
    }


    @Override
    public void onBackPressed() {
        //双击返回退出拿铁知识
        if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
            ToastUtils.toast("再按一次退出拿铁知识");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            String url = "latte://home/material.html";
            // Records the material page URL as the last route before leaving.
            Router.lastNavigatedUrl = url;

            // 退出App调用khierarchy.html，并传递退出参数
            URL khierarchyURL = new URL("latte://home/khierarchy.html");
            // Appends exit=true to the route so the target page receives the exit request.
            khierarchyURL.addParameter("exit", "true");
            Router.navigate(this, khierarchyURL.toString());
        }
    }

    private class SelectedPageListener extends EmptyPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // Positions other than 0 and 1 change nothing.
            if (position == 0) {
                materialFragment.setActive(true);
                resonanceFragment.setActive(false);
            } else if (position == 1) {
                resonanceFragment.setActive(true);
                materialFragment.setActive(false);

                // The deferred refresh runs only once, then the flag is cleared.
                if (pendingRefresh) {
                    pendingRefresh = false;
                    resonanceFragment.forceRefresh();
                }
            }
        }
    }

}
