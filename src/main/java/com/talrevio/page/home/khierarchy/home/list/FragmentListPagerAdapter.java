/*
 * Serves a fixed list of fragments to a pager by position, using the list reference passed in. A
 * null or empty list gives a count of 0, and getItem then returns null.
 */
package com.talrevio.page.home.khierarchy.home.list;

import android.app.Fragment;
import android.app.FragmentManager;

import com.talrevio.page.home.knowledge.adapter.BaseFragmentPagerAdapter;

import java.util.List;

public class FragmentListPagerAdapter extends BaseFragmentPagerAdapter {

    List<Fragment> fragments;

    public FragmentListPagerAdapter(FragmentManager manager, List<Fragment> fragments) {
        super(manager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        if (fragments == null || fragments.isEmpty()) {
            return null;
        }
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
