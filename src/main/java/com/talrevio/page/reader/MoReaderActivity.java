/*
 * Shows a book as a row of swipeable pages. It takes the content from a local cache or, if the
 * cache is empty, from a "chapter" network response, then fills the pager, slide menu and header
 * from it. renderBook picks the first page from a chapter extra or from the saved whole-book
 * percentage. The top bar, bottom bar and slide menu listeners share the page list, book data and
 * progress fields, and save progress locally and to the server as reading moves on. Settings
 * choices are stored through BookProgressHelper and applied again to the header and pager.
 */
package com.talrevio.page.reader;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talrevio.component.LatteReadApplication;
import com.talrevio.framework.injector.InjectNEvent;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.framework.injector.PageTrack;
import com.talrevio.page.home.mine.BaseImmersionActivity;
import com.talrevio.page.home.mine.detail.MineUserGradeUpdateActivity;
import com.talrevio.page.home.mine.widget.MineTipDialog;
import com.talrevio.page.reader.bookdetail.BookDetailPageActivity;
import com.talrevio.page.reader.data.ChapterDesItemData;
import com.talrevio.page.reader.data.CurrentUserBookStateSnapShoot;
import com.talrevio.page.reader.data.GoldSentenceReviewItemData;
import com.talrevio.page.reader.data.IReaderBaseData;
import com.talrevio.page.reader.data.MineReadNoteData;
import com.talrevio.page.reader.data.ReadWithLatteItemData;
import com.talrevio.page.reader.data.ReaderFullData;
import com.talrevio.page.reader.data.ReaderNoteData;
import com.talrevio.page.reader.data.ReaderPaperCoverData;
import com.talrevio.page.reader.data.ReaderPaperInnerData;
import com.talrevio.page.reader.data.ReaderShareNoteData;
import com.talrevio.page.reader.dialog.OperationGuideDialog;
import com.talrevio.page.reader.dialog.ReaderSettingDialog;
import com.talrevio.page.reader.event.UserLineNoteBeyondEvent;
import com.talrevio.page.reader.note.MineReadNoteActivity;
import com.talrevio.page.reader.note.MineReadShareNoteActivity;
import com.talrevio.page.reader.readerframe.ReaderBottomBar;
import com.talrevio.page.reader.readerframe.ReaderInnerFragment;
import com.talrevio.page.reader.readerframe.ReaderPagerAdapter;
import com.talrevio.page.reader.readerframe.ReaderSlideMenu;
import com.talrevio.page.reader.readerframe.ReaderSlideView;
import com.talrevio.page.reader.readerframe.ReaderTopBar;
import com.talrevio.page.reader.readerpaper.StrokeColorSpan;
import com.talrevio.page.reader.readerpaper.TicktackText;
import com.talrevio.page.reader.request.ReaderBusinessHelper;
import com.talrevio.page.reader.text.BookProgressHelper;
import com.talrevio.page.reader.text.ScreenBrightness;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.talrevio.services.login.LoginService;
import com.latteread3.android.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 阅读器页面
 */
@InjectNEvent(channel = InjectNEvent.Channel.Self)
@PageTrack(pageName = "BookRead")
public class MoReaderActivity extends BaseImmersionActivity {

    @InjectView(R.id.viewpager_moreader_screen)
    ViewPager viewPager;    // 翻书主页面

    @InjectView(R.id.readerSlideView)
    ReaderSlideView slideView;  //侧滑菜单和顶栏

    @InjectView(R.id.textview_readerpaper_title)
    TextView titleText;

    @InjectView(R.id.textview_readerpaper_currenttime)
    TicktackText currentTimeText;

    @InjectView(R.id.readerpaper_toptitlebar)
    LinearLayout topBar;

    @InjectView(R.id.readerpager_moreader_progress)
    ProgressBar progressBar;

    @InjectView(R.id.reader_readstatus_bottom)
    RelativeLayout bottomBar;

    @InjectView(R.id.reader_readstatus_bottom_readover)
    TextView readOverButton;

    @InjectView(R.id.reader_readstatus_bottom_review)
    LinearLayout reviewButton;
    /**
     * The chapter being read. renderBook sets it when resuming and onChapterProgressChange
     * replaces it. saveReadState writes a snapshot only while it is non-null.
     */
    private ChapterDesItemData currentChapter;


    private FragmentManager fragmentManager;

    /**
     * Duration in milliseconds of the slide-up animation of the read-over bottom bar.
     */
    private long animDuration = 800;

    /**
     * The pages shown by the pager. The same list instance is given to ReaderPagerAdapter. The
     * page listener, the slide menu handler and nextPage all index into it.
     */
    private List<IReaderBaseData> pageDataList;
    private ReaderFullData bookData;    //全数据

    private ReaderPagerAdapter pagerAdapter;

    private String bookId;
    private String chapterId;
    /**
     * Whole-book progress as an int, sent to the server and stored locally. It is separate from
     * readPosition, which only chooses the start page and drives the progress bar.
     */
    private int readProgress;

    private float readPosition; // 读完整本书的进度（0~100）
    /**
     * Restored into the resumed page's savedScreenPosition in renderBook.
     */
    private float screenPosition;   // 当前章节屏在章节里的位置

    private OperationGuideDialog guideDialog;
    private ReaderSettingDialog settingDialog;

    private SharedPreferences stylePrefs;

    private boolean needShowGuide; //是否需要弹出引导页

    private long lastBackPressTime; //上一次用户按【返回键】的时间

    private MineTipDialog tipDialog;//划线超出上限时的提示框

    private int originalBrightness; //原始亮度

    /**
     * Set from originalBrightness by the settings slider, and passed back to the dialog each time
     * it opens.
     */
    private float brightness;   //设置的亮度值


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must be called before any content is added, so the no-title and
        // fullscreen flags come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_moreader);
        needTrackPageTime = true;
        super.onCreate(savedInstanceState);
        // initData may already render the cached book into the injected views. The open-book
        // request goes out last, using the bookId that initData read from the intent.
        initData();
        initViews();
        ReaderBusinessHelper.openBookRequest(getOkHttpService(), bookId);
    }


    /**
     * onNewIntent also calls this for a different book, and initViews is not run again then, so
     * listeners and the guide stay as first set up.
     */
    private void initData() {
        originalBrightness = ScreenBrightness.getScreenBrightness(this);
        brightness = originalBrightness;
        pageDataList = new ArrayList<>();
        Intent intent = getIntent();
        bookId = intent.getStringExtra("KEY_BOOKID");
        chapterId = intent.getStringExtra("KEY_BOOK_CHAPTER_ID");
        // The guide flag is cleared in storage as soon as it reads true, so the guide dialog in
        // initViews appears on only one open.
        needShowGuide = BookProgressHelper.getMoreaderIsNeedShowGuide(LatteReadApplication.getInstance());
        if (needShowGuide) {
            BookProgressHelper.saveMoreaderIsNeedShowGuide(LatteReadApplication.getInstance(), false);
        }
        //读取本书的进度
        readProgress = BookProgressHelper.getBookReadProgress(LatteReadApplication.getInstance(), bookId);
        // readPosition (0 to 100) and screenPosition are stored per user and book. renderBook uses
        // them to choose the starting page and restore the place inside it.
        readPosition = BookProgressHelper.getUserReadPosition(LatteReadApplication.getInstance(), LoginService.userId, bookId);
        screenPosition = BookProgressHelper.getUserReadScreenPosition(LatteReadApplication.getInstance(), LoginService.userId, bookId);
        ReaderBusinessHelper.queryShareNoteData(getOkHttpService(), bookId);
        // A cached book counts only if it has at least one chapter. Otherwise the book is
        // requested and rendered later from the "chapter" response in onLRequestSuccess.
        ReaderFullData bookData = BookProgressHelper.getBookContent(LatteReadApplication.getInstance(), bookId);
        if (bookData == null || bookData.chapterList == null || bookData.chapterList.size() <= 0) {
            ReaderBusinessHelper.queryBookInfoOfReader(getOkHttpService(), bookId);
        } else {
            // With a usable cache only the user's notes are refreshed. The cached book is rendered
            // with isNet false, so it is not written back to the cache.
            ReaderBusinessHelper.queryMineNoteData(getOkHttpService(), bookId, null);
            this.bookData = bookData;
            renderBook(this.bookData, false);
        }
        showLoadingDialog();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reads the new intent's extras locally and compares them with the current fields before
        // deciding whether to reload.
        String bookId = intent.getStringExtra("KEY_BOOKID");
        String chapterId = intent.getStringExtra("KEY_BOOK_CHAPTER_ID");
        if (TextUtils.equals(bookId, this.bookId)) {
            //同一本书
            if (!TextUtils.isEmpty(chapterId) && this.bookData != null && this.bookData.getReaderPageDataList() != null) {
                // For the same book, the chapter extra is parsed as a pager index and clamped into
                // range. With 5 pages, "9" becomes 4 and "-2" becomes 0. A non-numeric value
                // throws, and the exception is only printed.
                try {
                    int allChapterCount = this.bookData.getReaderPageDataList().size();
                    int pagerPosition = Integer.parseInt(chapterId);
                    if (pagerPosition < 0) {
                        pagerPosition = 0;
                    } else if (pagerPosition > allChapterCount - 1) {
                        pagerPosition = allChapterCount - 1;
                    }

                    viewPager.setCurrentItem(pagerPosition);
                    slideView.setSlideMenuSelectdPosition(pagerPosition);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else {
            //不是同一本书
            //重新初始化数据
            setIntent(intent);
            initData();
        }
    }


    private void initViews() {
        applyPaperStyle();
        fragmentManager = getSupportFragmentManager();
        slideView.setOnMenuItemClickListener(new SlideMenuListener());
        slideView.setOnTopBarOnclickListener(new TopBarListener());
        slideView.setOnBottomBarOnclickListener(new BottomBarListener());
        readOverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Marking the book finished acts only while the bar is showing. It sets progress
                // to 100 on the server and in local storage together.
                if (bottomBar.getVisibility() == View.VISIBLE) {
                    bottomBar.setVisibility(View.GONE);
                    ReaderBusinessHelper.updateBookReadProgress(getOkHttpService(), bookId, 100);
                    BookProgressHelper.saveBookReadProgress(LatteReadApplication.getInstance(), bookId, 100);
                }
            }
        });
        reviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The review button hides the bar if shown but always opens the book detail screen
                // in its gold-sentence mode, whatever the read progress.
                if (bottomBar.getVisibility() == View.VISIBLE) {
                    bottomBar.setVisibility(View.GONE);
                }
                Intent intent = new Intent();
                intent.putExtra("KEY_BOOKID", bookId);
                intent.putExtra("KEY_BOOKDETAIL_ACTIVITY_TYPE", "GOLDSENTENCE");
                intent.setClass(MoReaderActivity.this, BookDetailPageActivity.class);
                startActivity(intent);
            }
        });
        // Starts the clock text. onDestroy stops it again.
        currentTimeText.ticktack();
        if (needShowGuide) {
            if (guideDialog == null) {
                guideDialog = new OperationGuideDialog(this);
            }
            guideDialog.show();
        }
    }


    /**
     * 显示设置窗口
     */
    private void showSettingDialog() {
        // The preferences and the dialog are created once and reused. Later calls only refresh the
        // brightness and show the dialog if it is not already open.
        if (stylePrefs == null) {
            stylePrefs = getSharedPreferences("MOREADERSTYLE", Context.MODE_PRIVATE);
        }
        if (settingDialog == null) {
            settingDialog = new ReaderSettingDialog(this);
            settingDialog.setOnSettingActionChangedListener(new ReaderSettingDialog.ReaderSettingListener() {

                @Override
                public void onSeekBarProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only user drags change brightness. Slider progress is a percentage of the
                    // brightness read at startup, computed in integer arithmetic before it is
                    // stored, so 201 * 33 / 100 gives 66.
                    if(fromUser) {
                        brightness = originalBrightness * progress / 100;
                        ScreenBrightness.setScreenBright(MoReaderActivity.this, (int) brightness);
                    }
                }

                @Override
                public void onNormalStyleClick() {
                    // Each style button stores its code (0, 1 or 2, matching the cases in
                    // applyPaperStyle), then redraws the pager pages and the header.
                    BookProgressHelper.saveMoReaderPaperStyle(MoReaderActivity.this, 0);
                    pagerAdapter.notifyPagerStyleChanged();
                    applyPaperStyle();
                }


                @Override
                public void onBrownStyleClick() {
                    BookProgressHelper.saveMoReaderPaperStyle(MoReaderActivity.this, 1);
                    pagerAdapter.notifyPagerStyleChanged();
                    applyPaperStyle();
                }


                @Override
                public void onNightStyleClick() {
                    BookProgressHelper.saveMoReaderPaperStyle(MoReaderActivity.this, 2);
                    pagerAdapter.notifyPagerStyleChanged();
                    applyPaperStyle();
                }


                @Override
                public void onTextSizeSmallClick() {
                    // Text size moves in steps of 1 within 13 to 16. At the limit a toast is shown
                    // and nothing is saved, so 14 becomes 13 and a further tap at 13 only shows
                    // the toast.
                    float textSize = BookProgressHelper.getMoReaderPaperTextSize(MoReaderActivity.this);
                    if (textSize <= 13.0f) {
                        showToast("字体已经最小");
                        return;
                    }
                    textSize -= 1;
                    if (textSize < 13.0f) {
                        textSize = 13.0f;
                    }
                    BookProgressHelper.saveMoReaderPaperTextSize(MoReaderActivity.this, textSize);
                    pagerAdapter.notifyPagerStyleChanged();
                    applyPaperStyle();

                }


                @Override
                public void onTextSizeLargeClick() {
                    // Works like the smaller-text case in the other direction: 15 becomes 16, and
                    // at 16 only the toast appears.
                    float textSize = BookProgressHelper.getMoReaderPaperTextSize(MoReaderActivity.this);
                    if (textSize >= 16.0f) {
                        showToast("字体已经最大");
                        return;
                    }
                    textSize += 1;
                    if (textSize > 16.0f) {
                        textSize = 16;
                    }
                    BookProgressHelper.saveMoReaderPaperTextSize(MoReaderActivity.this, textSize);
                    pagerAdapter.notifyPagerStyleChanged();
                    applyPaperStyle();
                }


                @Override
                public void onShowOtherNoteClick(boolean showData) {
                    // This flag changes only the pager pages, so applyPaperStyle is not called
                    // here.
                    BookProgressHelper.saveMoreaderIsShowOth(MoReaderActivity.this, showData);
                    pagerAdapter.notifyPagerStyleChanged();
                }
            });
        }
        if (!settingDialog.isShowing()) {
            settingDialog.setBrightness(brightness);
            settingDialog.show();
        }
    }


    @Override
    public int getStatusbarBackgroundColor() {
        return getResources().getColor(R.color.color_E67527);
    }

    /**
     * 展示数据
     *
     * @param bookData 书籍全数据
     * @param isNet    是否来自网络，来自网络时写入缓存
     */
    private void renderBook(ReaderFullData bookData, boolean isNet) {
        // A null book only closes the loading dialog; no views or fields are touched.
        if (bookData == null) {
            dismissLoadingDialog();
            return;
        }
        // A book without its own id takes the activity's bookId, so the cache key and the bar data
        // below use a real id.
        if (TextUtils.isEmpty(bookData.bookId)) {
            bookData.bookId = bookId;
        }
        // Only network data is written to the cache, so the next open of this book takes the
        // cached path in initData.
        if (isNet) {
            cacheBook(bookData);
            cacheNotes(bookData.noteList);
        }
        slideView.setTopbarData(bookData.bookName, bookData.bookId);
        slideView.setBottomBardata(bookData.bookId);
        // The list is refilled in place because the adapter, page listener and nextPage all use
        // this same instance.
        pageDataList.clear();
        pageDataList.addAll(bookData.getReaderPageDataList());
        slideView.setSlideMenuData(bookData.getSlideMenuData());
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        // A new adapter is built on every render, so a later render from onNewIntent or a network
        // response replaces the pages shown.
        pagerAdapter = new ReaderPagerAdapter(fragmentManager, pageDataList);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Selecting a page syncs the slide menu. The header shows the chapter name for an
                // inner page and the title for a cover page; other page types leave the header as
                // it was.
                slideView.setSlideMenuSelectdPosition(position);
                IReaderBaseData itemData = pageDataList.get(position);
                if (itemData instanceof ReaderPaperInnerData) {
                    titleText.setText(((ReaderPaperInnerData) itemData).getChapterName());
                } else if (itemData instanceof ReaderPaperCoverData) {
                    titleText.setText(((ReaderPaperCoverData) itemData).title);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        int chapterCount = bookData.getReaderPageDataList().size();
        // An explicit chapter extra takes priority over saved progress and is clamped the same way
        // as in onNewIntent.
        if (!TextUtils.isEmpty(chapterId)) {
            try {
                int pagerPosition = Integer.parseInt(chapterId);
                if (pagerPosition < 0) {
                    pagerPosition = 0;
                } else if (pagerPosition > chapterCount - 1) {
                    pagerPosition = chapterCount - 1;
                }

                viewPager.setCurrentItem(pagerPosition);
                slideView.setSlideMenuSelectdPosition(pagerPosition);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            // Without one, the saved whole-book percentage picks the page. readPosition 50 with 10
            // pages gives 50 * 10 / 100 - 1 = 4, while readPosition 5 gives (int) 0.5 - 1 = -1,
            // clamped to 0. A readPosition of 0 leaves the pager on its default item.
            if (readPosition > 0 && chapterCount > 0) {
                int pagerPosition = (int) (readPosition * chapterCount / 100.0f) - 1;
                if (pagerPosition < 0) {
                    pagerPosition = 0;
                } else if (pagerPosition > chapterCount - 1) {
                    pagerPosition = chapterCount - 1;
                }
                viewPager.setCurrentItem(pagerPosition);
                slideView.setSlideMenuSelectdPosition(pagerPosition);
                // Page 0 gets a fixed title. Any other page is cast to ReaderPaperInnerData, so
                // this branch expects every page after index 0 to be an inner page.
                if(pagerPosition == 0) {
                    titleText.setText("拿铁带你读");
                } else {
                    ReaderPaperInnerData itemData = (ReaderPaperInnerData)pageDataList.get(pagerPosition);
                    // The saved in-chapter position is stored on the page data and also pushed to
                    // its fragment when one exists, so the chapter reopens at the saved screen.
                    itemData.savedScreenPosition = screenPosition;
                    ReaderInnerFragment fragment = (ReaderInnerFragment) pagerAdapter.getItem(pagerPosition);
                    if(fragment != null) {
                        fragment.upDateScreenPosition();
                    }
                    // currentChapter is set here so that leaving before any page change still
                    // produces a snapshot in saveReadState.
                    currentChapter = new ChapterDesItemData();
                    currentChapter.chapterName = itemData.getChapterName();
                    currentChapter.chapterId = itemData.chapterid;
                    currentChapter.bookId = bookId;
                }
            }
        }
        // The progress bar shows the whole-book percentage cut to an int, so 37.8 shows as 37.
        progressBar.setProgress((int) readPosition);
        dismissLoadingDialog();
    }


    /**
     * 缓存数据
     */
    private void cacheBook(ReaderFullData data) {
        dismissLoadingDialog();
        if (data != null) {
            // The content is cached under the book's own id, which renderBook has filled in if it
            // was empty.
            BookProgressHelper.saveBookContent(this, data.bookId, data);
        }
    }


    /**
     * 缓存用户笔记
     */
    private void cacheNotes(List<ReaderNoteData> noteList) {
        dismissLoadingDialog();
        // Notes are keyed by the activity's bookId, not by any id carried in the note data.
        BookProgressHelper.saveMoReaderMineNoteDataList(this, bookId, noteList);
    }


    @Override
    protected void onLRequestSuccess(NRequest request, NResponse response) {
        dismissLoadingDialog();
        // Responses are dispatched by API name, one branch per request type. Names not listed here
        // are ignored apart from closing the loading dialog.
        if (TextUtils.equals(request.getAPIName(), "chapter")) {
            Log.d("MoReaderActivity", "chapter-->onLRequestSuccess: " + response.getResultData());
            if (response != null && response.getResultData() != null) {
                // The parsed book also replaces the bookData field, which the bar listeners and
                // saveReadState read.
                bookData = JSONObject.parseObject(response.getResultData(), ReaderFullData.class);
                Log.d("MoReaderActivity", "onLRequestSuccess: response" + response.getResultData());
                renderBook(bookData, true);
            } else {
                showToast("书籍加载失败");
            }
        } else if (TextUtils.equals(request.getAPIName(), "togetherMark")) {
            dismissLoadingDialog();
            if (response != null && !TextUtils.isEmpty(response.getResultData())) {
                // Shared notes are parsed and stored for this book. Nothing is re-rendered here.
                List<ReaderNoteData> shareNoteList = JSONObject.parseObject(response.getResultData(), ReaderShareNoteData.class).getShareNoteDataList();
                Log.d("MoReaderActivity", "togetherMark-->onLRequestSuccess: " + response.getResultData());
                BookProgressHelper.saveMoReaderShareNoteDataList(this, bookId, shareNoteList);
            }
        } else if (TextUtils.equals(request.getAPIName(), "addbookprogress")) {
            dismissLoadingDialog();
            Log.d("MoReaderActivity", "onLRequestSuccess: addbookprogress sucess");
        } else if (TextUtils.equals(request.getAPIName(), "addchapterprogress")) {
            dismissLoadingDialog();
            Log.d("MoReaderActivity", "onLRequestSuccess: addchapterprogress sucess");
        } else if (TextUtils.equals(request.getAPIName(), "mynote")) {
            // The user's notes are converted to the reader's note list and cached. An empty result
            // leaves the cache as it was.
            if (!TextUtils.isEmpty(response.getResultData())) {
                cacheNotes(JSON.parseObject(response.getResultData(), MineReadNoteData.class).covert2ReadNoteList());
            }
        }
    }

    @Override
    protected void onLRequestFailed(NRequest request, String resultMessage) {
        // Failures only close the loading dialog and log. There is no retry, toast or fallback, so
        // a failed book load shows nothing unless a cached book was already rendered.
        dismissLoadingDialog();
        if (TextUtils.equals(request.getAPIName(), "chapter")) {
            Log.d("MoReaderActivity", "onLRequestFailed: error chapter" + resultMessage);
        } else if (TextUtils.equals(request.getAPIName(), "togetherMark")) {
            Log.d("MoReaderActivity", "onLRequestFailed: error togetherMark" + resultMessage);
        } else if (TextUtils.equals(request.getAPIName(), "addbookprogress")) {
            Log.d("MoReaderActivity", "onLRequestFailed: error addbookprogress" + resultMessage);
        } else if (TextUtils.equals(request.getAPIName(), "addchapterprogress")) {
            Log.d("MoReaderActivity", "onLRequestFailed: error addbookprogress" + resultMessage);
        }
    }


    /**
     * 底部栏点击监听
     */
    class BottomBarListener implements ReaderBottomBar.BottomBarClickListener {

        @Override
        public void onLeftIconClickListener() {
            //侧滑
            slideView.showslideMenuOut();
        }


        @Override
        public void onCenterIconClickListener() {
            // The notes screen receives a null book name when no book has loaded yet.
            slideView.onDoubClick();
            Intent intent = new Intent(MoReaderActivity.this, MineReadNoteActivity.class);
            intent.putExtra("BOOK_ID", bookId);
            intent.putExtra("BOOK_NAME", bookData == null ? null : bookData.bookName);
            startActivity(intent);
        }


        @Override
        public void onRightIconClickListener() {
            slideView.onDoubClick();
            // Calls onDoubClick on the slide view first, as the notes and share actions do, then
            // opens the settings dialog.
            showSettingDialog();
        }
    }

    class TopBarListener implements ReaderTopBar.TopBarClickListener {

        @Override
        public void onLeftIconClick() {
            // The back icon saves the snapshot first, because finish here skips the double-press
            // check in onBackPressed.
            saveReadState();
            finish();
        }


        @Override
        public void onTitleClick() {
            slideView.onDoubClick();
        }

        @Override
        public void onRightIconClick() {
            Intent intent = new Intent();
            intent.setClass(getApplicationContext(), UniversalShareActivity.class);
            intent.putExtra(UniversalShareActivity.EXTRA_SHARE_TYPE, UniversalShareActivity.EXTRA_SHARE_V_BOOK);
            intent.putExtra(UniversalShareActivity.EXTRA_BOOK_ID, bookId);
            startActivity(intent);
            // The share screen is told only the share type and book id.
            slideView.onDoubClick();
        }
    }


    /**
     * 侧滑菜单事件监听
     */
    private class SlideMenuListener implements ReaderSlideMenu.SlideMenuListener {

        @Override
        public void onMenuItemClickListener(IReaderBaseData dara) {
            // Every menu click hides the menu before acting on the item.
            slideView.hideSlideMenuIn();
            Log.d("MoReaderActivity", "onMenuItemClickListener: " + dara.toString());
            Intent intent;
            switch (dara.getDataType()) {
                case ReadWithLatte:
                    ReadWithLatteItemData readWithLatteItemData = (ReadWithLatteItemData) dara;
                    readWithLatteItemData.isSelected = true;
                    // Jumps to the first page without animation. The header is set only if page 0
                    // is a cover page.
                    viewPager.setCurrentItem(0, false);
                    IReaderBaseData coverData = pageDataList.get(0);
                    if (coverData instanceof ReaderPaperCoverData) {
                        titleText.setText(((ReaderPaperCoverData) coverData).title);
                    }
                    break;

                case ChapterDes:
                    ChapterDesItemData chapterItem = (ChapterDesItemData) dara;
                    String chapterId = chapterItem.chapterId;
                    // Scans every inner page for a matching chapter id. The loop does not stop at
                    // a match, so if ids repeat the last match is the one shown.
                    for (int index = 0; index < pageDataList.size(); index++) {
                        IReaderBaseData itemData = pageDataList.get(index);
                        if (itemData.getDataType().typeValue == IReaderBaseData.MoReaderDataType.ReadPaperInner.typeValue) {
                            ReaderPaperInnerData innerItemData = (ReaderPaperInnerData) itemData;
                            if (TextUtils.equals(chapterId, innerItemData.chapterid)) {
                                viewPager.setCurrentItem(index, false);
                                titleText.setText(innerItemData.getChapterName());
                            }
                        }
                    }
                    break;

                case GoldSentenceReview:
                    GoldSentenceReviewItemData item = (GoldSentenceReviewItemData) dara;
                    // The gold-sentence screen opens only when the item's progress is at least
                    // 100; otherwise a toast explains why not.
                    if (item.progress < 100) {
                        showToast("需要阅读完本书之后，才可查看");
                    } else {
                        intent = new Intent();
                        intent.putExtra("KEY_BOOKID", bookId);
                        intent.putExtra("KEY_BOOKDETAIL_ACTIVITY_TYPE", "GOLDSENTENCE");
                        intent.setClass(MoReaderActivity.this, BookDetailPageActivity.class);
                        startActivity(intent);
                    }
                    break;

                case FineShareNote:
                    intent = new Intent();
                    intent.putExtra("KEY_BOOKID", bookId);
                    // A fixed fallback name is passed when no book has loaded yet.
                    intent.putExtra("KEY_BOOKNAME", bookData == null ? "未知" : bookData.bookName);
                    intent.setClass(MoReaderActivity.this, MineReadShareNoteActivity.class);
                    startActivity(intent);
                    break;

                default:
                    break;
            }

        }


        @Override
        public void onArticleReadOverListener(boolean isOver) {
            if (isOver) {
                bottomBar.setVisibility(View.VISIBLE);
                // The bar slides up from one full height of itself below its place to its place
                // over animDuration (800 ms). Hiding it is immediate.
                TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
                anim.setDuration(animDuration);
                bottomBar.setAnimation(anim);
                anim.start();
            } else {
                bottomBar.setVisibility(View.GONE);
            }
        }


        @Override
        public void onReaderProgressChange(float percent) {
            // percent is the whole-book position from 0 to 100. It updates the bar (cut to an
            // int), the field that saveReadState puts in the snapshot, and the per-user store that
            // initData restores from.
            progressBar.setProgress((int) percent);
            readPosition = percent;
            BookProgressHelper.saveUserReadPosition(LatteReadApplication.getInstance(), LoginService.userId, bookId, percent);
        }


        @Override
        public void onChapterProgressChange(ChapterDesItemData chapterItem) {
            currentChapter = chapterItem;
            // Only chapters not yet marked read and with an id are reported. currentChapter is
            // replaced even by null, and then saveReadState writes no snapshot.
            if (chapterItem != null && !chapterItem.isReaded && !TextUtils.isEmpty(chapterItem.chapterId)) {
                ReaderBusinessHelper.updateChapterReadProgress(getOkHttpService(), bookId, String.valueOf(chapterItem.chapterId));
            }
        }


        @Override
        public void onArticleReadProgress(int progress) {
            // Progress goes to the server and to local storage before saveReadState, which reads
            // it back from local storage into the snapshot.
            readProgress = progress;
            ReaderBusinessHelper.updateBookReadProgress(getOkHttpService(), bookId, progress);
            BookProgressHelper.saveBookReadProgress(LatteReadApplication.getInstance(), bookId, progress);
            saveReadState();
        }
    }


    @Override
    public void onBackPressed() {
        // Back first closes whatever the slide view reports as open: mode 2 is dismissed with
        // onDoubClick and mode 1 by hiding the menu. Only other modes count toward exiting.
        int currentMode = slideView.getCurrentPageMode();
        if (currentMode == 2) {
            slideView.onDoubClick();
        } else if (currentMode == 1) {
            slideView.hideSlideMenuIn();
        } else {
            long currentTime = System.currentTimeMillis();
            // Two presses within 1500 ms exit. Presses at 0 ms and 1200 ms save state and close,
            // while a second press at 1600 ms only shows the toast again and restarts the window.
            if (currentTime - lastBackPressTime > 1500) {
                showToast("再按一次返回关闭阅读器");
                lastBackPressTime = currentTime;
            } else {
                saveReadState();
                super.onBackPressed();
            }
        }
    }


    /**
     * 保存当前阅读状态
     */
    private void saveReadState() {
        // Nothing is saved until a chapter is known. When one is, bookData is dereferenced, so
        // this relies on a book having been rendered or loaded.
        if (currentChapter != null) {
            //读取当前已读进度
            readProgress = BookProgressHelper.getBookReadProgress(LatteReadApplication.getInstance(), bookId);
            //保存本地快照
            CurrentUserBookStateSnapShoot bookShoot = new CurrentUserBookStateSnapShoot();
            bookShoot.bookId = bookData.bookId;
            bookShoot.bookName = bookData.bookName;
            bookShoot.coverImgPath = bookData.coverImgPath;
            bookShoot.readTime = bookData.readtime;
            bookShoot.readProgress = readProgress;
            bookShoot.readPosition = readPosition;
            bookShoot.chapterId = currentChapter.chapterId;
            bookShoot.chapterName = currentChapter.chapterName;
            // The snapshot is stored under the logged-in user's id.
            BookProgressHelper.saveUserBookReadStateSnapShoot(LatteReadApplication.getInstance(), LoginService.userId, bookShoot);
        }
    }


    @Override
    protected void onDestroy() {
        if (currentTimeText != null) {
            // Stops the clock started in initViews before the activity is torn down.
            currentTimeText.stopTickTack();
        }
        super.onDestroy();
    }


    /**
     * 应用纸张样式
     */
    private void applyPaperStyle() {
        int paperStyle = BookProgressHelper.getMoReaderPaperStyle(this);
        float textSize = BookProgressHelper.getMoReaderPaperTextSize(this);
        // Codes 1 and 2 select the brown and night styles. Code 0 and any unknown value fall to
        // the default style.
        switch (paperStyle) {
            case 1:// 复古
                topBar.setBackgroundColor(getResources().getColor(R.color.color_FCF7ED));
                titleText.setTextColor(getResources().getColor(R.color.color_999999));
                currentTimeText.setTextColor(getResources().getColor(R.color.color_999999));
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progresssdrawable_reader_settingseekbar_brown));
                break;
            case 2:// 夜间
                topBar.setBackgroundColor(getResources().getColor(R.color.color_373737));
                titleText.setTextColor(getResources().getColor(R.color.color_999999));
                currentTimeText.setTextColor(getResources().getColor(R.color.color_999999));
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progresssdrawable_reader_settingseekbar_night));
                break;
            default:// 普通
                topBar.setBackgroundColor(getResources().getColor(R.color.color_FFFFFF));
                titleText.setTextColor(getResources().getColor(R.color.color_999999));
                currentTimeText.setTextColor(getResources().getColor(R.color.color_999999));
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progresssdrawable_reader_settingseekbar_normal));
                break;
        }

        // Header text is 2 dip smaller than the page text. With the allowed page sizes of 13 to
        // 16, header sizes run from 11 to 14.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize - 2);
        currentTimeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize - 2);
    }


    /**
     * 划线数量超出上限时弹出提示
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLineNoteBeyondEvent(UserLineNoteBeyondEvent event) {
        // The dialog is built on the first event and reused, so later events only show it again.
        if (tipDialog == null) {
            tipDialog = new MineTipDialog(this);
            tipDialog.setDialogStyle(MineTipDialog.MineDialogStyle.NoTitle);
            tipDialog.setIcon(R.drawable.ic_svg_studentversionicon_yellowbg);
            tipDialog.setBottomBtnText("去看看");
            StrokeColorSpan strokeSpan = new StrokeColorSpan(getResources().getColor(R.color.color_E67527), false);
            SpannableString splanStr = new SpannableString("学生版每本书最多划线10处\n升级会员即可无限划线");
            // The highlight covers fixed character offsets 13 to 18 in this message, so any change
            // to the text means moving them.
            splanStr.setSpan(strokeSpan, 13, 18, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            tipDialog.setTipDes(splanStr);
            tipDialog.setBottomBtnListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The button closes the dialog before opening the upgrade screen.
                    if (tipDialog != null && tipDialog.isShowing()) {
                        tipDialog.dismiss();
                    }
                    Intent intent = new Intent();
                    intent.setClass(MoReaderActivity.this, MineUserGradeUpdateActivity.class);
                    startActivity(intent);
                }
            });
        }
        tipDialog.show();
    }


    /**
     * 下一页
     */
    public void nextPage() {
        // Moves forward with smooth scrolling unless already on the last page. With 10 pages, a
        // call on index 9 does nothing.
        int currentItem = viewPager.getCurrentItem();
        if (currentItem + 1 < pageDataList.size()) {
            viewPager.setCurrentItem(currentItem + 1, true);
        }
    }
}
