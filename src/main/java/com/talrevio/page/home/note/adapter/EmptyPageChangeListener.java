/*
 * Implements every ViewPager page-change callback with an empty body, so it reacts to nothing
 * unless a subclass overrides a method.
 */
package com.talrevio.page.home.note.adapter;

import android.support.v4.view.ViewPager;

public class EmptyPageChangeListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

}
