/*
 * Holds the parsed book-list reply: four lists of books grouped by reading stage, with their
 * counts. sortBooks stamps each book's track_type and can move one chosen book to the front of its
 * list. getFirstNonEmptyList picks the first non-empty list, caches it, and records which list it
 * was for getFirstNonIndex. getFormatBookListByType returns a copy of one list after writing a
 * stage label onto each book.
 */
package com.talrevio.page.home.khierarchy.skilldetail.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 知识数据 <br/>
 */
public class SkillBookListDetail {
    public int booksum;
    public int unreceivedsum;
    public int readedsum;
    public int obtainedsum;
    public int mastersum;
    public int notesum;
    public int collectsum;
    public String txtwoimgpath;
    public String txtwoid;
    public String txtwonamd;
    public List<SkillBookDataDetail> unreceivedbooks;
    public List<SkillBookDataDetail> readedbooks;
    public List<SkillBookDataDetail> obtainedbooks;
    public List<SkillBookDataDetail> masterbooks;
    public List<Integer> typeListIndex = new ArrayList<>();

    /**
     * Returns the counts in the order unreceived, readed, obtained, master, which matches the
     * indexes from getFirstNonIndex. It does not match getFormatBookListByType, where 0 means
     * readed and unreceived is the default case.
     */
    public List<Integer> getFormatTypeCount() {
        List<Integer> typeCount = new ArrayList<>();
        typeCount.add(unreceivedsum);
        typeCount.add(readedsum);
        typeCount.add(obtainedsum);
        typeCount.add(mastersum);
        return typeCount;
    }


    /**
     * These are filled on the first call and never reset, so later changes to the lists do not
     * change the cached choice.
     */
    private List<SkillBookDataDetail> firstNonEmptyList = null;
    private int firstNonIndex = -1;
    /**
     * Example: unreceivedbooks is empty and readedbooks holds 3 books, so readedbooks itself is
     * returned (not a copy) and the index becomes 1. If all four lists are empty, a new empty list
     * is cached and the index stays -1.
     */
    public List<SkillBookDataDetail> getFirstNonEmptyList() {
        if(firstNonEmptyList != null)
            return firstNonEmptyList;
        if(unreceivedbooks != null && !unreceivedbooks.isEmpty()) {
            firstNonEmptyList = unreceivedbooks;
            firstNonIndex = 0;
        } else if(readedbooks != null && !readedbooks.isEmpty()) {
            firstNonEmptyList = readedbooks;
            firstNonIndex = 1;
        } else if(obtainedbooks != null && !obtainedbooks.isEmpty()) {
            firstNonEmptyList = obtainedbooks;
            firstNonIndex = 2;
        } else if(masterbooks != null && !masterbooks.isEmpty()) {
            firstNonEmptyList = masterbooks;
            firstNonIndex = 3;
        } else {
            firstNonEmptyList = new ArrayList<>();
        }
        return firstNonEmptyList;
    }

    /**
     * This is only meaningful after getFirstNonEmptyList has run; before that, or when every list
     * is empty, it is -1.
     */
    public int getFirstNonIndex() {
        return firstNonIndex;
    }


    /**
     * Type 0 selects readed, 1 obtained and 2 master; any other value, including 3 or -1, selects
     * unreceived. The returned list is a new copy, but the bookType label is written onto the
     * shared book objects themselves.
     */
    public List<SkillBookDataDetail> getFormatBookListByType(int type) {
        List<SkillBookDataDetail> emptyList = new ArrayList<>();
        List<SkillBookDataDetail> bookDataDetails;
        String bookType;
        switch (type) {
            case 0:
                bookDataDetails = readedbooks;
                bookType = "已读";
                break;
            case 1:
                bookDataDetails = obtainedbooks;
                bookType = "掌握";
                break;
            case 2:
                bookDataDetails = masterbooks;
                bookType = "精通";
                break;
            default:
                bookDataDetails = unreceivedbooks;
                bookType = "未读";
                break;
        }
        if(bookDataDetails != null && !bookDataDetails.isEmpty()) {
            emptyList.addAll(bookDataDetails);
            //设置bookType
            for (SkillBookDataDetail data: bookDataDetails) {
                data.bookType = bookType;
            }
        }

        return emptyList;
    }

    /**
     * 设置排序
     */
    public void sortBooks(String attentionBookId) {
        // The track_type codes are unreceived 3, readed 0, obtained 1 and master 2. Null entries
        // are skipped.
        if(unreceivedbooks != null) for (SkillBookDataDetail bookDataDetail : unreceivedbooks) {
            if(bookDataDetail != null)
                bookDataDetail.track_type = 3;
        }

        if(readedbooks != null) for (SkillBookDataDetail bookDataDetail : readedbooks) {
            if(bookDataDetail != null)
                bookDataDetail.track_type = 0;
        }

        if(obtainedbooks != null) for (SkillBookDataDetail bookDataDetail : obtainedbooks) {
            if(bookDataDetail != null)
                bookDataDetail.track_type = 1;
        }

        if(masterbooks != null) for (SkillBookDataDetail bookDataDetail : masterbooks) {
            if(bookDataDetail != null)
                bookDataDetail.track_type = 2;
        }
        // The track_type stamping above runs even without an attention id; a null or empty id only
        // skips the reordering.
        if(TextUtils.isEmpty(attentionBookId)) {
            return ;
        }

        //重置顺序
        _sort(unreceivedbooks, attentionBookId);
        _sort(readedbooks, attentionBookId);
        _sort(obtainedbooks, attentionBookId);
        _sort(masterbooks, attentionBookId);
    }


    /**
     * Only the first book whose bookid matches is moved. It is removed and reinserted at index 0,
     * so [A, B, C] with C's id becomes [C, A, B]. The list is changed in place and must be
     * modifiable. A list with no match is left as it was.
     */
    private void _sort(List<SkillBookDataDetail> bookDatas, String attentionBookId) {
        SkillBookDataDetail removeBook = null;
        if(bookDatas != null && !bookDatas.isEmpty()) {
            for (SkillBookDataDetail bookData: bookDatas) {
                if(TextUtils.equals(bookData.bookid, attentionBookId)) {
                    removeBook = bookData;
                    break;
                }
            }
            if(removeBook != null)
                bookDatas.remove(removeBook);
        }
        // removeBook is only set inside the non-empty branch, so bookDatas is non-null whenever
        // this insert runs.
        if(removeBook != null)
            bookDatas.add(0, removeBook);
    }
}
