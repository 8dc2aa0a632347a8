/*
 * Pages a fixed list of fragments through BaseFragmentPagerAdapter. The page count is the list
 * size, and a null or empty list gives no pages.
 */
package com.talrevio.page.home.note.adapter;

import android.app.Fragment;
import android.app.FragmentManager;

import com.talrevio.page.home.knowledge.adapter.BaseFragmentPagerAdapter;

import java.util.List;

public class NoteFragmentAdapter extends BaseFragmentPagerAdapter {

    List<Fragment> fragments;


    public NoteFragmentAdapter(FragmentManager fragmentManager, List<Fragment> fragments) {
        super(fragmentManager);
        this.fragments = fragments;

    }


    @Override
    public Fragment getItem(int i) {

        // Returns null for a null or empty list; getCount is 0 in that case, so no position is
        // valid.
        return fragments == null || fragments.isEmpty() ? null : fragments.get(i);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
