/*
 * Skill detail screen with three pages in a ViewPager: books, notes and collection. Tab labels
 * show counts through NumTextHelper. Each starts at 0, and the public update methods let other
 * code refresh a count. A title background is loaded by Picasso, with a fixed color when no image
 * is given. Each page the user enters is reported to TrackManager.
 */
package com.talrevio.page.home.khierarchy.skilldetail;

import android.app.Fragment;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrevio.component.utils.ScreenUtils;
import com.talrevio.framework.NActivity;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.page.home.khierarchy.skilldetail.data.collection.CollectionData;
import com.talrevio.page.home.khierarchy.skilldetail.fragment.SkillBookFragment;
import com.talrevio.page.home.khierarchy.skilldetail.fragment.SkillCollectionFragment;
import com.talrevio.page.home.khierarchy.skilldetail.fragment.SkillNoteFragment;
import com.talrevio.page.home.khierarchy.skilldetail.view.SkillViewPagerIndicator;
import com.talrevio.page.home.note.adapter.NoteFragmentAdapter;
import com.talrevio.services.track.TrackManager;
import com.talrevio.services.track2.TrackData;
import com.latteread3.android.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 技能库目录详情
 */
public class SkillDetailActivity extends NActivity {

    @InjectView(R.id.imageview_skill_detil)
    private ImageView backgroundImageView;

    /**
     * 技能名的背景
     */
    @InjectView(R.id.relativelayout_skill_detail_title)
    public View titleBarView;

    @InjectView(R.id.viewpager_skill_detail)
    private ViewPager viewPager;

    /**
     * 指示器
     */
    @InjectView(R.id.indicator_skill)
    private SkillViewPagerIndicator indicator;

    /**
     * 技能分类的名称
     */
    @InjectView(R.id.textview_skill_name)
    private TextView skillNameView;

    @InjectView(R.id.view_title_back)
    private View backView;

    private NoteFragmentAdapter pagerAdapter;
    private List<Fragment> fragments = new ArrayList<>();

    /**
     * Filled in initViews from tabIdRes with the same index. Index 0 is books, 1 is notes and 2 is
     * collection, which matches the fragment order.
     */
    private TextView tabViews[] = new TextView[3];
    private int tabIdRes[] = {
            R.id.textview_skill_indicator1,
            R.id.textview_skill_indicator2,
            R.id.textview_skill_indicator3,
    };

    public CollectionData collectionData;

    private boolean firstResume = true;

    /**
     * May be null. In that case the skill name is left unset.
     */
    public Bundle intentExtras;

    /**
     * Kept in a field so the Picasso target stays strongly reachable until its callback runs.
     * Picasso holds targets only weakly.
     */
    TitleBackgroundTarget titleTarget = new TitleBackgroundTarget();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate. initViews, which runs afterwards, uses the
        // @InjectView fields such as viewPager and skillNameView without looking them up.
        setContentView(R.layout.activity_skill_detail);

        super.onCreate(savedInstanceState);

        setStatusbarBackgroundColor(Color.parseColor("#5594A8"));

        intentExtras = getIntent().getExtras();

        initViews();
    }

    private void initViews() {
        initViewPager();

        indicator = (SkillViewPagerIndicator) findViewById(R.id.indicator_skill);
        indicator.setViewPager(viewPager);

        for (int i = 0; i < tabViews.length; ++i) {
            tabViews[i] = (TextView) findViewById(tabIdRes[i]);
        }

        // All three tabs start at 0 and show, for example, "书 0" until an update method sets the
        // real count.
        NumTextHelper.setNumStringToText(tabViews[0], "书", 0);
        NumTextHelper.setNumStringToText(tabViews[1], "笔记", 0);
        NumTextHelper.setNumStringToText(tabViews[2], "收藏", 0);

        if (intentExtras != null) {
            skillNameView.setText(intentExtras.getString("KEY_TXTWONAME"));
        }

        //修改背景的高度，是其满足 屏幕宽度3分之一的高度
        titleBarView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams lp = titleBarView.getLayoutParams();
                lp.height = ScreenUtils.getScreenWidth() / 3;
                titleBarView.setLayoutParams(lp);
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (firstResume) {
            firstResume = false;
        }
    }

    /**
     * 更新书的数量
     */
    public void updateAllBookTab(int num) {
        NumTextHelper.setNumStringToText(tabViews[0], "书", num);
    }

    /**
     * 更新笔记的数量
     *
     * @param num
     */
    public void updateAllNoteTab(int num) {
        NumTextHelper.setNumStringToText(tabViews[1], "笔记", num);
    }

    /**
     * 更新收藏tab
     *
     * @param num
     */
    public void updateCollectionTab(int num) {
        NumTextHelper.setNumStringToText(tabViews[2], "收藏", num);
    }

    public void updateTitleBackground(String titleBackground) {
        // A null or empty URL skips loading and shows the fallback color directly.
        if (!TextUtils.isEmpty(titleBackground)) {
            // The target is also stored as the title view's tag. The callbacks clear this tag once
            // a result arrives.
            titleBarView.setTag(titleTarget);
            Picasso.with(this).load(titleBackground).into(titleTarget);
        } else {
            backgroundImageView.setBackgroundColor(Color.parseColor("#5594A8"));
        }
    }

    private void initFragments() {
        fragments.add(new SkillBookFragment());
        fragments.add(new SkillNoteFragment());
        fragments.add(new SkillCollectionFragment());
    }

    private void initViewPager() {
        initFragments();
        pagerAdapter = new NoteFragmentAdapter(getFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 keeps all three fragments alive, whichever page is showing.
        viewPager.setOffscreenPageLimit(3);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                trackPageEnter(i);

                // Page 2 is the collection fragment. Any exception from the cast or the call is
                // swallowed, so page switching keeps working.
                if (i == 2) {
                    //切换到收藏tab上，判断是否需要添加点击埋点上报
                    try {
                        SkillCollectionFragment collectionPage = (SkillCollectionFragment) fragments.get(2);
                        collectionPage.isNeedAddPageTrackData();
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // The page-change listener does not fire for the page shown first, so page 0 is reported
        // here by hand.
        trackPageEnter(0);
    }

    private void trackPageEnter(int pageNum) {
        TrackData trackData = TrackData.generatorTrackData();
        trackData.type = 0;   //进入
        Map<String, Object> params = new HashMap<>();
        // Pages 0 and 1 have their own names. Every other index, not only 2, is reported as the
        // collection page.
        if (pageNum == 0) {
            params.put("pageName", "zstx-lmxq-book");
        } else if (pageNum == 1) {
            params.put("pageName", "zstx-lmxq-ll");
        } else {
            params.put("pageName", "zstx-lmxq-collection");
        }

        params.put("action", "enter");
        trackData.setData(params);
        TrackManager.getInstance().addTrackData(trackData);
    }

    /**
     * Picasso callback for the title background. It does nothing once backgroundImageView is null,
     * and clears the title tag after either outcome.
     */
    class TitleBackgroundTarget implements Target {

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            if (backgroundImageView != null) {
                backgroundImageView.setBackground(new BitmapDrawable(bitmap));
                // The status bar takes the color of the image's top-left pixel, so it blends with
                // the loaded background.
                setStatusbarBackgroundColor(bitmap.getPixel(0, 0));
                titleBarView.setTag(null);
            }

        }

        @Override
        public void onBitmapFailed(Drawable drawable) {
            if (backgroundImageView != null) {
                backgroundImageView.setBackgroundColor(Color.parseColor("#5594A8"));
                titleBarView.setTag(null);
            }
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {
        }
    }

}
