/*
 * Data of one level-one category (home tab): today's recommended books, the skills the user
 * follows and the skills the user does not follow.
 */
package com.talrevio.page.home.khierarchy.home.data;

import java.util.List;

/**
 * 一个一级分类（tab）的数据
 */
public class HierarchyDataDetail {
    public List<RecommendData> todayRecommendTwoBooks;
    public List<SkillData> interestTxtwo;
    public List<SkillData1> unInterestTxtwo;

    /**
     * 推荐和感兴趣的技能必须都有（可为空列表）；三个列表都为空也算无数据
     */
    public boolean isEmpty() {
        if (todayRecommendTwoBooks == null || interestTxtwo == null) {
            return true;
        }
        // Any one non-empty list makes it non-empty, e.g. two empty required lists and one
        // unfollowed skill still count as data.
        return todayRecommendTwoBooks.isEmpty() && interestTxtwo.isEmpty()
                && (unInterestTxtwo == null || unInterestTxtwo.isEmpty());
    }
}
