/*
 * Side menu for the reader: it shows the cover, name and reading time, and lists an intro item,
 * the chapter items, then a fine-share-note item and a gold-sentence-review item, all built by
 * setSlideMenuData. Choosing the intro or a chapter, by tap or by index, selects it and marks it
 * read. It then recomputes the percentage of chapters read and reports position and progress to a
 * SlideMenuListener; the read-over flag latches at 100. setSlideMenuData has to run before the
 * other data methods, since they read slideMenuData and the review item it creates. show and hide
 * slide the view horizontally.
 */
package com.talrevio.page.reader.readerframe;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrevio.component.LatteReadApplication;
import com.talrevio.component.utils.ScreenUtils;
import com.talrevio.page.reader.adapter.LineDividerDecoration;
import com.talrevio.page.reader.adapter.OnRecyclerViewItemClickListener;
import com.talrevio.page.reader.adapter.SlideMenuAdapter;
import com.talrevio.page.reader.data.ChapterDesItemData;
import com.talrevio.page.reader.data.FineShareNoteItemData;
import com.talrevio.page.reader.data.GoldSentenceReviewItemData;
import com.talrevio.page.reader.data.IReaderBaseData;
import com.talrevio.page.reader.data.ReadWithLatteItemData;
import com.talrevio.page.reader.data.SlideMenuData;
import com.talrevio.page.reader.text.BookProgressHelper;
import com.latteread3.android.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ReaderSlideMenu extends FrameLayout implements View.OnClickListener, OnRecyclerViewItemClickListener<IReaderBaseData> {

    private View rootView;
    private RecyclerView recyclerView;
    private TextView bookNameView;
    private TextView readTimeView;
    private ImageView coverView;
    private SlideMenuAdapter readerAdapter;
    /**
     * This is the same list instance the adapter holds, so it is cleared and refilled in place,
     * and every change is followed by notifyDataSetChanged.
     */
    private List<IReaderBaseData> dataList;
    private SlideMenuListener menuListener;
    private SlideMenuData slideMenuData;
    /**
     * Holds the intro item plus the chapter items, without the two trailing items; it divides both
     * the position and the read percentages.
     */
    private int chapterCount;
    private View rightEdgeView;
    private View.OnClickListener rightEdgeClickListener;
    /**
     * The last list item; its progress and read-over state are updated here and shown by the
     * adapter.
     */
    private GoldSentenceReviewItemData goldSentenceReviewItem;
    /**
     * Latches true once progress reaches 100; after that, selections stop reporting article
     * progress and read-over.
     */
    private boolean readOver = false;

    public ReaderSlideMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public ReaderSlideMenu(Context context) {
        this(context, null);
    }

    public ReaderSlideMenu(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView() {
        dataList = new ArrayList<>();
        removeAllViews();
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_reader_slidemenu, this);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerview_reader_slidemenu);
        bookNameView = (TextView) rootView.findViewById(R.id.textview_reader_slidemenu_bookname);
        readTimeView = (TextView) rootView.findViewById(R.id.textview_reader_slidemenu_readtime);
        coverView = (ImageView) rootView.findViewById(R.id.imageview_reader_slidemenu_bookcover);
        rightEdgeView = rootView.findViewById(R.id.view_right_edge);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets the shared list, not a copy.
        readerAdapter = new SlideMenuAdapter(dataList);
        recyclerView.setAdapter(readerAdapter);
        recyclerView.addItemDecoration(new LineDividerDecoration(getContext()));

        rightEdgeView.setOnClickListener(this);
        // Wraps its content width and fills the parent height.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        setLayoutParams(params);
        readerAdapter.setOnRecyclerViewItemCilckListener(this);
    }

    /**
     * Null is ignored. The method reads slideMenuData and goldSentenceReviewItem, so
     * setSlideMenuData must have run first; setSlideMenuData also calls this method itself.
     */
    public void setDataList(List<IReaderBaseData> dataList) {
        if (dataList != null) {
            this.dataList.clear();
            this.dataList.addAll(dataList);
            //计阅读度
            int readProgress = calculateReadProgress();
            // Saves the stored progress only when the computed value differs, and caps the saved
            // value at 100.
            if (slideMenuData.progress != readProgress) {
                BookProgressHelper.saveBookReadProgress(LatteReadApplication.getInstance(), slideMenuData.bookId, readProgress > 100 ? 100 : readProgress);
            }
            // Completion is marked quietly here; read-over callbacks come only from selections.
            if(readProgress >= 100) {
                readOver = true;
                goldSentenceReviewItem.progress = 100;
                goldSentenceReviewItem.isReadOver = true;
            }
            readerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * A null name or time shows as empty text, and a null cover URL shows the default cover.
     */
    public void setBookInfo(String coverUrl, String bookName, String readTime) {
        bookNameView.setText(bookName == null ? "" : bookName);
        //修改textview
        readTime = readTime == null ? "" : readTime;
        readTimeView.setText("阅读时间：" + readTime + "分钟");
        //加载封面图
        if (coverUrl == null) {
            coverView.setImageResource(R.drawable.book_default);
        }
        else {
            // Loads the cover scaled to 73 by 102 dp, converted to pixels, and shows the default
            // cover while loading.
            Picasso.with(getContext()).load(coverUrl).resize(ScreenUtils.convertDp2Px(73), ScreenUtils.convertDp2Px(102)).placeholder(R.drawable.book_default).into(coverView);
        }
    }

    public void setOnMenuItemClickListener(SlideMenuListener listener) {
        this.menuListener = listener;
    }

    /**
     * Forwards the tap first, so menuListener must already be set. Fine-note and review taps stop
     * there. Chapter and intro taps move the selection, mark the item read, and report position
     * and progress.
     */
    @Override
    public void onRecyclerViewItemClick(IReaderBaseData clickedData) {
        //首先将点击事件响应完毕
        menuListener.onMenuItemClickListener(clickedData);
        //然后刷新侧滑界面的选中项目
        if (clickedData.getDataType().typeValue == IReaderBaseData.MoReaderDataType.FineShareNote.typeValue
                || clickedData.getDataType().typeValue == IReaderBaseData.MoReaderDataType.GoldSentenceReview.typeValue) {
            // These items keep the current selection and leave progress unchanged.
            return;
        }
        int index = 0;
        int clickedIndex = 0;
        // Items are compared by identity, so only the exact tapped instance is selected.
        for (IReaderBaseData sourceData : dataList) {
            switch (sourceData.getDataType()) {
                case ChapterDes:
                    ChapterDesItemData sourceChapterData = (ChapterDesItemData) sourceData;
                    sourceChapterData.isSelected = sourceData == clickedData;
                    if (sourceData == clickedData) {
                        // Only chapter items report a chapter change; the intro does not.
                        menuListener.onChapterProgressChange(sourceChapterData);
                    }
                    // Read state is sticky: a tap sets it, and nothing here clears it.
                    sourceChapterData.isReaded = sourceChapterData.isReaded || sourceData == clickedData;
                    if (sourceChapterData.isSelected) {
                        // If nothing matches, clickedIndex stays 0 and the position is reported as
                        // if the intro were chosen.
                        clickedIndex = index;
                    }
                    break;
                case ReadWithLatte:
                    ReadWithLatteItemData sourceReadIntroData = (ReadWithLatteItemData) sourceData;
                    sourceReadIntroData.isSelected = sourceData == clickedData;
                    sourceReadIntroData.isReaded = sourceReadIntroData.isReaded || sourceData == clickedData;
                    if (sourceReadIntroData.isSelected) {
                        clickedIndex = index;
                    }

                    break;
                case FineShareNote:
                    break;
                case GoldSentenceReview:
                    break;
            }
            index++;
        }

        if (menuListener != null) {
            //计阅读度
            int readProgress = calculateReadProgress();
            if (goldSentenceReviewItem != null) {
                goldSentenceReviewItem.progress = readProgress;
            }
            // Position percentage comes from the list index: with chapterCount 5, the intro at
            // index 0 gives 20 and the last chapter at index 4 gives 100.
            menuListener.onReaderProgressChange((clickedIndex + 1f) * 100 / (float) chapterCount);
            // Once read over, progress is neither reported nor stored again.
            if (!readOver) {
                menuListener.onArticleReadProgress(readProgress);
                slideMenuData.progress = readProgress;
                // Reaching 100 fires the read-over callback once, because readOver then blocks
                // this whole branch.
                if (readProgress == 100) {
                    readOver = true;
                    menuListener.onArticleReadOverListener(readOver);
                }
            }
        }
        readerAdapter.notifyDataSetChanged();
    }

    /**
     * A stored progress of 100 or more returns 100 at once. Otherwise the method counts the
     * chapter items marked read, ignoring the intro and the trailing items, and divides by
     * chapterCount - 1, the number of chapters. Integer division rounds down, so 3 read out of 7
     * chapters gives 300 / 7 = 42.
     */
    private int calculateReadProgress() {
        int result;
        if (slideMenuData.progress >= 100) {
            result = 100;
        } else {
            int count = 0;
            boolean introReaded = true;
            for (IReaderBaseData iReaderBaseData : dataList) {
                switch (iReaderBaseData.getDataType()) {
                    case ChapterDes:
                        ChapterDesItemData tempChapterItem = (ChapterDesItemData) iReaderBaseData;
                        if (tempChapterItem.isReaded) {
                            count++;
                        }
                        introReaded = introReaded && tempChapterItem.isReaded;
                        break;
                    case ReadWithLatte:
                        ReadWithLatteItemData intro = (ReadWithLatteItemData) iReaderBaseData;
                        //导读项不计入已读章节数
                        if (intro.isReaded) {
                        }
                        introReaded = introReaded && intro.isReaded;
                        break;
                    case FineShareNote:
                        break;
                    case GoldSentenceReview:
                        break;
                }
            }
            // chapterCount is 0 only before setSlideMenuData runs, which yields 100. That method
            // always leaves at least one chapter item, so chapterCount - 1 is at least 1.
            result = chapterCount <= 0 ? 100 : (count * 100 / (chapterCount - 1));
        }
        return result;
    }

    /**
     * Selects by list position, where 0 is the intro and chapters follow. Unlike a tap, it sends
     * no item-click callback and checks menuListener before each callback. An index past the
     * chapters selects nothing but still reports a position above 100.
     */
    public void setCurrentSelected(int selectedIndex) {
        for (int index = 0; index < dataList.size(); index++) {
            IReaderBaseData sourceData = dataList.get(index);
            switch (sourceData.getDataType()) {
                case ChapterDes:
                    ChapterDesItemData sourceChapterData = (ChapterDesItemData) sourceData;
                    String chapterIdString = sourceChapterData.chapterId;
                    sourceChapterData.isSelected = index == selectedIndex;
                    if (index == selectedIndex && menuListener != null) {
                        menuListener.onChapterProgressChange(sourceChapterData);
                    }
                    // Selecting marks an item read; earlier read marks stay.
                    sourceChapterData.isReaded = sourceChapterData.isReaded || index == selectedIndex;
                    break;
                case ReadWithLatte:
                    ReadWithLatteItemData sourceReadIntroData = (ReadWithLatteItemData) sourceData;
                    sourceReadIntroData.isSelected = index == selectedIndex;
                    sourceReadIntroData.isReaded = sourceReadIntroData.isReaded || index == selectedIndex;
                    break;
            }
        }
        if (menuListener != null) {
            //计阅读度
            int readProgress = calculateReadProgress();
            if (goldSentenceReviewItem != null) {
                goldSentenceReviewItem.progress = readProgress;
            }
            menuListener.onReaderProgressChange((selectedIndex + 1f) * 100 / (float) chapterCount);
            if (!readOver) {
                menuListener.onArticleReadProgress(readProgress);
                // Unlike a tap, this checks for 100 or more, and stores progress after the
                // read-over check.
                if (readProgress >= 100) {
                    readOver = true;
                    menuListener.onArticleReadOverListener(readOver);
                }
                slideMenuData.progress = readProgress;
            }
        }
        readerAdapter.notifyDataSetChanged();
    }

    /**
     * A null argument becomes a placeholder with no cover. The given object's chapter list is
     * changed in place: the intro is inserted at the head and the fine-note and review items are
     * appended. Passing the same instance again therefore adds them again.
     */
    public void setSlideMenuData(SlideMenuData slideMenuData) {
        if (slideMenuData == null) {
            slideMenuData = new SlideMenuData();
            slideMenuData.readtime = "0min";
            slideMenuData.coverImgPath = null;
            slideMenuData.bookName = "暂无";
        }
        this.slideMenuData = slideMenuData;
        //章节索引为空则创建列表
        if (slideMenuData.chapterDesItemDataList == null) {
            slideMenuData.chapterDesItemDataList = new ArrayList<>();
        }
        //章节索引为空则填充默认数据
        if (slideMenuData.chapterDesItemDataList.size() <= 0) {
            ChapterDesItemData data = new ChapterDesItemData();
            data.chapterName = "暂无";
            slideMenuData.chapterDesItemDataList.add(data);
        }
        //在列表头部插入导读项
        ReadWithLatteItemData intro = new ReadWithLatteItemData();
        // The intro starts selected and read, but calculateReadProgress never counts it.
        intro.isSelected = true;
        intro.isReaded = true;
        slideMenuData.chapterDesItemDataList.add(0, intro);
        // Taken before the two trailing items are added, so 3 chapters give 4.
        chapterCount = slideMenuData.chapterDesItemDataList.size();

        FineShareNoteItemData fineNote = new FineShareNoteItemData();
        slideMenuData.chapterDesItemDataList.add(fineNote);

        goldSentenceReviewItem = new GoldSentenceReviewItemData();
        // Starts from the stored progress and any read-over state left from an earlier call.
        goldSentenceReviewItem.progress = this.slideMenuData.progress;
        goldSentenceReviewItem.isReadOver = readOver;
        slideMenuData.chapterDesItemDataList.add(goldSentenceReviewItem);

        setBookInfo(slideMenuData.coverImgPath, slideMenuData.bookName, slideMenuData.readtime);
        // Runs last because setDataList reads the slideMenuData and goldSentenceReviewItem set
        // above.
        setDataList(slideMenuData.chapterDesItemDataList);
    }

    @Override
    public void onClick(View v) {
        // Only the right-edge view is wired here; its tap goes to the listener with that view as
        // the argument.
        switch (v.getId()) {
            case R.id.view_right_edge:
                if (rightEdgeClickListener != null) {
                    rightEdgeClickListener.onClick(rightEdgeView);
                }
                break;
        }
    }

    /**
     * Slides back to translationX 0 over 150 ms, starting from wherever the view is.
     */
    public void hide() {
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(this, "translationX", this.getTranslationX(), 0);
        translationXAnimator.setDuration(150);
        translationXAnimator.start();
    }

    public void show() {
        // Slides right by the measured width; before the first measure that width is 0, so the
        // menu does not move.
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(this, "translationX", this.getTranslationX(), getMeasuredWidth());
        translationXAnimator.setDuration(150);
        translationXAnimator.start();
    }

    public void setOnRightEdgeClickListener(View.OnClickListener listener) {
        this.rightEdgeClickListener = listener;
    }


    /**
     * onReaderProgressChange gets the position percentage as a float; onArticleReadProgress gets
     * the whole-number percentage of chapters read.
     */
    public interface SlideMenuListener {
        void onMenuItemClickListener(IReaderBaseData clickedData);
        void onReaderProgressChange(float originalProgress);
        void onArticleReadProgress(int progress);
        void onArticleReadOverListener(boolean readOver);
        void onChapterProgressChange(ChapterDesItemData data);
    }

    public boolean getIsReadOver() {
        return readOver;
    }
}
