/*
 * Holds a whole book's reader payload in public fields and derives views from it: a side-menu
 * model, a cover item, and a flat page list made of the cover followed by the chapters. The menu,
 * its rows and the cover are each built once on first access and then cached, so the fields they
 * read must be set before the first getter call. Later field changes do not reach these cached
 * views. Read progress for bookId comes from BookProgressHelper.
 */
package com.talrevio.page.reader.data;

import android.text.TextUtils;

import com.talrevio.component.LatteReadApplication;
import com.talrevio.page.reader.text.BookProgressHelper;
import com.latteread3.android.R;

import java.util.ArrayList;
import java.util.List;

public class ReaderFullData {

	public String code;

	// -------【完整数据拆分】-------------

	// -------【侧滑菜单 数据】-------------
	/**
	 * 侧滑菜单中数据集合
	 */
	private SlideMenuData mSlideMenuData;

	/**
	 * 侧滑菜单中，章节列表数据集合<br>
	 * 根据{@link #chapterList}转接，装到{@link #mSlideMenuData}
	 */
	private List<ChapterDesItemData> mChapterDesItemDataList;

	/**
	 * 获取当前数据的侧滑菜单，需要显示的重要数据
	 */
	public SlideMenuData getSlideMenuData() {
		// Built once; the progress and rows captured here are not refreshed on later calls.
		if (mSlideMenuData == null) {
			mSlideMenuData = new SlideMenuData();
			mSlideMenuData.chapterDesItemDataList = new ArrayList<>();
			mSlideMenuData.chapterDesItemDataList
					.addAll(getSlideMenuListData());// 添加新的数据Item
			mSlideMenuData.bookName = this.bookName;
			mSlideMenuData.coverImgPath = this.coverImgPath;
			mSlideMenuData.readtime = this.readtime;
			mSlideMenuData.bookId = bookId;

			int bookReadProgress = BookProgressHelper
					.getBookReadProgress(LatteReadApplication.getInstance(),
							bookId);
			mSlideMenuData.progress = bookReadProgress;

		}
		return mSlideMenuData;
	}

	/**
	 * 获取菜单条目的数据集合
	 */
	private List<ChapterDesItemData> getSlideMenuListData() {
		// Fetched on every call, but it only matters while the list is first built; after that the
		// cached list is returned unchanged.
		int bookReadProgress = BookProgressHelper.getBookReadProgress(
				LatteReadApplication.getInstance(), bookId);

		if (mChapterDesItemDataList == null) {
			mChapterDesItemDataList = new ArrayList<ChapterDesItemData>();
			if (chapterList != null && chapterList.size() > 0) {
				int totalCount = chapterList.size();
				// readCount is incremented before use, so the first chapter's threshold uses 2.
				// With 4 chapters the thresholds are 50, 75, 100 and 125, so at a book progress of
				// 80 the first two count as read.
				int readCount = 1;
				for (ReaderPaperInnerData chapter : chapterList) {
					readCount++;
					ChapterDesItemData menuItemData = new ChapterDesItemData();
					menuItemData.chapterName = chapter.getChapterName();
					menuItemData.chapterId = chapter.chapterid;
					menuItemData.bookId = chapter.bookid;
					menuItemData.progress = chapter.progress;
					
					// A chapter's own progress of 100 or more marks it read regardless of book
					// progress.
					if(chapter.progress >= 100){
						menuItemData.isReaded = true;
					} else {
						float chapterProgressF = ((readCount * 100f)/ totalCount);
						menuItemData.isReaded = chapterProgressF <= bookReadProgress;
					}
					
					mChapterDesItemDataList.add(menuItemData);
				}
			}
		}
		return mChapterDesItemDataList;
	}

	// -------【ReaderPaper 数据】-------------
	private List<IReaderBaseData> mReaderPageDataList;

	/**
	 * 阅读页可直接使用的数据集合：封面数据加各章节数据
	 */
	public List<IReaderBaseData> getReaderPageDataList() {
		// The same list instance is cleared and refilled on each call, so any list returned
		// earlier changes as well.
		if (mReaderPageDataList != null && mReaderPageDataList.size() > 0) {
			mReaderPageDataList.clear();
		} else {
			mReaderPageDataList = new ArrayList<IReaderBaseData>();
		}
		// The cover item always comes first and is cached, so its content is fixed after the first
		// call.
		ReaderPaperCoverData readerCoverData = getReaderCoverData();
		mReaderPageDataList.add(readerCoverData);

		if (chapterList != null && chapterList.size() > 0) {
			for (ReaderPaperInnerData readerPaperInnerData : chapterList) {
				// Side effect: writes this book's name onto each chapter item, overwriting any
				// earlier value.
				readerPaperInnerData.bookName = this.bookName;
				mReaderPageDataList.add(readerPaperInnerData);
			}
		}
		return mReaderPageDataList;
	}

	// -------【MoReadPaperView 第一个界面 数据】-------------
	private ReaderPaperCoverData mReaderCoverData;

	/**
	 * 将{@link #mainpoints}(主要内容),{@link #bookTopic}（读完将学到的内容）,{@link #leadpic},{@link #context}组合成一个带ITEM的集合
	 * 数据集合中不同的类型，均有唯一的定义
	 */
	private ReaderPaperCoverData getReaderCoverData() {
		if (mReaderCoverData != null)
			return mReaderCoverData;
		mReaderCoverData = new ReaderPaperCoverData();

		mReaderCoverData.title = "拿铁带你读";

		List<IReaderBaseData> readerCoverDataList = new ArrayList<IReaderBaseData>();

		ReaderPaperCoverTopHalfPartItemData topHalfPartItemData = new ReaderPaperCoverTopHalfPartItemData();
		// Splits only when the learn-section marker with its surrounding CRLFs is present. For
		// example, "A" + marker + "B" gives mainpoints "A" and bookTopic "B", and the bookTopic
		// field is ignored.
		if (mainpoints != null && mainpoints.indexOf("【") != -1
				&& mainpoints
				.contains("\r\n\r\n【读完此书，你将学到】\r\n")) {
			// Limit -1 keeps trailing empty parts, so str[1] always exists once contains has
			// matched; text after a second marker is left out of bookTopic.
			String[] str = mainpoints.split("\r\n\r\n【读完此书，你将学到】\r\n", -1);
			topHalfPartItemData.mainpoints = str[0];
			topHalfPartItemData.bookTopic = str[1];
		} else {
			// Without the marker, null fields fall back to placeholder text, while non-null
			// values, even empty ones, are used as they are.
			topHalfPartItemData.mainpoints = mainpoints == null ? "该书主要介绍了..."
					: mainpoints;
			topHalfPartItemData.bookTopic = bookTopic == null ? "读完本书将会学习到..."
					: bookTopic;
		}

		topHalfPartItemData.leadpic = leadpic;
		readerCoverDataList.add(topHalfPartItemData);// 添加头部数据Item

		// add context
		if (context != null) {
			// Each "##"-separated title becomes a vein item with positionType 1 for the first, 2
			// for the last and 0 in between; "a##b##c" gives 1, 0, 2.
			if (context.contains("##")) {
				// String.split drops trailing empty pieces, so "a##" yields a single piece, and
				// that item gets positionType 1, not -1.
				String[] strings = context.split("##");
				for (int i = 0; i < strings.length; i++) {
					ReaderPaperCoverVeinItemData veinItemData = new ReaderPaperCoverVeinItemData();
					if (i == 0) {
						veinItemData.positionType = 1;
					} else if (i == strings.length - 1) {
						veinItemData.positionType = 2;
					} else {
						veinItemData.positionType = 0;
					}

					veinItemData.contextTitle = strings[i];
					readerCoverDataList.add(veinItemData);
				}
			} else {
				// 只有一个标签
				ReaderPaperCoverVeinItemData veinItemData = new ReaderPaperCoverVeinItemData();
				veinItemData.contextTitle = context;
				readerCoverDataList.add(veinItemData);
				// -1 marks a lone item; setting it after add still takes effect because the list
				// holds the same object.
				veinItemData.positionType = -1;

			}
		} else {
			// 只有一个默认标签
			ReaderPaperCoverVeinItemData veinItemData = new ReaderPaperCoverVeinItemData();
			// With no context, a single "暂无" item is added, so the cover always has at least one
			// vein entry.
			veinItemData.contextTitle = "暂无";
			veinItemData.positionType = -1;
			readerCoverDataList.add(veinItemData);
		}

		mReaderCoverData.readerCoverDataList = readerCoverDataList;

		return mReaderCoverData;
	}

	// -------【Other 数据】-------------
	/**
	 * 全部读书笔记数据集合
	 */
	public List<ReaderNoteData> noteList;

	/**
	 * 获取全部读书笔记数据集合
	 */
	public List<ReaderNoteData> getAllNoteList() {
		// Returns the field itself, which may be null, whereas getNoteList builds a new list.
		return noteList;
	}

	/**
	 * 获取指定章节的笔记数据
	 */
	public List<ReaderNoteData> getNoteList(String chapterId) {
		// Always returns a new list, which is empty when nothing matches or noteList is null.
		List<ReaderNoteData> readerNoteDataList = new ArrayList<ReaderNoteData>();
		if (noteList != null && noteList.size() > 0) {
			for (ReaderNoteData readerNoteData2 : noteList) {
				// TextUtils.equals treats two nulls as equal, so a null chapterId matches notes
				// whose chapterid is null.
				if (TextUtils.equals(chapterId, readerNoteData2.chapterid)) {
					readerNoteDataList.add(readerNoteData2);
				}
			}
		}
		return readerNoteDataList;
	}

	/**
	 * 预计阅读时间
	 */
	public String readtime;

	/**
	 * 该条目所指向的书的章节 集合
	 */
	public List<ReaderPaperInnerData> chapterList;

	/**
	 * 该书的主要内容介绍
	 */
	public String mainpoints;

	/**
	 * 读完本书将学到的内容
	 */
	public String bookTopic;

	public String original_wn;

	public String leadpic;

	/**
	 * 书籍封面图片url地址
	 */
	public String coverImgPath;

	/**
	 * 以##分隔的书籍脉络标题
	 */
	public String context;

	public String compress_wn;
	/**
	 * 书名
	 */
	public String bookName;

	/**
	 * 当前阅读进度
	 */
	public int progress;

	/**
	 * 书籍编码
	 */
	public String bookId;

	/**
	 * Fills the payload fields with fixed values. It creates four chapters with ids "0" to "3"
	 * that share one string resource as content, and three notes that are all on chapter "2", so
	 * getNoteList("2") returns three notes. It must run before any getter, because the derived
	 * views are cached.
	 */
	public void mockData() {
		code = "20";
		bookName = "滕王阁序";
		original_wn = "1002";
		leadpic = null;
		mainpoints = "阁中帝子今何在，唯见长江空激流";
		bookTopic = "秋水共长天一色，落霞与孤鹜齐飞";
		coverImgPath = null;
		context = "前奏##引题##入题##抒情##结尾";
		readtime = "92min";
		compress_wn = "1002";
		bookId = "42";

		chapterList = new ArrayList<>();
		for (int i = 0; i < 4; i++) {
			ReaderPaperInnerData chapterData = new ReaderPaperInnerData();
			chapterData.title = "第" + i + "章";
			chapterData.bookid = "42";
			chapterData.chapterid = "" + i;
			chapterData.content = LatteReadApplication.getInstance()
					.getResources().getString(R.string.test_text);
			chapterList.add(chapterData);

		}

		noteList = new ArrayList<>();
		ReaderNoteData note1 = new ReaderNoteData();
		note1.chapterid = "2";
		note1.userid = "40";
		note1.mark = "秋水共长天一色";
		note1.note = "经典语句，前无古人后无来者";

		ReaderNoteData note2 = new ReaderNoteData();
		note2.chapterid = "2";
		note2.userid = "40";
		note2.mark = "阁中帝子今何在";
		note2.note = "霸气毕露";

		ReaderNoteData note3 = new ReaderNoteData();
		note3.chapterid = "2";
		note3.userid = "40";
		note3.mark = "青雀黄龙之舳";
		note3.note = "经典语句，描写生动活泼";
		noteList.add(note1);
		noteList.add(note2);
		noteList.add(note3);
	}

}
