/*
 * Bookshelf page: a ViewPager of one or two fragments with a tab indicator above it. The
 * "BOOK_COUNT" intent extra decides the layout. A non-zero count puts an "unread" tab and fragment
 * first and draws the indicator line in white; a zero count shows only the "all" tab with a
 * transparent line. setAllBookNum and setUnReadoverBookNum are public so counts can be pushed in
 * from outside; each rewrites a tab subtitle and redraws the indicator.
 */
package com.talrevio.page.home.mine.detail;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.talrevio.framework.injector.InjectView;
import com.talrevio.framework.injector.PageTrack;
import com.talrevio.page.home.mine.BaseImmersionActivity;
import com.talrevio.page.reader.data.IndicatorWithPointData;
import com.talrevio.page.reader.viewholder.MoWithPointViewPagerIndicator;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.latteread3.android.R;

import java.util.ArrayList;
import java.util.List;

@PageTrack(pageName = "my-shelf")
public class MineBookrackActivity extends BaseImmersionActivity {

    @InjectView(R.id.viewpagerindicator_minebookrack)
    MoWithPointViewPagerIndicator indicator;

    @InjectView(R.id.viewpager_indicator_back_minebookrack)
    View backButton;

    @InjectView(R.id.viewpager_minebookrack)
    ViewPager viewPager;

    private List<Fragment> fragments;

    private int allBookNum;
    private int unReadOverBookNum;

    private List<IndicatorWithPointData> indicatorData;
    private IndicatorWithPointData unreadIndicator;
    private IndicatorWithPointData allIndicator;

    /**
     * Holds only 0 or 1 after loadBookCount runs.
     */
    private int hasBooks; // 书架是否有书

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_bookrack);
        super.onCreate(savedInstanceState);

        loadBookCount();

        initFragments();
    }

    private void loadBookCount() {
        // A missing extra reads as 0, and any non-zero count, for example 7, is reduced to 1.
        hasBooks = getIntent().getIntExtra("BOOK_COUNT", 0);
        if (hasBooks == 0) {
            hasBooks = 0;
        } else {
            hasBooks = 1;
        }
    }

    private void initFragments() {
        // The indicator data is built in the same order as the fragments. With books, index 0 is
        // the unread tab and index 1 is the all tab; without books, index 0 is the all tab.
        initIndicator();

        AllBookFragment allBookFragment = new AllBookFragment();
        UnreadOverFragment unReadOverFragment = new UnreadOverFragment();

        fragments = new ArrayList<>();


        if (hasBooks != 0) {
            fragments.add(unReadOverFragment);
        }
        fragments.add(allBookFragment);


        FragmentManager fm = getSupportFragmentManager();
        BookrackPagerAdapter pagerAdapter = new BookrackPagerAdapter(fm, fragments);
        viewPager.setAdapter(pagerAdapter);

        // The indicator is bound only after the pager has its adapter.
        indicator.setViewPager(viewPager);
    }

    private void initIndicator() {
        indicatorData = new ArrayList<>();

        if (hasBooks != 0) {
            indicator.setLinePaintColor(Color.WHITE);
            unreadIndicator = new IndicatorWithPointData();
            unreadIndicator.mainTitle = "未读完";
            unreadIndicator.subTile = "0";

            indicatorData.add(unreadIndicator);
        } else {
            indicator.setLinePaintColor(Color.TRANSPARENT);
        }

        allIndicator = new IndicatorWithPointData();
        allIndicator.mainTitle = "全部";
        allIndicator.subTile = "0";
        indicatorData.add(allIndicator);

        indicator.setDataList(indicatorData);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public int getStatusbarBackgroundColor() {
        return getResources().getColor(R.color.color_E67527);
    }

    public void setAllBookNum(int num) {
        allBookNum = num;
        // The number becomes the subtitle text, so 12 shows as "12".
        allIndicator.subTile = num + "";
        indicator.notifyDataSetChanged();
    }

    /**
     * Only usable when the page opened with books, because unreadIndicator is created only in that
     * branch of initIndicator.
     */
    public void setUnReadoverBookNum(int num) {
        unReadOverBookNum = num;
        unreadIndicator.subTile = num + "";
        indicator.notifyDataSetChanged();
    }

    @Override
    protected void onLRequestSuccess(NRequest request, NResponse response) {

    }

    @Override
    protected void onLRequestFailed(NRequest request, String errorMsg) {

    }

    /**
     * Shares the activity's fragment list, and its position order matches the indicator tabs.
     */
    class BookrackPagerAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragments;

        public BookrackPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Returns null when the activity's list is empty; otherwise it returns the fragment at
            // that pager position.
            return fragments == null || MineBookrackActivity.this.fragments.size() <= 0 ? null : fragments.get(position);
        }

    }
}
