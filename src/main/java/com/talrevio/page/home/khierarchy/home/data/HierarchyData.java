/*
 * Response of txMainList, with one detail per level-one category; both helpers return a marker
 * value instead of failing when the list is missing or too short.
 */
package com.talrevio.page.home.khierarchy.home.data;

import java.util.List;

/**
 * txMainList 的返回：三个一级分类，依次对应首页的三个tab
 */
public class HierarchyData {
    public List<HierarchyDataDetail> txoneList;

    /**
     * Returns null for a null list or an out-of-range index, e.g. index 3 when only three details
     * arrived.
     */
    public HierarchyDataDetail getDetailByIndex(int index) {
        if (txoneList == null || index < 0 || index >= txoneList.size()) {
            return null;
        }
        return txoneList.get(index);
    }

    /**
     * 第一个有技能需要画圈的tab，没有返回-1
     */
    public int getHaveDrawCircleIndex() {
        if (txoneList != null) {
            // Only the first three entries, one per home tab, are checked; later entries are
            // ignored even if they need the circle.
            for (int i = 0; i < txoneList.size() && i < 3; i++) {
                HierarchyDataDetail detail = txoneList.get(i);
                if (detail == null || detail.interestTxtwo == null) {
                    continue;
                }
                for (SkillData skill : detail.interestTxtwo) {
                    // The first match wins, e.g. if tabs 1 and 2 both have a flagged skill the
                    // result is 1.
                    if (skill != null && skill.haveDrawCircle()) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }
}
