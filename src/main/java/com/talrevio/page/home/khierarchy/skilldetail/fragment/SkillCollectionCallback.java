/*
 * Callback for a skill's collection data.
 */
package com.talrevio.page.home.khierarchy.skilldetail.fragment;

import com.talrevio.page.home.khierarchy.skilldetail.data.collection.CollectionData;

/**
 * 技能收藏数据回调，失败时为null
 */
public interface SkillCollectionCallback {

    void onQueryCollectionData(CollectionData collectionData);
}
