/*
 * Callback for a home tab: it receives new data for its level-one category and is told when it
 * becomes the selected tab.
 */
package com.talrevio.page.home.khierarchy.home.click;

import com.talrevio.page.home.khierarchy.home.data.HierarchyDataDetail;

/**
 * 知识体系首页各个tab页的数据回调
 */
public interface HierarchyDataListener {

    void onDataChange(HierarchyDataDetail detail);

    void onSelected();
}
