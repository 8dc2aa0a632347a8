/*
 * Holds a book's detail fields and turns them into ordered row lists for
 * BookDetailRecyclerViewAdapter. getAdapterNeedDataList builds one of two layouts. With true (the
 * golden-sentence page) it gives a top row, a padded heading and the golden-sentence text rows.
 * With false (the detail page) it gives top, summary, learn, content summary, mind map, optional
 * popular notes and catalogue rows. Each call returns a new list and leaves the fields unchanged;
 * bookMallList and togetherSentenceList are shared by reference with the rows.
 */
package com.talrevio.page.reader.bookdetail.bookdetaildata;

import android.text.TextUtils;

import com.talrevio.component.LatteReadApplication;
import com.latteread3.android.R;

import java.util.ArrayList;
import java.util.List;

public class BookDetailFullData {
    public String txname;
    public String bookname;
    public String author;
    public String readtime;
    public String compress_wn;
    public String douban;

    public String shareurl;
    public String mindImgPath;
    public String willlearn;
    public String hotsummary;
    public String summary;
    public String isreceive;
    public String isbn;
    public String sharewords;
    public String sharetip;
    public String goldenwords;
    public String original_wn;
    public String iscollect;
    public String free;
    public String mainpoints;
    public String catalogue;

    /**
     * Passed by reference into the top row, so later changes show up in lists that were already
     * built.
     */
    public List<BookMallInfo> bookMallList;
    public String middleMindImgPath;
    public String coverImgPath;
    public String backgroundImgPath;
    public String publisher;
    /**
     * Shown as the popular-underline section on the detail page only when non-null and non-empty.
     */
    public List<BookNoteData> togetherSentenceList;

    public static class BookMallInfo {
        public String url;
        public String bookid;
        public String mallname;
        public String price;
        public String mallid;
    }


    public static class BookNoteData {
        public String sentence;
        public String markCount;

    }

    private List<IBookDetailBaseData> mGoldSentencePageDataList;


    /**
     * 获取二级页面的gold sentence
     */
    public List<IBookDetailBaseData> getGoldSentencePageDataList() {
        // Same builder with the buy-info flag on; the result has a flagged top row and golden
        // sentences in place of the summary sections.
        return getAdapterNeedDataList(true);
    }


    /**
     * 获取二级页面的 概述页面
     */
    public List<IBookDetailBaseData> getPageDetailPageDataList() {
        return getAdapterNeedDataList(false);
    }

    public void getBookStoreData() {

    }


    /**
     * Row order for false: top, summary, heading and willlearn, heading and summary, heading and
     * mind image, then optionally heading and notes, and finally heading and catalogue rows. For
     * true: top, heading, golden rows. For example, true with goldenwords "A\r\n\r\nB" yields 4
     * rows.
     */
    public List<IBookDetailBaseData> getAdapterNeedDataList(boolean isNeedShowTheBuyInfo) {
        List<IBookDetailBaseData> mPageDetailPageDataList = new ArrayList<>();

        {
            BDTopItemData mBDTopItemData = new BDTopItemData();
            mBDTopItemData.bookMallList = bookMallList;
            mBDTopItemData.coverImgPath = coverImgPath;
            mBDTopItemData.backgroundImgPath = backgroundImgPath;
            mBDTopItemData.isNeedShowTheBuyInfo = isNeedShowTheBuyInfo;
            // The top row is always first in both modes.
            mPageDetailPageDataList.add(mBDTopItemData);
        }

        if (!isNeedShowTheBuyInfo) {
            BDBookSummaryItemData readTimeData = new BDBookSummaryItemData();
            // Null fields get "--" or "未知" before the label or unit is added; readtime "25" gives
            // "25分钟", and a null douban gives "豆瓣评分：--".
            readTimeData.readtime = (null == readtime ? "--" : readtime) + "分钟";
            readTimeData.douban = "豆瓣评分：" + (null == douban ? "--" : douban);
            readTimeData.compress_wn = (null == compress_wn ? "--" : compress_wn) + "万字";
            readTimeData.bookname = null == bookname ? "未知" : bookname;
            readTimeData.author = "作者：" + (null == author ? "未知" : author);
            readTimeData.txname = "分类：" + (null == txname ? "未知" : txname);
            mPageDetailPageDataList.add(readTimeData);
        }



        if (!isNeedShowTheBuyInfo) {
            {
                BDTitleItemData mBDTitleItemData = new BDTitleItemData();
                mBDTitleItemData.titleName = LatteReadApplication.getInstance().getResources().getString(R.string.bookdetail_you_can_learn);
                mPageDetailPageDataList.add(mBDTitleItemData);
            }

            {
                BDNormalTextviewData mData = new BDNormalTextviewData();
                // willlearn is passed through as is and may be null.
                mData.contentStr = willlearn;
                mPageDetailPageDataList.add(mData);
            }
        }

        if (isNeedShowTheBuyInfo) {
            {
                BDTitleItemData mBDTitleItemData = new BDTitleItemData();
                mBDTitleItemData.titleName = LatteReadApplication.getInstance().getResources().getString(R.string.bookdetail_goldreview);
                // The only heading built with padding.
                mBDTitleItemData.isNeedPadding = true;
                mPageDetailPageDataList.add(mBDTitleItemData);
            }

            {
                String[] splits = null;
                // Null or empty text gives one placeholder row, text without a blank-line
                // separator gives one row, and otherwise the text is split into one row per
                // passage.
                if (TextUtils.isEmpty(goldenwords)) {
                    BDNormalTextviewData mData = new BDNormalTextviewData();
                    mData.contentStr = "暂无金句详情";
                    mData.isNeedSpi = true;
                    mPageDetailPageDataList.add(mData);
                } else if (!goldenwords.contains("\r\n\r\n")) {
                    BDNormalTextviewData mData = new BDNormalTextviewData();
                    mData.contentStr = goldenwords;
                    mData.isNeedSpi = true;
                    mPageDetailPageDataList.add(mData);

                } else {
                    // split drops trailing empty pieces, and the loop skips the empty ones left by
                    // leading or doubled separators.
                    splits = goldenwords.split("\r\n\r\n");
                    for (int i = 0; i < splits.length; i++) {
                        String contentStr = splits[i];
                        if (TextUtils.isEmpty(contentStr)) {
                            continue;
                        }
                        BDNormalTextviewData mData = new BDNormalTextviewData();
                        mData.contentStr = contentStr;
                        // Marks a divider after every piece except the last element of splits;
                        // "A\r\n\r\nB" gives A with a divider and B without one.
                        mData.isNeedSpi = i != splits.length - 1;
                        mPageDetailPageDataList.add(mData);
                    }
                }
            }
        } else {
            {
                BDTitleItemData mBDTitleItemData = new BDTitleItemData();
                mBDTitleItemData.titleName = LatteReadApplication.getInstance().getResources().getString(R.string.bookdetail_content_summary);
                mPageDetailPageDataList.add(mBDTitleItemData);
            }

            {
                BDNormalTextviewData mData = new BDNormalTextviewData();
                // summary is passed through as is and may be null.
                mData.contentStr = summary;
                mPageDetailPageDataList.add(mData);
            }
        }


        if (!isNeedShowTheBuyInfo) {
            {
                BDTitleItemData mBDTitleItemData = new BDTitleItemData();
                mBDTitleItemData.titleName = LatteReadApplication.getInstance().getResources().getString(R.string.bookdetail_content_mindguide);
                mPageDetailPageDataList.add(mBDTitleItemData);
            }

            {
                BDMindImageItemData mData = new BDMindImageItemData();
                mData.imgSrc = middleMindImgPath;
                mData.imgBigSrc = mindImgPath;
                mPageDetailPageDataList.add(mData);
            }
            // 热门划线
            if (togetherSentenceList != null && !togetherSentenceList.isEmpty()) {
                {
                    // The heading and a single BDBookNoteData holding the whole list are added
                    // together, or neither is added.
                    BDTitleItemData mBDTitleItemData = new BDTitleItemData();
                    mBDTitleItemData.titleName = "热门划线";
                    mPageDetailPageDataList.add(mBDTitleItemData);
                }
                {
                    BDBookNoteData mData = new BDBookNoteData();
                    mData.bookNoteDataList = togetherSentenceList;
                    mPageDetailPageDataList.add(mData);
                }
            }
            {
                BDTitleItemData mBDTitleItemData = new BDTitleItemData();
                mBDTitleItemData.titleName = LatteReadApplication.getInstance().getResources().getString(R.string.bookdetail_catalog_structure);
                mPageDetailPageDataList.add(mBDTitleItemData);
            }
            {
                // A null catalogue gives one "暂无" row. Otherwise the text is split on the
                // substring "rn" into one row per non-empty piece, or kept as a single row when
                // "rn" is absent; "Part1rnPart2" gives two rows.
                if (catalogue != null) {
                    if (catalogue.contains("rn")) {
                        String[] split = catalogue.split("rn");
                        for (int i = 0; i < split.length; i++) {
                            String s = split[i];

                            if (!TextUtils.isEmpty(s)) {
                                BDNormalTextviewData mData = new BDNormalTextviewData();
                                mData.contentStr = s;
                                mPageDetailPageDataList.add(mData);
                            }
                        }
                    } else {
                        BDNormalTextviewData mData = new BDNormalTextviewData();
                        mData.contentStr = catalogue;
                        mPageDetailPageDataList.add(mData);
                    }
                } else {
                    BDNormalTextviewData mData = new BDNormalTextviewData();
                    mData.contentStr = "暂无";
                    mPageDetailPageDataList.add(mData);
                }

            }
        }
        return mPageDetailPageDataList;
    }
}
