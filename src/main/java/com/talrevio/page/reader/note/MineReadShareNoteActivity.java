/*
 * Shows a book's shared notes in two swipeable tabs, line notes first and book notes second, under
 * a titled top bar. onCreate sets the layout, reads the book name and id from the intent, builds
 * the indicator tabs and the two fragments in matching order, and binds them through a ViewPager.
 * It then sends two requests for the book id: a MyNoteRequest with this activity as callback and a
 * MaterialListByBook without one. The success and failure callbacks do nothing here.
 */
package com.talrevio.page.reader.note;

import android.app.Fragment;
import android.app.FragmentManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.talrevio.component.widget.SimpleTopbar;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.page.home.khierarchy.skilldetail.data.note.NoteDetail;
import com.talrevio.page.home.knowledge.adapter.BaseFragmentPagerAdapter;
import com.talrevio.page.home.mine.BaseImmersionActivity;
import com.talrevio.page.home.note.material.list.MaterialListByBook;
import com.talrevio.page.reader.data.IndicatorWithPointData;
import com.talrevio.page.reader.note.api.MyNoteRequest;
import com.talrevio.page.reader.viewholder.MoWithPointViewPagerIndicator;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.latteread3.android.R;

import java.util.ArrayList;
import java.util.List;

public class MineReadShareNoteActivity extends BaseImmersionActivity {

    @Override
    public int getStatusbarBackgroundColor() {
        return getResources().getColor(R.color.color_E67527);
    }

    @InjectView(R.id.mine_simple_topbar)
    SimpleTopbar topbar;

    @InjectView(R.id.viewpagerindicator_mineread_sharenote)
    MoWithPointViewPagerIndicator indicator;

    @InjectView(R.id.viewpager_mineread_sharenote)
    ViewPager viewPager;

    private String bookName;
    private String bookId;
    private List<Fragment> fragments;
    private List<IndicatorWithPointData> indicatorDataList;
    private IndicatorWithPointData lineNoteTab;
    private IndicatorWithPointData bookNoteTab;
    public List<NoteDetail> lineNoteDetails = new ArrayList<>();
    public List<NoteDetail> bookNoteDetails = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content view is set before super.onCreate, so whatever the superclass does during
        // onCreate already sees the inflated layout.
        setContentView(R.layout.activity_mine_sharereadnote);
        super.onCreate(savedInstanceState);
        readIntentExtras();
        setupViews();

        // Both requests use bookId, so readIntentExtras has to run before them.
        getOkHttpService().request(new MyNoteRequest().setBookId(bookId),this);
        getOkHttpService().request(new MaterialListByBook().setBookId(bookId));


        indicator.setLineRatio(0.65f);
    }

    private void readIntentExtras() {
        // Either field is null when the launching intent lacks that extra.
        bookName = getIntent().getStringExtra("KEY_BOOKNAME");
        bookId = getIntent().getStringExtra("KEY_BOOKID");
    }

    private void setupViews() {
        // The indicator gets its tab data before setViewPager binds it. The fragments are added in
        // the same order as the tabs, so tab 0 pairs with the line-note fragment and tab 1 with
        // the book-note fragment.
        setupIndicator();
        setupTopbar();
        MineShareLineNoteFragment lineNoteFragment = MineShareLineNoteFragment.newInstance(bookId);
        MineShareBookNoteFragment bookNoteFragment = MineShareBookNoteFragment.newInstance(bookId);
        fragments = new ArrayList<>();
        fragments.add(lineNoteFragment);
        fragments.add(bookNoteFragment);
        FragmentManager fragmentManager = getFragmentManager();
        ShareNotePagerAdapter shareNotePagerAdapter = new ShareNotePagerAdapter(fragmentManager, fragments);
        viewPager.setAdapter(shareNotePagerAdapter);
        indicator.setViewPager(viewPager);
        indicator.setTitleColor(Color.parseColor("#E67527"));
        indicator.notifyDataSetChanged();
        // Puts the indicator into the first-tab state to match the pager's starting page.
        indicator.onPageSelected(0);
    }

    private void setupTopbar() {
        topbar.setStyle(false);
        topbar.setLeftArrowIcon(getResources().getDrawable(R.drawable.ic_close));
        topbar.setMainTitle(bookName);
        topbar.setRightText("");
        topbar.setStyleWhite();
        // This call receives a colour resource id, not a resolved colour value.
        topbar.setMainTitleTextColor(R.color.color_666666);
    }

    private void setupIndicator() {
        indicator.setShowPoint(false);
        indicatorDataList = new ArrayList<>();
        lineNoteTab = new IndicatorWithPointData();
        lineNoteTab.mainTitle = "共读划线笔记";
        bookNoteTab = new IndicatorWithPointData();
        bookNoteTab.mainTitle = "共读读书笔记";
        indicatorDataList.add(lineNoteTab);
        indicatorDataList.add(bookNoteTab);
        // The same hex value is used for the underline, the active tab and the pager title colour.
        indicator.setDataList(indicatorDataList);
        indicator.setBackgroundColor(Color.WHITE);
        indicator.setLinePaintColor(Color.parseColor("#E67527"));
        indicator.setCanActive(true);
        indicator.setActiveColor(Color.parseColor("#E67527"));
        indicator.setNonActiveColor(Color.parseColor("#5B5B5B"));
    }

    /**
     * Serves the activity's fragment list by position. A null list reports zero pages, and getItem
     * returns null for a null or empty list.
     */
    private class ShareNotePagerAdapter extends BaseFragmentPagerAdapter {
        List<Fragment> fragments;

        public ShareNotePagerAdapter(FragmentManager fm, List<Fragment> fragmentList) {
            super(fm);
            fragments = fragmentList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments == null || fragments.isEmpty() ? null : fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments == null ? 0 : fragments.size();
        }
    }

    @Override
    protected void onLRequestSuccess(NRequest nRequest, NResponse nResponse) {

    }

    @Override
    protected void onLRequestFailed(NRequest nRequest, String error) {

    }
}
