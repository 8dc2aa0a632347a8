/*
 * Hosts a three-page ViewPager of collection lists, with a sliding indicator and three tab labels
 * that show counts. When the view is created it reads the id from the host activity's extras, sets
 * every count to zero, builds the pages and indicator, and then requests collection data. A result
 * is stored on the activity's collectionData field, every page is told that data changed, and the
 * tab counts are updated if the result is non-null. Page-view events are recorded when the user
 * selects a page and when the host calls isNeedAddPageTrackData.
 */
package com.talrevio.page.home.khierarchy.skilldetail.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talrevio.component.utils.ScreenUtils;
import com.talrevio.framework.NFragment;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.page.home.khierarchy.skilldetail.NumTextHelper;
import com.talrevio.page.home.khierarchy.skilldetail.SkillDetailActivity;
import com.talrevio.page.home.khierarchy.skilldetail.api.SkillDetailApi;
import com.talrevio.page.home.khierarchy.skilldetail.api.listener.CollectionListener;
import com.talrevio.page.home.khierarchy.skilldetail.data.collection.CollectionData;
import com.talrevio.page.home.khierarchy.skilldetail.scroll.DataChangeListener;
import com.talrevio.page.home.khierarchy.skilldetail.view.SkillViewPagerIndicator;
import com.talrevio.page.home.note.adapter.NoteFragmentAdapter;
import com.talrevio.services.track.TrackManager;
import com.talrevio.services.track2.TrackData;
import com.latteread3.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SkillCollectionFragment extends NFragment implements SkillCollectionCallback {

    /**
     * Read from the activity's extras in onViewCreated; it falls back to an empty string when the
     * activity has no extras.
     */
    public String bookTxtwoId;

    @InjectView(R.id.viewpager_skill_colletcion)
    private ViewPager viewPager;
    @InjectView(R.id.indicator_skill_collection)
    private SkillViewPagerIndicator indicator;

    @InjectView(R.id.textview_skill_collection_tab1)
    private TextView bookTabText;
    @InjectView(R.id.textview_skill_collection_tab2)
    private TextView knowledgeTabText;
    @InjectView(R.id.textview_skill_collection_tab3)
    private TextView materialTabText;

    private NoteFragmentAdapter pagerAdapter;
    /**
     * Page order fixes the tracking names: 0 book, 1 small knowledge, 2 material.
     */
    private List<Fragment> pages;

    private SkillDetailActivity activity;

    private CollectionListener collectionCallback;

    // 屏幕宽度
    private int screenWidth;

    private SkillDetailApi collectionLoader;

    private boolean firstLoad;

    public SkillCollectionFragment(){
        super();
        screenWidth = ScreenUtils.getScreenWidth();
        pages = new ArrayList<Fragment>();
        collectionLoader = new SkillDetailApi();
        firstLoad = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Stored before super.onCreate; later steps read intentExtras and collectionData through
        // this reference.
        activity = (SkillDetailActivity) getActivity();
        super.onCreate(savedInstanceState);
        collectionCallback = new CollectionListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_skillcollection,null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bookTxtwoId = activity.intentExtras == null?"":activity.intentExtras.getString("KEY_TXTWOID");
        // Labels start at zero so the tabs show text before the request completes.
        NumTextHelper.setNumStringToText(bookTabText,"书",0);
        NumTextHelper.setNumStringToText(knowledgeTabText, "小知识", 0);
        NumTextHelper.setNumStringToText(materialTabText, "有料", 0);

        // The pager must be set up before the indicator, because setViewPager attaches the
        // indicator to the adapter-backed pager.
        setupPager();
        setupIndicator();

        collectionLoader.queryCollectionData(bookTxtwoId, collectionCallback);
    }

    /**
     * 初始化指示器
     */
    private void setupIndicator() {
        indicator.setTriangleColor(Color.WHITE);
        // On a 1080 px wide screen this is 216 + 108 = 324 px, minus 4 dp converted to pixels.
        indicator.setInitTranslationX(screenWidth / 5 + screenWidth / 5 / 2 - ScreenUtils.convertDp2Px(4.0f));
        indicator.setMaxScrollLen(ScreenUtils.getScreenWidth() / 5);
        indicator.setValidChildCount(5);
        indicator.setViewPager(viewPager);
    }

    private void setupPager() {
        // Cleared first so a recreated view does not append a second set of pages.
        pages.clear();
        pages.add(new CollectionBookFragment());
        pages.add(new CollectionKnowledgeFragment());
        pages.add(new CollectionMaterialNoteFragment());
        pagerAdapter = new NoteFragmentAdapter(getChildFragmentManager(), pages);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Only actual page changes are recorded; the initial page is not recorded here.
                trackPageView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    public void onQueryCollectionData(CollectionData collectionData){
        // Assigned even when null, before notifying the pages.
        activity.collectionData = collectionData;

        // Each page is cast to DataChangeListener, so every page added in setupPager must
        // implement it or the cast throws.
        for (int i = 0; i < pages.size(); i++) {
            ((DataChangeListener) pages.get(i)).onDataChange();
        }

        // A null result leaves the tab counts at their previous values, which start at zero.
        if( collectionData != null){
            NumTextHelper.setNumStringToText(bookTabText,"书",collectionData.myCollectBookCount);
            NumTextHelper.setNumStringToText(knowledgeTabText, "小知识", collectionData.myCollectLKCount);
            NumTextHelper.setNumStringToText(materialTabText, "有料", collectionData.myCollectMaterialCount);
        }

    }

    /**
     * 埋点--页面浏览
     * @param position
     */
    private void trackPageView(int position) {

        TrackData trackData = TrackData.generatorTrackData();
        trackData.type = 0;
        Map<String,Object> map = new HashMap<String, Object>();

        // Any position other than 0 or 1 is recorded as the third page.
        if(position == 0){
            map.put("pageName","zstx-collect-book");
        } else if(position == 1){
            map.put("pageName","zstx_collect-xzs");
        } else {
            map.put("pageName","zstx_collect-ll");
        }

        map.put("action","enter");
        trackData.setData(map);
        TrackManager.getInstance().addTrackData(trackData);
    }

    public void isNeedAddPageTrackData() {
        // Guards against calls made while the fragment is detached or before its pager is
        // available; it then records whichever page is currently showing.
        if(isAdded() && viewPager != null) {
            int position = viewPager.getCurrentItem();
            trackPageView(position);
        }
    }
}
