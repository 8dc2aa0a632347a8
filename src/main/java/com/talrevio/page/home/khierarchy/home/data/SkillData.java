/*
 * A followed skill, parsed from the home data: the book counts per reading stage, up to three
 * books, and a flag for the circle animation. clearDrawCircle resets the flag so later checks skip
 * this skill.
 */
package com.talrevio.page.home.khierarchy.home.data;

import com.talrevio.page.home.knowledge.data.IInfoData;

import java.util.List;

/**
 * 用户感兴趣的技能：各阅读状态的书数量和最多三本书
 */
public class SkillData implements IInfoData {
    public String txtwoid;
    public String txtwoname;
    public int unreceivednum;
    public int readednum;
    public int obtainednum;
    public int masternum;
    /**
     * 1 表示该技能有新的进展，需要画圈动画并提示 drawcircletxt
     */
    public int drawcircle;
    public String drawcircletxt;
    public List<SkillBook> books;

    public boolean haveDrawCircle() {
        return drawcircle == 1;
    }

    /**
     * After this haveDrawCircle is false, so HierarchyData.getHaveDrawCircleIndex no longer counts
     * this skill.
     */
    public void clearDrawCircle() {
        drawcircle = 0;
    }

    /**
     * 已学的书：读过、掌握、精通
     */
    public int getTotalCount() {
        // Books not yet received are left out, e.g. unreceived 4, read 2, obtained 1, mastered 0
        // gives 3.
        return readednum + obtainednum + masternum;
    }

    public static class SkillBook {
        public String bookId;
        public String readtime;
        public String imgpath;
    }
}
