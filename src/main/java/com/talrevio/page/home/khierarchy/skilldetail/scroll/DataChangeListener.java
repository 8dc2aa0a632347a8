/*
 * Single no-argument callback that signals a data change without saying what changed.
 */
package com.talrevio.page.home.khierarchy.skilldetail.scroll;

/**
 * 数据变化回调
 */
public interface DataChangeListener {
    public void onDataChange();
}
