/*
 * Shows one month of reading as a seven-column calendar grid and lets the user step back through
 * the months since registration. monthOffset, counted relative to today, is the shared state.
 * buildCalendar rebuilds items for that month and sends a daily request, and refreshTitle updates
 * the title and the side buttons. onLRequestSuccess fills the day cells through bindMonthData, but
 * only when the reply's month still matches monthOffset. The first reply is cached, and the cached
 * copy is bound at startup so the grid has data before the network answers; a second back press
 * within two seconds navigates away.
 */
package com.talrevio.page.home.experience;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talrevio.component.router.Router;
import com.talrevio.component.utils.ToastUtils;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.framework.injector.PageTrack;
import com.talrevio.page.home.common.HomeBarController;
import com.talrevio.page.home.common.NavBarClickListener;
import com.talrevio.page.home.experience.adapter.ExperienceAdapter;
import com.talrevio.page.home.experience.api.DailyInfoApi;
import com.talrevio.page.home.experience.api.DailyInfoRequest;
import com.talrevio.page.home.experience.data.BookMonthDailyData;
import com.talrevio.page.home.experience.data.ExperienceCalendarTitlelData;
import com.talrevio.page.home.experience.data.ExperienceWeekDayData;
import com.talrevio.page.home.experience.data.ExperienceWeekDayNullData;
import com.talrevio.page.home.experience.data.IExperienceBaseData;
import com.talrevio.page.home.mine.BaseImmersionActivity;
import com.talrevio.page.home.mine.common.recyviewplugin.recyviewplugin.UniformSpacingDecoration;
import com.talrevio.page.reader.MoReaderActivity;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.talrevio.sdk.tools.TaskExecutor;
import com.talrevio.sdk.tools.URL;
import com.talrevio.services.cache.CacheManager;
import com.talrevio.services.login.LoginService;
import com.talrevio.services.track.TrackManager;
import com.talrevio.services.track2.TrackData;
import com.latteread3.android.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 阅读日历页面
 */
@PageTrack(pageName = "yl")
public class ExperienceActivity extends BaseImmersionActivity implements View.OnClickListener {
    /**
     * Moves to the previous month; refreshTitle shows it only while hasPrevMonth is true, which is
     * what stops navigation before the registration month.
     */
    @InjectView(R.id.textview_tpobar_experience_leftbtn)
    TextView leftButton;
    /**
     * Moves to the next month; it is hidden while monthOffset is 0, so the current month is the
     * latest one reachable.
     */
    @InjectView(R.id.textview_tpobar_experience_rightbtn)
    TextView rightButton;
    @InjectView(R.id.textview_tpobar_experience_title)
    TextView titleView;
    @InjectView(R.id.recyclerview_experience_calendar)
    RecyclerView calendarView;

    private GridLayoutManager layoutManager;
    private ExperienceAdapter adapter;

    /**
     * Grid cells in order: one title cell, then blank cells that push day 1 into its weekday
     * column, then one cell per day. The adapter holds this same list.
     */
    private List<IExperienceBaseData> items = new ArrayList<>();

    /**
     * Set in initData; all month arithmetic counts from this date plus monthOffset.
     */
    private Date today;
    /**
     * Stays null if parsing the stored registration date fails; hasPrevMonth is then false for
     * every month.
     */
    private Date registerDate;
    /**
     * True when registration falls before the first day of the month shown, which means an earlier
     * month can be opened.
     */
    private boolean hasPrevMonth;
    /**
     * 0 is today's month and -1 the one before. onClick only lets it rise while it is below 0, so
     * it never goes above 0.
     */
    private int monthOffset = 0;
    /**
     * Book counts for the neighbouring months from the last bound reply, shown in the button
     * labels. An empty value is shown as "0".
     */
    private String beforeCount = "0";
    private String afterCount = "0";

    private String bookId;
    /**
     * Day of month of registration. It stays 0 if parsing fails, and then no day is marked as
     * before registration.
     */
    private int registerDay;
    private HomeBarController headerBar;

    /**
     * Only the first successful daily reply of this activity instance is written to the cache;
     * onNewIntent does not reset this.
     */
    private boolean cacheSaved = false;
    private long lastBackTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and initData dereferences titleView and the
        // buttons immediately afterwards.
        setContentView(R.layout.activity_experience);
        super.onCreate(savedInstanceState);

        headerBar = new HomeBarController(this, R.id.linearlayout_homebar,
                R.id.homebaritemview_experience, new NavBarClickListener(this));
        // initData runs before initViews, so items is filled before the adapter exists.
        // refreshTitle skips the notify while adapter is null, and initViews then hands the filled
        // list to the new adapter.
        initData();
        initViews();
    }

    @Override
    public int getStatusbarBackgroundColor() {
        return getResources().getColor(R.color.color_E67527);
    }

    private void initData() {
        today = new Date();
        String dateStr = LoginService.getRegisterDate();
        bookId = getIntent().getStringExtra("KEY_GET_NEWBOOK_ID");
        try {
            // A null or malformed string is caught, and registerDate and registerDay keep their
            // earlier values (null and 0 on first creation).
            registerDate = new SimpleDateFormat("yyyyMMdd").parse(dateStr);
            Calendar cal = Calendar.getInstance();
            cal.setTime(registerDate);
            registerDay = cal.get(Calendar.DAY_OF_MONTH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        buildCalendar();
        refreshTitle();

        // When a new book id was passed, the reader is opened through TaskExecutor with a 1500
        // delay argument. In the meantime buildCalendar has set isNeedAnimation on the day cells.
        if (!TextUtils.isEmpty(bookId)) {
            TaskExecutor.submitTask(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    intent.setClass(ExperienceActivity.this, MoReaderActivity.class);
                    intent.putExtra("KEY_BOOKID", bookId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            }, true, 1500);
        }

        // The cached reply is bound straight away with the current month's tag; bindMonthData
        // ignores a null result, such as an empty cache.
        String cacheInfo = CacheManager.getCacheData("experience", "experience.info");
        BookMonthDailyData info = JSON.parseObject(cacheInfo
                , BookMonthDailyData.class);
        bindMonthData(info, CalendarDateUtils.covertDate2RequestParam(today, monthOffset));
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        // setIntent must come first so that initData reads the new book id extra.
        setIntent(newIntent);
        // monthOffset is not reset, so the calendar is rebuilt for the month already on screen.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        headerBar.refresh();
    }

    private void buildCalendar() {
        items.clear();
        // Number of empty cells placed before day 1 so that day 1 lands in its weekday column.
        int blankDaysOfFirstWeek = CalendarDateUtils.getBlankDaysOfFirstWeek(today, monthOffset);
        int monthDay = CalendarDateUtils.getCurrentMonthDayNum(today, monthOffset);
        int currentMonthDay = CalendarDateUtils.getCurrentMonthDay(today, monthOffset);

        ExperienceCalendarTitlelData titleData = new ExperienceCalendarTitlelData();
        items.add(titleData);

        for (int i = 0; i < blankDaysOfFirstWeek; i++) {
            ExperienceWeekDayNullData tmpItem = new ExperienceWeekDayNullData();
            items.add(tmpItem);
        }

        Date monthFirstDay = CalendarDateUtils.getCurrentMonthFirstDay(today, monthOffset);
        // If registration is before this month, every day is counted as after registration.
        // Otherwise days before registerDay are flagged; for example, registerDay 15 flags days 1
        // to 14.
        if (registerDate != null && registerDate.before(monthFirstDay)) {
            hasPrevMonth = true;
            for (int i = 0; i < monthDay; i++) {
                ExperienceWeekDayData tmpItem = new ExperienceWeekDayData();
                tmpItem.monthDay = i + 1;
                tmpItem.currentMonthDay = currentMonthDay;
                tmpItem.isNeedAnimation = !TextUtils.isEmpty(bookId);
                tmpItem.isBeforeReisterDay = false;
                items.add(tmpItem);
            }
        } else {
            hasPrevMonth = false;
            for (int i = 0; i < monthDay; i++) {
                ExperienceWeekDayData tmpItem1 = new ExperienceWeekDayData();
                tmpItem1.monthDay = i + 1;
                tmpItem1.currentMonthDay = currentMonthDay;
                tmpItem1.isNeedAnimation = !TextUtils.isEmpty(bookId);
                if (i + 1 < registerDay) {
                    tmpItem1.isBeforeReisterDay = true;
                } else {
                    tmpItem1.isBeforeReisterDay = false;
                }
                items.add(tmpItem1);
            }
        }
        Log.d("ExperienceActivity", "initArgument: blankDaysOfFirstWeek" + blankDaysOfFirstWeek + ",monthDay:" + monthDay);
        // A request is sent on each rebuild. The offset it carries lets onLRequestSuccess drop
        // replies for a month the user has already left.
        DailyInfoApi.queryMonthDailyInfo(getOkHttpService(), CalendarDateUtils.covertDate2RequestParam(today, monthOffset), monthOffset);
        // Dismissed in onLRequestSuccess or onLRequestFailed.
        showLoadingDialog();
    }

    private void initViews() {
        // Seven columns, one for each weekday.
        layoutManager = new GridLayoutManager(this, 7, GridLayoutManager.VERTICAL, false);
        adapter = new ExperienceAdapter(items);
        calendarView.addItemDecoration(new UniformSpacingDecoration(0, 0, 1, 0));
        calendarView.setLayoutManager(layoutManager);
        calendarView.setAdapter(adapter);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        rightButton.setVisibility(View.GONE);

    }

    private void refreshTitle() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        String mViewTitle = CalendarDateUtils.covertDate2Title(today, monthOffset);
        titleView.setText(mViewTitle);

        // At offset 0 there is no later month to show. At any other offset the label reads the
        // next month plus its count, such as "7(3本)".
        if (monthOffset == 0) {
            rightButton.setVisibility(View.GONE);
        } else {
            rightButton.setVisibility(View.VISIBLE);
            String nextMonth = CalendarDateUtils.getNextMonth(today, monthOffset);
            // Removes one leading zero, so "07" becomes "7"; the length check keeps a lone "0"
            // unchanged.
            if (nextMonth.startsWith("0") && nextMonth.length() > 1) {
                nextMonth = nextMonth.substring(1, nextMonth.length());
            }
            if (nextMonth != null) {
                rightButton.setText(nextMonth + "(" + (TextUtils.isEmpty(afterCount) ? "0" : afterCount) + "本)");
            }
        }
        // The left button depends on hasPrevMonth, which the latest buildCalendar call sets.
        if (hasPrevMonth) {
            leftButton.setVisibility(View.VISIBLE);
            String lastMonth = CalendarDateUtils.getLastMonth(today, monthOffset);
            if (lastMonth.startsWith("0") && lastMonth.length() > 1) {
                lastMonth = lastMonth.substring(1, lastMonth.length());
            }
            leftButton.setText(lastMonth + "(" + (TextUtils.isEmpty(beforeCount) ? "0" : beforeCount) + "本)");
        } else {
            leftButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview_tpobar_experience_leftbtn:
                // No lower bound is checked here; hiding the left button is the only limit.
                monthOffset--;
                trackMonthSwitch(true, monthOffset);
                break;
            case R.id.textview_tpobar_experience_rightbtn:
                if (monthOffset < 0) {
                    monthOffset++;
                }
                trackMonthSwitch(false, monthOffset);
                break;
            default:
                break;
        }
        // Runs after either button. It clears items and sends a new request, then refreshTitle
        // redraws the title before the reply arrives.
        buildCalendar();
        refreshTitle();
    }

    /**
     * Records a click event named yl_left or yl_right, with the formatted date of the month now
     * selected as its parameter.
     */
    private void trackMonthSwitch(boolean isLeft, int monthOffSet) {
        TrackData data = TrackData.generatorTrackData();
        Map<String, Object> itemMap = new HashMap<>();
        itemMap.put("eventName", isLeft ? "yl_left" : "yl_right");
        itemMap.put("action", "click");

        Map<String, Object> paramMap = new HashMap<>();
        paramMap.put("date"
                , CalendarDateUtils.getFormatDate(today, monthOffSet));
        itemMap.put("params", paramMap);
        data.setData(itemMap);
        TrackManager.getInstance().addTrackData(data);
    }

    @Override
    protected void onLRequestSuccess(NRequest request, NResponse response) {
        // Dismissed before the reply is checked, so an empty reply also ends the loading state.
        dismissLoadingDialog();
        if (response == null || response.getResultData() == null) {
            return;
        }
        Log.d("ExperienceActivity", "onLRequestSuccess: " + JSON.toJSONString(response));
        if (TextUtils.equals(request.getAPIName(), "daily")) {
            DailyInfoRequest dailyInfoRequest = (DailyInfoRequest) request;
            // Drops stale replies. For example, two fast left taps send requests for -1 and -2; if
            // the -1 reply arrives while monthOffset is -2, it is ignored.
            if (monthOffset == dailyInfoRequest.getAddMonth()) {
                BookMonthDailyData monthInfo = JSON.parseObject(response.getResultData(), BookMonthDailyData.class);
                if (!cacheSaved) {
                    cacheSaved = true;
                    CacheManager.saveCacheData("experience", "experience.info", JSONObject.toJSONString(monthInfo));
                }
                // The request's own year-month tag is used, so the day numbers are parsed against
                // the month that was actually requested.
                bindMonthData(monthInfo, dailyInfoRequest.getYmonth());
            }
        }
    }

    @Override
    protected void onLRequestFailed(NRequest request, String result) {
        dismissLoadingDialog();
        Log.d("ExperienceActivity", "onLRequestFailed: " + result);
        // Only failures of the daily request show the toast.
        if (TextUtils.equals(request.getAPIName(), "daily")) {
            showToast("该月信息请求失败");
        }
    }

    /**
     * 数据绑定
     *
     * @param info    当月阅读数据
     * @param dateTag 请求的年月，用于从日期中取出日
     */
    private void bindMonthData(BookMonthDailyData info, String dateTag) {
        // A null info changes nothing, including the button counts.
        if (info == null) {
            return;
        }
        // The counts are stored before the list check, but if the check below returns early, the
        // labels keep their old text until the next refreshTitle.
        beforeCount = info.beforeCount;
        afterCount = info.afterCount;
        if (info.bookDailyList == null || info.bookDailyList.size() < 0) {
            return;
        }
        if (items != null) {
            // For each day cell, the remaining entries are scanned. Matched entries are removed
            // from info.bookDailyList, so each entry fills at most one cell and later scans get
            // shorter.
            for (IExperienceBaseData item : items) {
                if (item instanceof ExperienceWeekDayData) {
                    ExperienceWeekDayData tmpItem = (ExperienceWeekDayData) item;
                    Iterator<BookMonthDailyData.BookDaily> it = info.bookDailyList.iterator();

                    while (it.hasNext()) {
                        BookMonthDailyData.BookDaily bookDaily = it.next();
                        if (bookDaily.date != null) {
                            // A date made of the request's year-month tag followed by "07" becomes
                            // "07", then "7", then 7.
                            String dateNumber = bookDaily.date.replace(dateTag, "");
                            if (dateNumber.startsWith("0")) {
                                dateNumber = dateNumber.substring(1, dateNumber.length());
                            }
                            // Integer.valueOf throws on a non-numeric remainder, and nothing in
                            // this method catches it.
                            int monthDay = Integer.valueOf(dateNumber);
                            if (monthDay == tmpItem.monthDay) {
                                tmpItem.bookSrc = bookDaily.dailyImgPath;
                                tmpItem.bookId = bookDaily.bookid;
                                tmpItem.progress = bookDaily.progress;
                                it.remove();
                            }
                        }
                    }
                }
            }
        }
        // Notifies the adapter so the filled cells redraw, and refreshes the button labels with
        // the new counts.
        refreshTitle();
    }

    @Override
    public void onBackPressed() {
        // A first press, or one more than 2000 ms after the last, shows the toast and records the
        // time. A second press within 2000 ms navigates away.
        if (System.currentTimeMillis() - lastBackTime > 2000) {
            ToastUtils.toast("再按一次退出拿铁知识");
            lastBackTime = System.currentTimeMillis();
        } else {
            // Records this page as the last navigated route, then navigates to another home route
            // with the exit parameter set to true.
            Router.lastNavigatedUrl = "latte://home/experience.html";
            URL latteUrl = new URL("latte://home/khierarchy.html");
            latteUrl.addParameter("exit", "true");
            Router.navigate(this, latteUrl.toString());
        }
    }
}
