/*
 * Feeds a ViewPager four fixed welcome pages, each an inflated shared layout whose text view shows
 * one of the strings added in the constructor. Each page view serves as its own key object, which
 * is why isViewFromObject compares by identity and destroyItem removes the object directly.
 */
package com.talrevio.page.home.knowledge.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.latteread3.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 书籍引导页
 */
public class WelcomePagerAdapter extends PagerAdapter {
    //每个页面的文本数据
    private List<String> pages = new ArrayList<>();

    public WelcomePagerAdapter() {
        pages.add("一直以来\n青橙严苛精选\n可以提升个人软硬实力的\n高分经典好书");
        pages.add("但书再好\n选择适合自己自身知识情况\n进行针对性阅读\n才能最高效地提升");
        pages.add("适合自己的好书\n或可强化兴趣领域\n或可开拓知识盲区");
        pages.add("青橙小知识\n根据你的兴趣领域和知识盲区\n每天精准推荐10条\n\n让你可以更快更精准\n发现提升自己的好知识");
    }

    @Override
    public int getCount() {
        // Hard-coded to match the four strings added in the constructor; the count and the list
        // must change together or pages.get fails.
        return 4; //引导页面数为4
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(container.getContext())
                .inflate(R.layout.viewpager_knowledge_book_welcome, null);
        ((TextView) relativeLayout.findViewById(R.id.textview_paper)).setText(pages.get(position));
        container.addView(relativeLayout);
        return relativeLayout;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the ViewPager drop and recreate every page on notifyDataSetChanged.
        return POSITION_NONE;
    }
}
