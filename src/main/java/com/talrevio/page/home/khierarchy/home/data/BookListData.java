/*
 * Response bean for the recent new-books list, whose entries reuse the skill-detail book record.
 */
package com.talrevio.page.home.khierarchy.home.data;

import com.talrevio.page.home.khierarchy.skilldetail.data.SkillBookDataDetail;

import java.util.List;

/**
 * 近期新书列表
 */
public class BookListData {
    public List<SkillBookDataDetail> myCollectBookList;
}
