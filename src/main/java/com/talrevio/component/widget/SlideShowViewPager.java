/*
 * A FrameLayout wraps a ViewPager and a row of dot indicators. Content comes either as ready-made
 * views through setViewList or as image URLs through setViewSrcList, which makes one ImageView per
 * URL and loads it with Picasso. Both rebuild the dots and install a new adapter. The page-change
 * listener marks the selected page's dot white and the rest grey. Dot size and spacing are read
 * when the dots are built, so set them before the content.
 */
package com.talrevio.component.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.latteread3.android.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class SlideShowViewPager extends FrameLayout {
    private ViewPager viewPager;//轮播区
    private LinearLayout indicatorLayout;//指示器区

    private View rootView;

    //指示器参数
    private int indicatorBottom;//指示器区域距离底部
    private int indicatorSpacing;//指示器点间间距
    private int indicatorSize;//指示器大小

    private List<View> viewList = new ArrayList<View>();
    private List<TextView> indicatorViews = new ArrayList<TextView>();
    private List<String> srcList;

    private int duration;//播放间隔

    public SlideShowViewPager(Context context) {
        this(context, null);
    }

    public SlideShowViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideShowViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaults();
        initViews();
    }

    /**
     * 初始化默认参数
     */
    private void initDefaults() {
        indicatorBottom = dpToPx(7);
        indicatorSpacing = dpToPx(4);
        indicatorSize = dpToPx(7);

        duration = 1000;
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        // With this as root the layout is attached directly and rootView is this view; clearing
        // first leaves no earlier children.
        removeAllViews();
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.view_slideshow, this);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager_slideshow);
        indicatorLayout = (LinearLayout) rootView.findViewById(R.id.linearlayout_slideshow_indicate);
    }

    /**
     * 设置指示栏距离底部距离(默认:7dp)
     *
     * @param indicateBootom 指示器距离底部的距离
     */
    public void setIndicateBootom(float indicateBootom) {
        this.indicatorBottom = (int) indicateBootom;
    }

    /**
     * 设置指示器点间距
     *
     * @param px 指示栏间距
     */
    public void setIndicateSpace(float px) {
        // Unlike setIndicateSize, the argument is taken as pixels and truncated, not converted
        // from dp.
        this.indicatorSpacing = (int) px;
    }

    /**
     * 设置指示器的大小（取两者中较小的值）;未设置的话默认为7dp
     *
     * @param normalSize 默认大小
     * @param currentSize 当前大小
     */
    public void setIndicateSize(float normalSize, float currentSize) {
        int normalPx = dpToPx(normalSize);
        int currentPx = dpToPx(currentSize);
        // Only the smaller value is kept, so every dot shares one size: setIndicateSize(7, 10)
        // gives the pixel value of 7 dp.
        indicatorSize = normalPx < currentPx ? normalPx : currentPx;
    }

    /**
     * 设置轮播间隔（单位毫秒）
     *
     * @param duration 轮播间隔
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * 设置轮播内容view链表
     *
     * @param mViewList 轮播内容view链表
     */
    public void setViewList(List<View> mViewList) {
        // A null or empty list is ignored and the current pages stay.
        if (mViewList != null && mViewList.size() > 0) {
            this.viewList.clear();
            // The views are copied into the field list that the adapter then holds, so later
            // changes to the caller's list do not reach the pager.
            this.viewList.addAll(mViewList);
            setupIndicators(viewList);
            setupPager();
            requestLayout();
        }
    }


    /**
     * 设置轮播内容
     *
     */
    private void setupPager() {
        viewPager.setAdapter(new ImagePagerAdapter(viewList));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Dot i turns white when i is the selected position and grey otherwise, matching
                // the initial state where dot 0 is white.
                for (int i = 0; i < indicatorViews.size(); i++) {
                    indicatorViews.get(i).setBackground(getResources().getDrawable((i == position ?
                            R.drawable.circle_bg_white : R.drawable.circle_bg_gray)));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 制作指示器
     *
     */
    private void setupIndicators(List<View> mViewList) {
        indicatorViews.clear();
        indicatorLayout.removeAllViews();
        for (int i = 0; i < mViewList.size(); i++) {
            TextView mIndicatorIcon = new TextView(getContext());
            // Only the first dot has no left margin, so spacing falls only between dots: three 7
            // dp dots with 4 dp spacing make a 3 x 7 + 2 x 4 = 29 dp row.
            if (i == 0) {//默认指示器
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
                layoutParams.setMargins(0, 0, 0, 0);
                mIndicatorIcon.setLayoutParams(layoutParams);
                mIndicatorIcon.setBackground(getResources().getDrawable(R.drawable.circle_bg_white));
            } else {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
                layoutParams.setMargins(indicatorSpacing, 0, 0, 0);
                mIndicatorIcon.setLayoutParams(layoutParams);
                mIndicatorIcon.setBackground(getResources().getDrawable(R.drawable.circle_bg_gray));
            }
            indicatorViews.add(mIndicatorIcon);
            indicatorLayout.addView(mIndicatorIcon);
        }
    }

    private int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 7 dp at density 1.5 gives 10.5
        // + 0.5 = 11 px.
        return (int) (dp * getResources().getDisplayMetrics().density + .5f);
    }

    /**
     * 设置轮播图
     *
     * @param viewSrcList 轮播内容图片网址链接表
     */
    public void setViewSrcList(List<String> viewSrcList) {
        this.srcList = viewSrcList;
        // Null or empty input keeps the current pages, though srcList has already been replaced.
        if (srcList != null && srcList.size() > 0) {
            viewList.clear();
            for (int i = 0; i < srcList.size(); i++) {
                ImageView imageView = new ImageView(getContext());
                // Picasso loads each URL asynchronously, so a page can be blank until its image
                // arrives.
                Picasso.with(getContext()).load(srcList.get(i)).into(imageView);
                viewList.add(imageView);
            }
            setupIndicators(viewList);
            setupPager();
            requestLayout();
        }
    }

    class ImagePagerAdapter extends PagerAdapter {
        List<View> views;

        public ImagePagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views == null ? 0 : views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Pages are the views themselves, so instantiateItem returns the view it adds and
            // identity decides the match.
            return view == o;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object view) {
            // Removes the page view that instantiateItem added once the pager releases that
            // position.
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }
    }
}
