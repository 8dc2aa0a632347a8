/*
 * Callback for a skill's book list.
 */
package com.talrevio.page.home.khierarchy.skilldetail.fragment;

import com.talrevio.page.home.khierarchy.skilldetail.data.SkillBookListDetail;

/**
 * 技能书单数据回调，失败时为null
 */
public interface SkillBookListCallback {

    void onQueryBookListData(SkillBookListDetail bookListDetail);
}
