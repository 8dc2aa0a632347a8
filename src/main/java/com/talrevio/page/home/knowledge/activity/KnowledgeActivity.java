/*
 * Shows a list of knowledge entries, a horizontal strip of book covers that plays a scanning
 * animation before the list appears, and an interaction banner. On create it fills the list from
 * KnowledgeManager's cache when one exists; otherwise it shows a welcome guide or a loading state.
 * It then asks KnowledgeManager, through a KnowledgeActivityListener built with this activity, for
 * a fresh list, which is handled by the public onQueryKnowledgeList. Item actions arrive as
 * main-thread EventBus events; each changes knowledgeItems, the list handed to KnowledgeAdapter,
 * and then notifies the adapter. Sharing is a chain: a share click requests share data, the
 * share-data event opens the share screen for a result, and that result copies counts back into
 * the matching entry.
 */
package com.talrevio.page.home.knowledge.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrevio.component.router.Router;
import com.talrevio.component.utils.ScreenUtils;
import com.talrevio.component.utils.ToastUtils;
import com.talrevio.component.widget.LoadingView;
import com.talrevio.framework.NActivity;
import com.talrevio.framework.injector.InjectNEvent;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.framework.injector.PageTrack;
import com.talrevio.page.home.common.HomeBarController;
import com.talrevio.page.home.common.NavBarClickListener;
import com.talrevio.page.home.common.interaction.InteractionListActivity;
import com.talrevio.page.home.common.interaction.data.InteractionData;
import com.talrevio.page.home.knowledge.KnowledgeManager;
import com.talrevio.page.home.knowledge.adapter.BookAdapter;
import com.talrevio.page.home.knowledge.adapter.KnowledgeAdapter;
import com.talrevio.page.home.knowledge.data.IInfoData;
import com.talrevio.page.home.knowledge.data.KnowledgeData;
import com.talrevio.page.home.knowledge.data.KnowledgeHintData;
import com.talrevio.page.home.knowledge.data.KnowledgeInfo;
import com.talrevio.page.home.knowledge.data.KnowledgeTitleData;
import com.talrevio.page.home.knowledge.event.KnowledgePraiseViewCloseEvent;
import com.talrevio.page.home.knowledge.event.NotifyDataSetChangedEvent;
import com.talrevio.page.home.knowledge.event.OperatorEvent;
import com.talrevio.page.home.knowledge.event.PushEvent;
import com.talrevio.page.home.knowledge.event.QueryShareEvent;
import com.talrevio.page.home.knowledge.event.ShareClickEvent;
import com.talrevio.page.home.knowledge.event.ShrinkClickEvent;
import com.talrevio.page.home.knowledge.listener.KnowledgeActivityListener;
import com.talrevio.page.home.knowledge.view.DashedSeparatorDecoration;
import com.talrevio.page.home.view.InteractionView;
import com.talrevio.sdk.log.Logger;
import com.talrevio.sdk.tools.TaskExecutor;
import com.talrevio.sdk.tools.URL;
import com.talrevio.services.track.TrackManager;
import com.talrevio.services.track2.TrackData;
import com.latteread3.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@InjectNEvent(channel = InjectNEvent.Channel.Self)
@PageTrack(pageName = "xzs")
public class KnowledgeActivity extends NActivity {

    @InjectView(R.id.linearlayout_knowledge_topbar)
    private View topBarView;

    @InjectView(R.id.textview_knowledge_calendar)
    private TextView calendarTextView;

    @InjectView(R.id.textview_knowledge_title)
    private TextView titleTextView;

    @InjectView(R.id.recycleview_knowledge)
    private RecyclerView knowledgeRecyclerView;

    @InjectView(R.id.loadingview_knowledge)
    private LoadingView loadingView;

    @InjectView(R.id.interactionview_knowledge)
    private InteractionView interactionView;

    @InjectView(R.id.linearlayout_knowledge_generator)
    private View generatorView;

    @InjectView(R.id.recycleview_knowledge_book)
    private RecyclerView bookRecyclerView;

    @InjectView(R.id.iamgeview_knowledge_magnifier)
    private ImageView magnifierImageView;

    private BookAdapter bookAdapter;

    /**
     * Cover URLs handed to BookAdapter; onQueryKnowledgeList clears and refills it on every
     * successful response, before the strip animation runs.
     */
    private List<String> bookImageUrls = new ArrayList<>();

    private KnowledgeAdapter knowledgeAdapter;

    /**
     * Passed to KnowledgeAdapter at construction, so changes made here are followed by
     * notifyDataSetChanged. It is filled only from a KnowledgeData lkList, which is why the code
     * below casts its items to KnowledgeInfo.
     */
    private List<IInfoData> knowledgeItems = new ArrayList<>();

    private LinearLayoutManager layoutManager;

    private KnowledgeScrollListener scrollListener;

    private HomeBarController homeBarHelper;

    private KnowledgeActivityListener knowledgeRequest;

    private KnowledgeHintData hintData = new KnowledgeHintData();

    private KnowledgeTitleData titleData = new KnowledgeTitleData();

    /**
     * Read together with hasCache to decide whether a fresh list should auto-scroll to item 1.
     */
    private boolean firstLoad = true;

    /**
     * Set when the list was filled from cache; while true, showLoadingState leaves the cached list
     * visible instead of covering it.
     */
    private boolean hasCache = false;

    /**
     * Request code for the share screen started in onQueryShareEvent; onActivityResult only reads
     * results that carry this code.
     */
    private int shareRequestCode = 1;

    private KnowledgeManager knowledgeService = new KnowledgeManager();

    private boolean cacheHit = false;

    private boolean showingWelcome = false;

    private WelcomeGuide welcomeGuide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_knowledge);
        super.onCreate(savedInstanceState);
        knowledgeRequest = new KnowledgeActivityListener(this);
        homeBarHelper = new HomeBarController(this, R.id.linearlayout_homebar, R.id.homebaritemview_knowledge, new NavBarClickListener(this));
        scrollListener = new KnowledgeScrollListener(this, topBarView, calendarTextView, titleTextView);
        initViews();
        // Cache path: the list is shown at once, and the network query at the end of onCreate
        // replaces it when it returns.
        KnowledgeData data = KnowledgeManager.getKnowledgeListFromCache();
        if (data != null && data.lkList != null) {
            cacheHit = true;
            logMessage("get knowledge list in cache");
            hasCache = true;
            knowledgeItems.addAll(data.lkList);
            knowledgeAdapter.setHint(data.flushTip);
            knowledgeAdapter.setTitle(data.phrase);
            knowledgeAdapter.setTitleCalendar(data.sdate);
            knowledgeAdapter.updateShareData();
            knowledgeAdapter.praiseShown = KnowledgeManager.isNeedKnowledgePraiseFlag();
            knowledgeAdapter.notifyDataSetChanged();
            knowledgeRecyclerView.scrollToPosition(1);
            // initViews already registered this listener, and RecyclerView keeps duplicate
            // listeners, so it is removed before the scroll offset is reset and then added again
            // exactly once.
            knowledgeRecyclerView.removeOnScrollListener(scrollListener);
            scrollListener.resetScrollDy();
            knowledgeRecyclerView.addOnScrollListener(scrollListener);
        } else {
            // No cache: a welcome guide may replace the first load entirely.
            welcomeGuide = new WelcomeGuide(this);
            showingWelcome = welcomeGuide.showWelcome();
            if (showingWelcome) {
                // While the welcome guide is up, the knowledge badge count is zeroed and onCreate
                // returns without querying; queryAllData repeats the loading setup for that later
                // load.
                HomeBarController.knowledgeCount = 0;
                homeBarHelper.updateNotifyView();
                return;
            }
            // The book strip is set up only on this path, so bookAdapter stays null after a cache
            // hit and the cover animation is skipped.
            showLoadingState();
            knowledgeRecyclerView.setVisibility(View.INVISIBLE);
            bookAdapter = new BookAdapter(this, bookImageUrls, getChannelID());
            bookRecyclerView.setAdapter(bookAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            bookRecyclerView.setLayoutManager(layoutManager);
        }
        // Reached on both the cache path and the loading path, but not when the welcome guide is
        // shown.
        knowledgeService.queryKnowledgeList(knowledgeRequest);
    }

    /**
     * Same loading and book-strip setup as the no-cache branch of onCreate, followed by the list
     * query; it hides the list even when hasCache is true.
     */
    public void queryAllData() {
        showLoadingState();
        knowledgeRecyclerView.setVisibility(View.INVISIBLE);
        bookAdapter = new BookAdapter(this, bookImageUrls, getChannelID());
        bookRecyclerView.setAdapter(bookAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        bookRecyclerView.setLayoutManager(layoutManager);
        knowledgeService.queryKnowledgeList(knowledgeRequest);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Counts may have changed on other screens, so share data is refreshed on every resume;
        // interaction data and the home bar are queried again as well.
        if (knowledgeAdapter != null) {
            knowledgeAdapter.updateShareData();
            knowledgeAdapter.notifyDataSetChanged();
        }
        knowledgeService.queryKnowledgeInteraction(knowledgeRequest);
        homeBarHelper.refresh();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        logMessage("onActivityResult():");
        super.onActivityResult(requestCode, resultCode, data);
        // The share screen returns the entry under KEY_KNOWLEDGE_INFO; its like, collect, comment
        // and share fields are copied onto the first item with the same non-empty lkid.
        if (requestCode == shareRequestCode) {
            if (data == null || data.getExtras() == null) {
                return;
            }
            Bundle bundle = data.getExtras();
            if (bundle.containsKey("KEY_KNOWLEDGE_INFO")) {
                KnowledgeInfo info = bundle.getParcelable("KEY_KNOWLEDGE_INFO");
                if (info != null) {
                    for (int index = 0; index < knowledgeItems.size(); ++index) {
                        KnowledgeInfo knowledgeInfo = (KnowledgeInfo) knowledgeItems.get(index);
                        if (!TextUtils.isEmpty(knowledgeInfo.lkid) && knowledgeInfo.lkid.equals(info.lkid)) {
                            Logger.info("KnowledgeActivity", "hit:" + info.toString());
                            knowledgeInfo.isZan = info.isZan;
                            knowledgeInfo.isCollect = info.isCollect;
                            knowledgeInfo.zanCount = info.zanCount;
                            knowledgeInfo.collectCount = info.collectCount;
                            knowledgeInfo.commentCount = info.commentCount;
                            knowledgeInfo.shareCount = info.shareCount;
                            knowledgeInfo.isShare = info.isShare;
                            knowledgeInfo.isComment = info.isComment;
                            break;
                        }
                    }
                    // Runs even when no lkid matched, which is harmless because nothing changed.
                    knowledgeAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * With a cache present this does nothing, so a retry or refresh never hides content the user
     * can already see.
     */
    private void showLoadingState() {
        if (!hasCache) {
            knowledgeRecyclerView.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showLoading();
        }
    }

    private void hideLoadingState() {
        if (loadingView != null) {
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    private void initViews() {
        knowledgeAdapter = new KnowledgeAdapter(this, knowledgeItems, getChannelID());
        knowledgeAdapter.setHintData(hintData);
        knowledgeAdapter.setTitleData(titleData);
        knowledgeRecyclerView.setAdapter(knowledgeAdapter);
        layoutManager = new LinearLayoutManager(this);
        knowledgeRecyclerView.setLayoutManager(layoutManager);
        knowledgeRecyclerView.addItemDecoration(new DashedSeparatorDecoration(this));
        // Item 1 is brought into view at start; the first-load and cache paths scroll the same
        // way.
        knowledgeRecyclerView.scrollToPosition(1);
        knowledgeRecyclerView.addOnScrollListener(scrollListener);
        // Retry from the error view re-queries the list; onQueryKnowledgeList switches the loading
        // view off again on success.
        loadingView.setOnRetryListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showLoadingState();
                knowledgeService.queryKnowledgeList(knowledgeRequest);
            }
        });
    }

    /**
     * Scrolls so the item at position ends up near the top. A negative position or missing
     * RecyclerView is ignored.
     */
    public void smoothMoveToPosition(int position) {
        if (position < 0 || knowledgeRecyclerView == null) {
            return;
        }
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        // Above the visible window, smoothScrollToPosition scrolls up until the item is shown at
        // the top.
        if (position <= firstItem) {
            knowledgeRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // Inside the window, the child is found by its offset from the first visible item and
            // the list scrolls by that child's top. With first=3 and position=5, child index 2 is
            // used, and a top of 420 scrolls down 420 px so it sits at the top.
            int top = layoutManager.getChildAt(position - firstItem).getTop();
            knowledgeRecyclerView.smoothScrollBy(0, top);
        } else {
            // Below the window, smoothScrollToPosition brings the item into view from below.
            knowledgeRecyclerView.smoothScrollToPosition(position);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShrinkClickEvent(ShrinkClickEvent event) {
        // event.position indexes knowledgeItems directly; isOpen takes the event's shrink value
        // and the adapter redraws.
        KnowledgeInfo info = (KnowledgeInfo) knowledgeItems.get(event.position);
        info.isOpen = event.shrink;
        knowledgeAdapter.notifyDataSetChanged();
    }

    /**
     * A null response keeps the current state: it shows the error view when nothing is listed yet,
     * or a failure toast when older items remain visible.
     */
    public void onQueryKnowledgeList(KnowledgeData data) {
        logMessage("onQueryKnowledgeList() :" + (data == null ? "null" : data.toString()));
        if (knowledgeRecyclerView == null) {
            return;
        }
        if (data == null) {
            if (knowledgeItems.isEmpty()) {
                loadingView.showError();
            } else {
                ToastUtils.toast("获取小知识失败");
            }
            return;
        }
        hideLoadingState();
        if (!TextUtils.isEmpty(data.sdate)) {
            calendarTextView.setText(data.sdate);
        }
        List<KnowledgeInfo> list = data.lkList;
        // Only a non-empty list replaces the items, so an empty response keeps what is already
        // shown; the footer tip is updated only on this path.
        if (list != null && !list.isEmpty()) {
            knowledgeItems.clear();
            knowledgeItems.addAll(list);
            knowledgeAdapter.setHint(data.flushTip);
            knowledgeAdapter.setTitle(data.phrase);
            knowledgeAdapter.setTitleCalendar(data.sdate);
            knowledgeAdapter.updateShareData();
            knowledgeAdapter.footerTip = data.bottomTip;
            knowledgeAdapter.praiseShown = KnowledgeManager.isNeedKnowledgePraiseFlag();
            knowledgeAdapter.notifyDataSetChanged();
            // On a first load without cache, the scroll to item 1 is posted through TaskExecutor
            // with a delay argument of 10, so it runs after the adapter has laid out the new
            // items.
            if (firstLoad && !hasCache) {
                TaskExecutor.submitTask(new Runnable() {
                    @Override
                    public void run() {
                        smoothMoveToPosition(1);
                    }
                }, true, 10);
            }
        }

        // Cleared on every non-null response, so old covers never carry over.
        bookImageUrls.clear();
        // With covers and a strip adapter, the list stays hidden until the fade-out in
        // startFadeOut shows it; otherwise the list is shown right away.
        if (data.bookImageList != null && !data.bookImageList.isEmpty() && bookAdapter != null) {
            bookImageUrls.addAll(data.bookImageList);
            bookAdapter.notifyDataSetChanged();
            startBookAnimation();
        } else {
            knowledgeRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOperatorEvent(OperatorEvent event) {
        logMessage("onOperatorEvent():" + (event == null ? "null" : event.toString()));
        if (event == null) {
            return;
        }
        // A failure only shows a toast built from the event's operation name; the item is left
        // unchanged.
        if (!event.success) {
            ToastUtils.toast(event.getTipsOp() + "失败，请稍后重试");
        } else {
            // Bounds are checked before the cast, so an event for a stale index is dropped.
            if (event.index >= 0 && event.index < knowledgeItems.size()) {
                KnowledgeInfo info = (KnowledgeInfo) knowledgeItems.get(event.index);
                // The item applies the operation's state change to itself, and the adapter redraws
                // all rows.
                info.reverseOp(event.op);
                knowledgeAdapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyDataSetChangedEvent(NotifyDataSetChangedEvent event) {
        if (knowledgeAdapter != null) {
            knowledgeAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQueryShareEvent(QueryShareEvent event) {
        // Closes the dialog opened in onShareClickEvent, whether the share data arrived or not.
        dismissLoadingDialog();
        // Missing data or an index outside knowledgeItems ends the chain with a toast and does not
        // open the share screen.
        if (event == null || event.data == null || event.index < 0 || event.index >= knowledgeItems.size()) {
            ToastUtils.toast("获取分享数据失败，请稍后重试");
            return;
        }
        Intent intent = new Intent(this, KnowledgeShareActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_KNOWLEDGE_INFO", (KnowledgeInfo) knowledgeItems.get(event.index));
        bundle.putParcelable("KEY_KNOWLEDGE_SHARE", event.data);
        bundle.putInt("KEY_KNOWLEDGE_SHARE_INDEX", event.index);
        intent.putExtras(bundle);
        // The share screen is started for a result so that onActivityResult can copy updated
        // counts back using shareRequestCode.
        startActivityForResult(intent, shareRequestCode);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareClickEvent(ShareClickEvent event) {
        // The dialog stays up until onQueryShareEvent dismisses it.
        showLoadingDialog();
        TrackData trackdata = TrackData.generatorTrackData();
        Map<String, Object> map = new HashMap<String, Object>();
        Map<String, Object> params = new HashMap<String, Object>();
        // The event name embeds the row position: a click on position 3 is tracked as xzs_3_fx,
        // with the knowledge id and index in params.
        map.put("eventName", "xzs_" + event.position + "_fx");
        map.put("action", "click");
        params.put("knowledgeId", event.lkid);
        params.put("index_id", event.position);
        map.put("params", params);
        trackdata.setData(map);
        TrackManager.getInstance().addTrackData(trackdata);
        KnowledgeManager.queryShareData(getChannelID(), event.position, event.lkid, event.bookid);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushEvent(PushEvent event) {
        // On failure the switch in the adapter is set back to the opposite of the requested value.
        if (!event.success) {
            ToastUtils.toast("设置通知开关失败，请稍后重试");
            knowledgeAdapter.setReminderOpenFlag(!event.openFlag);
        }
        // Stores the state actually in effect: success with openFlag true stores true, success
        // with false stores false, while a failed open stores false and a failed close stores
        // true.
        KnowledgeManager.setPushOpenFlag(event.success == event.openFlag);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onKnowledgePraiseViewCloseEvent(KnowledgePraiseViewCloseEvent event) {
        // The praise row is hidden at once, and the close is recorded in KnowledgeManager, which
        // supplies praiseShown on later loads.
        knowledgeAdapter.praiseShown = false;
        knowledgeAdapter.notifyDataSetChanged();
        KnowledgeManager.setKnowledgePraiseFlag();
    }

    /**
     * A null result leaves the banner as it is, while an empty tip hides it.
     */
    public void onInterActionResult(InteractionData data) {
        if (data == null) {
            return;
        }
        if (TextUtils.isEmpty(data.tip)) {
            interactionView.setVisibility(View.GONE);
            return;
        }
        interactionView.setVisibility(View.VISIBLE);
        interactionView.update(data);
        // Tapping the banner hides it and opens the interaction list.
        interactionView.setOnInteractionClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                interactionView.setVisibility(View.GONE);
                startActivity(new Intent(KnowledgeActivity.this, InteractionListActivity.class));
            }
        });
    }

    /**
     * Held in fields so that onDestroy can stop both animators.
     */
    ValueAnimator bookAnimator;
    ValueAnimator fadeOutAnimator;

    // Pulses the magnifier while scrolling the book strip; fades the generator view out once the strip end is reached.
    private void startBookAnimation() {
        // One pulse takes magnifier alpha and scale from 1.0 down to 0.6 and back over 1500 ms,
        // repeating until the scroll target is reached.
        bookAnimator = ValueAnimator.ofFloat(1.0f, 0.6f, 1.0f);
        // The visible strip width is the screen minus 106 dp, and the content width is 39 dp per
        // cover. At density 3 on a 1080 px screen with 30 covers, width=762 and viewWidth=3510, so
        // scrolling stops once magnifierScrollX reaches 2748.
        final int width = ScreenUtils.getScreenWidth() - ScreenUtils.convertDp2Px(106);
        final int viewWidth = bookImageUrls.size() * ScreenUtils.convertDp2Px(39);
        bookAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                magnifierImageView.setAlpha((float) animation.getAnimatedValue());
                magnifierImageView.setScaleX((float) animation.getAnimatedValue());
                magnifierImageView.setScaleY((float) animation.getAnimatedValue());

                Logger.info("KnowledgeActivity", "scroll" + magnifierScrollX + " viewWidth:" + viewWidth + "  width:" + width);

                // Each animation frame scrolls the strip 8 px until the target is met. When
                // viewWidth is no larger than width, the target is zero or below and the first
                // frame stops it.
                if (magnifierScrollX >= viewWidth - width) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Update listeners are removed before end() because end() fires a
                            // final update, which would otherwise run this branch again.
                            bookAnimator.removeAllUpdateListeners();
                            bookAnimator.end();
                            TaskExecutor.submitTask(new Runnable() {
                                @Override
                                public void run() {
                                    startFadeOut();
                                }
                            }, true);
                        }
                    });

                } else {
                    // magnifierScrollX mirrors the pixels scrolled, since the check above reads
                    // this counter and not the RecyclerView.
                    bookRecyclerView.scrollBy(8, 0);
                    magnifierScrollX += 8;
                }
            }
        });
        // -1 is ValueAnimator.INFINITE, so only the branch above ends the pulsing.
        bookAnimator.setRepeatCount(-1);
        bookAnimator.setDuration(1500);


        generatorView.setVisibility(View.VISIBLE);
        bookAnimator.start();
    }

    /**
     * Fades the generator view from opaque to transparent over 500 ms, then hides it and shows the
     * list.
     */
    private void startFadeOut() {
        fadeOutAnimator = ValueAnimator.ofFloat(1.0f, 0f);
        fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Frames that arrive while the activity is finishing no longer touch the view.
                if (!isFinishing())
                    generatorView.setAlpha((float) animation.getAnimatedValue());
            }
        });
        fadeOutAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Showing the list is posted with a delay argument of 200, and the generator view
                // is gone immediately. The posted task checks the RecyclerView again because it
                // runs later.
                if (!isFinishing() && knowledgeRecyclerView != null) {
                    TaskExecutor.submitTask(new Runnable() {
                        @Override
                        public void run() {
                            if (knowledgeRecyclerView != null)
                                knowledgeRecyclerView.setVisibility(View.VISIBLE);
                        }
                    }, true,200);
                    generatorView.setVisibility(View.GONE);
                }
            }
        });
        fadeOutAnimator.setDuration(500);
        fadeOutAnimator.start();
    }

    @Override
    protected void onDestroy() {
        // Update listeners are removed first so that end()'s final update does not touch views.
        // The fade animator's end listener remains attached, and its isFinishing check decides
        // whether it still acts.
        if (bookAnimator != null) {
            bookAnimator.removeAllUpdateListeners();
            bookAnimator.end();
        }
        if (fadeOutAnimator != null) {
            fadeOutAnimator.removeAllUpdateListeners();
            fadeOutAnimator.end();
        }
        bookAnimator = null;
        fadeOutAnimator = null;
        super.onDestroy();
    }

    /**
     * Time of the last back press that showed the exit hint; it starts at 0, so the first press
     * always shows the hint.
     */
    private long lastBackPressTime = 0;

    @Override
    public void onBackPressed() {
        // Exiting needs two presses within 2000 ms: a press at 10000 then 11500 (gap 1500) exits,
        // while 10000 then 12500 (gap 2500) shows the hint again and restarts the window.
        if (System.currentTimeMillis() - lastBackPressTime > 2000) {
            ToastUtils.toast("再按一次退出拿铁知识");
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // The router's last URL is set to this page before navigating to the hierarchy page
            // with exit=true.
            Router.lastNavigatedUrl = "latte://home/knowledge.html";
            URL url = new URL("latte://home/khierarchy.html");
            url.addParameter("exit", "true");
            Router.navigate(this, url.toString());
        }
    }

    /**
     * Total pixels the book strip has been scrolled by the animation, compared against viewWidth -
     * width to stop it.
     */
    int magnifierScrollX = 0;

    private void logMessage(String msg) {
        Logger.info("KnowledgeActivity", msg);
    }
}
