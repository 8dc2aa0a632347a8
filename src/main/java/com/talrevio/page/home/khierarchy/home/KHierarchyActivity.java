/*
 * Home screen built around a three-page ViewPager of skill fragments, plus a book search entry, a
 * weekly new books entry with an unread badge, and a last-read-book banner that slides up from the
 * bottom. On create it may first route to a target page, reads an optional starting tab, registers
 * logout and clear hooks, sets up push by device maker, then shows cached hierarchy data before
 * requesting fresh data. A HierarchyCallback built with this activity is passed to each
 * HierarchyService query, and onQueryHierachyDetail and onGetUnReadBookCount are the public entry
 * points for results, with details handed to each fragment through HierarchyDataListener. Back
 * must be pressed twice within two seconds to leave, and onDestroy calls ClearManager.doClear.
 */
package com.talrevio.page.home.khierarchy.home;

import android.animation.ValueAnimator;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.huawei.android.hms.agent.HMSAgent;
import com.huawei.android.hms.agent.push.handler.GetTokenHandler;
import com.huawei.hms.support.api.push.TokenResult;
import com.talrevio.component.LatteReadApplication;
import com.talrevio.component.LatteReadApplicationDelegate;
import com.talrevio.component.router.Router;
import com.talrevio.component.settings.Settings2;
import com.talrevio.component.utils.BitmapUtils;
import com.talrevio.component.utils.ScreenUtils;
import com.talrevio.component.utils.ToastUtils;
import com.talrevio.event.MeiZuPushIdEvent;
import com.talrevio.framework.NActivity;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.framework.injector.PageTrack;
import com.talrevio.page.home.account.LogoutHandler;
import com.talrevio.page.home.common.HomeBarController;
import com.talrevio.page.home.common.NavBarClickListener;
import com.talrevio.page.home.khierarchy.home.list.FragmentListPagerAdapter;
import com.talrevio.page.home.khierarchy.home.click.HierarchyDataListener;
import com.talrevio.page.home.khierarchy.home.data.HierarchyData;
import com.talrevio.page.home.khierarchy.home.data.HierarchyDataDetail;
import com.talrevio.page.home.khierarchy.home.fragment.FirstSkillFragment;
import com.talrevio.page.home.khierarchy.home.fragment.SecondSkillFragment;
import com.talrevio.page.home.khierarchy.home.fragment.ThirdSkillFragment;
import com.talrevio.page.home.khierarchy.home.service.HierarchyService;
import com.talrevio.page.home.khierarchy.home.callback.HierarchyCallback;
import com.talrevio.page.home.khierarchy.skilldetail.view.SkillViewPagerIndicator;
import com.talrevio.page.home.note.NoteCacheClearer;
import com.talrevio.page.home.note.adapter.EmptyPageChangeListener;
import com.talrevio.page.reader.MoReaderActivity;
import com.talrevio.page.reader.data.CurrentUserBookStateSnapShoot;
import com.talrevio.page.reader.text.BookProgressHelper;
import com.talrevio.sdk.log.Logger;
import com.talrevio.services.cache.CacheManager;
import com.talrevio.services.clear.ClearManager;
import com.talrevio.services.login.LoginService;
import com.talrevio.services.login.LogoutPluginManager;
import com.latteread3.android.R;
import com.meizu.cloud.pushsdk.PushManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@PageTrack(pageName = "zstx")
public class KHierarchyActivity extends NActivity implements View.OnClickListener {

    @InjectView(R.id.viewpage_hierarchy)
    ViewPager viewPager;
    @InjectView(R.id.indicator_title)
    SkillViewPagerIndicator viewPagerIndicator;
    private HomeBarController homeBar;
    @InjectView(R.id.relativelayout_book_search)
    private View bookSearchView;
    @InjectView(R.id.relativelayout_coffee)
    private View coffeeView;
    @InjectView(R.id.textview_coffee_hint)
    private TextView coffeeHintText;
    @InjectView(R.id.relativelayout_hierarychy_last_read_book)
    private View lastReadBookView;
    @InjectView(R.id.imageview_hierarychy_last_read_book)
    private ImageView lastReadBookImage;
    @InjectView(R.id.textview_hierarychy_last_read_book_hint1)
    private TextView lastReadTitleText;
    @InjectView(R.id.textview_hierarychy_last_read_book_hint2)
    private TextView lastReadProgressText;
    @InjectView(R.id.view_hierarychy_last_read_book_close)
    private View lastReadCloseView;

    private FragmentListPagerAdapter pagerAdapter;
    private ThirdSkillFragment thirdFragment;
    private FirstSkillFragment firstFragment;
    private SecondSkillFragment secondFragment;
    private HierarchyData hierarchyData;
    private HierarchyCallback hierarchyQuery;
    private ValueAnimator slideAnimator;
    /**
     * The order here fixes tab positions first, second, third; indexes from the pager,
     * HierarchyData and targetTagIndex all refer to this list.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private HierarchyService hierarchyRequest = new HierarchyService();
    /**
     * Zero-based tab to open when data is first delivered, or -1 for none; it is set back to -1
     * once used.
     */
    private int targetTagIndex = -1;
    /**
     * Lets onResume skip the refresh check on the first resume, which follows onCreate's own
     * detail request.
     */
    private boolean firstResumeDone = false;

    private String lastReadBookId = "";

    /**
     * Screen height minus status bar; the banner's Y is set relative to this value, so it rises
     * from the bottom edge.
     */
    private float maxTranslationY = ScreenUtils.getScreenHeight() - ScreenUtils.getStatusBarHeight();

    /**
     * Time of the last back press that showed the exit toast; starting at 0 makes the first press
     * always show it.
     */
    private long lastBackPressTime = 0;

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A logout or tokenInValid extra equal to the string true sends the user to the welcome
        // route and closes this screen; an exit extra of true only closes it.
        if (intent != null) {
            if ("true".equals(intent.getStringExtra("logout"))
                    || "true".equals(intent.getStringExtra("tokenInValid"))) {
                Router.navigate(this, "latte://welcome/welcome.html");
                finish();
            } else if ("true".equals(intent.getStringExtra("exit"))) {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Defaults to the last navigated route and is replaced by the intent's KEY_TARGET_PAGE
        // when present; any non-empty value is navigated to before this layout is even set.
        String targetPage = Router.lastNavigatedUrl;
        if (getIntent() != null && getIntent().hasExtra("KEY_TARGET_PAGE")) {
            targetPage = getIntent().getStringExtra("KEY_TARGET_PAGE");
        }

        if (!TextUtils.isEmpty(targetPage)) {
            Router.navigate(this, targetPage);
        }

        // As in the search screen, the layout is set before super.onCreate and the injected views
        // are used only after it.
        setContentView(R.layout.activity_khierarchy);
        super.onCreate(savedInstanceState);
        if (getIntent() != null && getIntent().hasExtra("KEY_HIERARCHY_TAG_INDEX")) {
            String index = getIntent().getStringExtra("KEY_HIERARCHY_TAG_INDEX");

            try {
                // The extra is one-based; for example 2 gives 1, the second tab. A value that is
                // not a number leaves -1, which the range check below turns into 0.
                targetTagIndex = Integer.parseInt(index) - 1;
            } catch (Exception e) {
            }

            // Anything outside the three tabs, such as 0 or 4 in the extra, falls back to the
            // first tab.
            if (targetTagIndex < 0 || targetTagIndex > 2) {
                targetTagIndex = 0;
            }
        }

        homeBar = new HomeBarController(this, R.id.linearlayout_homebar, R.id.homebaritemview_khierarchy,
                new NavBarClickListener(this));
        hierarchyQuery = new HierarchyCallback(this);

        // Fragments must exist before initViewPager builds the adapter from this list and before
        // any data is delivered to them.
        initFragments();
        initViewPager();

        bookSearchView.setOnClickListener(this);
        coffeeView.setOnClickListener(this);

        LogoutPluginManager.getInstance().registerPlugin("HomePageLogoutPlugin", new LogoutHandler());
        ClearManager.getInstance().registerListener("NoteExitListener", new NoteCacheClearer());

        //设置第三方推送别名
        Logger.info("PushSetup", "MANUFACTURER:" + Build.MANUFACTURER);
        // The push setup is chosen by Build.MANUFACTURER, compared without case; where an alias is
        // set it is LoginService.userId.
        if ("xiaomi".equalsIgnoreCase(Build.MANUFACTURER)) {
            MiPushClient.setAlias(getApplicationContext(), LoginService.userId, null);
        } else if ("HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            // This branch only asks for a token, and the handler does nothing with the result.
            HMSAgent.Push.getToken(new GetTokenHandler() {
                @Override
                public void onResult(int status, TokenResult result) {
                }
            });
        } else if ("MEIZU".equalsIgnoreCase(Build.MANUFACTURER)) {
            // Settings2.content fills the same argument as event.pushId in onGetMeiZuPushIdEvent;
            // when it is empty, that event handler does the subscribing instead.
            if (!TextUtils.isEmpty(Settings2.content)) {
                PushManager.subScribeAlias(getApplicationContext(), LatteReadApplicationDelegate.getManifestMateData("MEI_ZU_APP_ID"), LatteReadApplicationDelegate.getManifestMateData("MEI_ZU_APP_KEY"), Settings2.content, LoginService.userId);
            }
        } else {
            JPushInterface.setAlias(getApplicationContext(), 100, LoginService.userId);
        }
        Logger.info("PushSetup", "alias:" + LoginService.userId);
        // Cached data is shown first so the tabs fill at once; the network query on the next line
        // then replaces it, and onQueryHierachyDetail writes the cache again.
        String cacheData = CacheManager.getCacheData("hierarchy", "hierarchy.info");
        if (!TextUtils.isEmpty(cacheData)) {
            hierarchyData = JSONObject.parseObject(cacheData, HierarchyData.class);
            onQueryHierachyDetail(hierarchyData);
        }
        hierarchyRequest.queryHierarchyDetail(hierarchyQuery);

        lastReadCloseView.setOnClickListener(this);
        lastReadBookView.setOnClickListener(this);
        // Paired with detachBroadcastListener in onDestroy.
        LatteReadApplication.attachBroadcastListener(this);

        showLastReadBook();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The unread count is fetched on every resume, the first one included.
        hierarchyRequest.queryUnReadWeekBook(hierarchyQuery);
        homeBar.refresh();
        // The first resume follows onCreate, which already queried the details, so the refresh
        // flag is only checked on later resumes.
        if (!firstResumeDone) {
            firstResumeDone = true;
        } else {
            if (HierarchyService.needRefresh()) {
                hierarchyRequest.queryHierarchyDetail(hierarchyQuery);
                // Cleared right after the query starts, so one raised flag gives one refresh.
                HierarchyService.clearRefreshFlag();
            }
        }
    }

    private void initFragments() {
        thirdFragment = new ThirdSkillFragment();
        firstFragment = new FirstSkillFragment();
        secondFragment = new SecondSkillFragment();
        fragments.add(firstFragment);
        fragments.add(secondFragment);
        fragments.add(thirdFragment);
    }

    private void initViewPager() {
        pagerAdapter = new FragmentListPagerAdapter(getFragmentManager(), fragments);
        viewPagerIndicator.setViewPager(viewPager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new EmptyPageChangeListener() {
            // Tells each page it is selected when swiped to; every fragment in the list must
            // implement HierarchyDataListener or this cast throws.
            @Override
            public void onPageSelected(int position) {
                ((HierarchyDataListener) fragments.get(position)).onSelected();
            }
        });
    }

    /**
     * Takes hierarchy data from either the cache or the network. A null argument is stored, so
     * getHierarchyDataDetailByIndex returns null afterwards, but the fragments and the cache are
     * left untouched.
     */
    public void onQueryHierachyDetail(HierarchyData hierarchyData) {
        this.hierarchyData = hierarchyData;
        if (hierarchyData != null) {
            CacheManager.saveCacheData("hierarchy",
                    "hierarchy.info", JSONObject.toJSONString(hierarchyData));
            // -1 means no page to jump to; any other value is used directly as an index into
            // fragments below.
            int drawCircleIndex = hierarchyData.getHaveDrawCircleIndex();
            // Each fragment receives the detail at its own index.
            for (int i = 0; i < fragments.size(); i++) {
                HierarchyDataDetail hierarchyDataDetail = hierarchyData.getDetailByIndex(i);
                ((HierarchyDataListener) fragments.get(i)).onDataChange(hierarchyDataDetail);
            }
            // onSelected is called directly because ViewPager does not fire onPageSelected when
            // the item is already current; the else branch does the same for the page already
            // showing.
            if (drawCircleIndex != -1) {
                viewPager.setCurrentItem(drawCircleIndex);
                ((HierarchyDataListener) fragments.get(drawCircleIndex)).onSelected();
            } else {
                ((HierarchyDataListener) fragments.get(viewPager.getCurrentItem())).onSelected();
            }
            // Applied after the automatic jump, so a tab asked for by the intent wins, and only on
            // the first non-null delivery, since it is then reset to -1.
            if (targetTagIndex != -1) {
                viewPager.setCurrentItem(targetTagIndex);
                targetTagIndex = -1;
            }
        }
    }

    /**
     * Returns null while no data is held.
     */
    public HierarchyDataDetail getHierarchyDataDetailByIndex(int index) {
        return hierarchyData == null ? null : hierarchyData.getDetailByIndex(index);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.relativelayout_book_search) {
            startActivity(new Intent(KHierarchyActivity.this, BookSearchActivity.class));
        } else if (id == R.id.relativelayout_coffee) {
            startActivity(new Intent(KHierarchyActivity.this, WeekNewBooksActivity.class));
        } else if (id == R.id.view_hierarychy_last_read_book_close) {
            hideLastReadBook();
        } else if (id == R.id.relativelayout_hierarychy_last_read_book) {
            Intent intent = new Intent();
            // lastReadBookId is only set by showLastReadBook; until then it is the empty string.
            intent.putExtra("KEY_BOOKID", lastReadBookId);
            intent.setClass(this, MoReaderActivity.class);
            startActivity(intent);
            // Opening the book also hides the banner and blanks the saved snapshot's book id.
            hideLastReadBook();
        }
    }

    /**
     * 获取本周新增图书数量返回
     */
    public void onGetUnReadBookCount(int unReadBookCount) {
        // A count of zero or less hides the badge.
        if (unReadBookCount > 0) {
            coffeeHintText.setText(unReadBookCount + "");
            coffeeHintText.setVisibility(View.VISIBLE);
        } else {
            coffeeHintText.setVisibility(View.GONE);
        }
    }

    private void showLastReadBook() {
        CurrentUserBookStateSnapShoot snapShot = BookProgressHelper
                .getUserBookReadStateSnapShoot(this, LoginService.userId);
        // Shown only when a book id is stored and its progress is not exactly 100.
        if (snapShot != null && !TextUtils.isEmpty(snapShot.bookId) && snapShot.readProgress != 100) {
            lastReadBookId = snapShot.bookId;
            lastReadBookView.setVisibility(View.VISIBLE);
            BitmapUtils.setBitmap2ImageView(snapShot.coverImgPath, lastReadBookImage, R.drawable.book_default);
            lastReadTitleText.setText("上次读到 【" + snapShot.chapterName + "】");
            int min = 0;
            try {
                // Remaining minutes are total minutes times the unread fraction, truncated; for
                // example readTime 60 at progress 25 gives 60 * 0.75 = 45. A readTime that is not
                // a number leaves 0.
                min = (int) (Integer.parseInt(snapShot.readTime) * (1 - snapShot.readProgress * 0.01));
            } catch (Exception e) {
            }
            String progress = "阅读进度 " + snapShot.readProgress + "%，仅需" + min + "分钟即可获取完整知识";
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#E67527"));
            SpannableString string = new SpannableString(progress);
            // The highlight starts right after 仅需 and covers the minute digits plus the two
            // characters after them; with 45 minutes it spans 45分钟.
            int start = progress.indexOf("仅需") + 2;
            try {
                // If setting the span throws, the catch shows the same text without colour.
                string.setSpan(span, start, start + (min + "").length() + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                lastReadProgressText.setText(string);
            } catch (Exception e) {
                e.printStackTrace();
                lastReadProgressText.setText(progress);
            }

            // Moves the banner up by 100 dp over one second: its Y goes from maxTranslationY down
            // to maxTranslationY minus 100 dp.
            slideAnimator = ValueAnimator.ofInt(0, ScreenUtils.convertDp2Px(100));
            slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    lastReadBookView.setY(maxTranslationY - (int) animation.getAnimatedValue());
                }
            });
            slideAnimator.setDuration(1000);
            slideAnimator.start();
        }
    }

    private void hideLastReadBook() {
        // Hides the banner and blanks the snapshot's bookId, so showLastReadBook finds no book on
        // the next create.
        lastReadBookView.setVisibility(View.GONE);
        CurrentUserBookStateSnapShoot snapShot = BookProgressHelper
                .getUserBookReadStateSnapShoot(this, LoginService.userId);
        if (snapShot != null && !TextUtils.isEmpty(snapShot.bookId)) {
            snapShot.bookId = "";
            BookProgressHelper.saveUserBookReadStateSnapShoot(this, LoginService.userId, snapShot);
        }
    }

    @Override
    public void onBackPressed() {
        // A press more than 2000 ms after the last prompt only shows a toast; one within 2000 ms
        // leaves. Presses at 5000 and 6500 ms leave, while 5000 and 7500 ms prompt again.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtils.toast("再按一次退出拿铁知识");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // Sets the route that a later onCreate reads as its default target page.
            Router.lastNavigatedUrl = "latte://home/khierarchy.html";
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Runs before super.onDestroy and matches the ClearManager registration made in onCreate.
        ClearManager.doClear();
        LatteReadApplication.detachBroadcastListener(this);
        super.onDestroy();
    }

    /**
     * 获取魅族推送的推送id
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMeiZuPushIdEvent(MeiZuPushIdEvent event) {
        Logger.info("KHierarchyActivity", "onGetMeiZuPushIdEvent()");
        // Same subscription as in onCreate, with the event's pushId in place of Settings2.content.
        PushManager.subScribeAlias(getApplicationContext(), LatteReadApplicationDelegate.getManifestMateData("MEI_ZU_APP_ID"), LatteReadApplicationDelegate.getManifestMateData("MEI_ZU_APP_KEY"), event.pushId, LoginService.userId);
    }
}
