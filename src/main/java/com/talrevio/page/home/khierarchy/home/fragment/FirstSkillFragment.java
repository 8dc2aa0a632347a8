/*
 * Shows the first page of the hierarchy screen, using the data at index 0 of the host
 * KHierarchyActivity. The fragment owns three lists that a SkillAdapter built with pageType 1
 * renders as a recommend row, skill rows and detail rows. onViewCreated builds the adapter. It
 * fills the lists at once when the host already has data; otherwise it shows the loading view with
 * two blank recommend entries. Later data arrives through onDataChange, which refills the lists
 * via refreshData. onSelected turns the circle animation on only for the first selection.
 */
package com.talrevio.page.home.khierarchy.home.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talrevio.component.widget.LoadingView;
import com.talrevio.framework.NFragment;
import com.talrevio.framework.injector.InjectNEvent;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.page.home.khierarchy.home.KHierarchyActivity;
import com.talrevio.page.home.khierarchy.home.list.SkillAdapter;
import com.talrevio.page.home.khierarchy.home.callback.HierarchyMainListCallback;
import com.talrevio.page.home.khierarchy.home.click.HierarchyDataListener;
import com.talrevio.page.home.khierarchy.home.data.HierarchyDataDetail;
import com.talrevio.page.home.khierarchy.home.data.RecommendData;
import com.talrevio.page.home.khierarchy.home.data.SkillData;
import com.talrevio.page.home.khierarchy.home.data.SkillData1;
import com.latteread3.android.R;

import java.util.ArrayList;
import java.util.List;

@InjectNEvent(channel = InjectNEvent.Channel.Self)
public class FirstSkillFragment extends NFragment implements HierarchyDataListener {

    @InjectView(R.id.recycleview_vskill)
    RecyclerView recyclerView;

    @InjectView(R.id.loadingview_vskill)
    LoadingView loadingView;

    HierarchyMainListCallback presenter;
    KHierarchyActivity hostActivity;
    private HierarchyDataDetail hierarchyData;
    private SkillAdapter adapter;

    private List<RecommendData> recommendList = new ArrayList<>();
    private List<SkillData> skillList = new ArrayList<>();
    private List<SkillData1> skillDetailList = new ArrayList<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The host is read before super.onCreate. If the activity is not a KHierarchyActivity,
        // this cast throws ClassCastException.
        hostActivity = (KHierarchyActivity) getActivity();
        super.onCreate(savedInstanceState);
        presenter = new HierarchyMainListCallback(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Index 0 picks this page's data; null or empty data leaves setupAdapter in its loading
        // state.
        hierarchyData = hostActivity.getHierarchyDataDetailByIndex(0);
        setupAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View contentView = inflater.inflate(R.layout.fragment_hierarchy_vskill, null);
        return contentView;
    }

    private void setupAdapter() {
        recommendList.clear();
        skillDetailList.clear();
        skillList.clear();
        loadingView.showLoading();
        adapter = new SkillAdapter(recommendList, skillList, skillDetailList, getChannelID(),
                getActivity(), 1,"zstx_zyjn");
        // With no data yet, two blank RecommendData entries give the recommend row something to
        // bind, and loading stays visible.
        if (hierarchyData == null || hierarchyData.isEmpty()) {
            recommendList.add(new RecommendData());
            recommendList.add(new RecommendData());
        } else {
            loadingView.hide();
            refreshData();
        }
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void refreshData() {
        loadingView.hide();
        // All three lists are cleared first, so repeated calls replace the contents rather than
        // append.
        recommendList.clear();
        skillList.clear();
        skillDetailList.clear();
        recommendList.addAll(hierarchyData.todayRecommendTwoBooks);
        skillList.addAll(hierarchyData.interestTxtwo);
        if (hierarchyData.unInterestTxtwo != null) {
            // The size is taken before any padding. The list was just cleared and refilled, so
            // this also equals skillDetailList's size, and size - 1 and size - 2 index its last
            // two items.
            int skillDetailSize = hierarchyData.unInterestTxtwo.size();
            int lastLine = skillDetailSize % 4;
            skillDetailList.addAll(hierarchyData.unInterestTxtwo);

            for (SkillData1 data1 : skillDetailList) {
                data1.show = true;
            }
            // avoid a single item in the last row: pad with a placeholder so the last two items share a row
            if (lastLine == 1 && skillDetailSize > 4) {
                // Example with 9 items: rows are four wide, so the last row would hold one item.
                // Items 7 and 8 are removed, a placeholder built with false goes in at index 7,
                // and the clones follow at 8 and 9. This gives the rows 0-3, then 4-6 plus the
                // placeholder, then 8-9. Requiring more than 4 items also keeps index
                // skillDetailSize - 2 valid.
                SkillData1 sk2 = skillDetailList.get(skillDetailSize - 2).clone();
                SkillData1 sk1 = skillDetailList.get(skillDetailSize - 1).clone();
                skillDetailList.remove(skillDetailList.size() - 1);
                skillDetailList.remove(skillDetailList.size() - 1);
                skillDetailList.add(new SkillData1(false));
                skillDetailList.add(sk2);
                skillDetailList.add(sk1);
            }
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onDataChange(HierarchyDataDetail detail) {
        // A null recyclerView means the view is not built yet, so the update is dropped;
        // onViewCreated later reads index 0 from the host. A null or empty detail never replaces
        // data already shown.
        if (recyclerView == null || detail == null || detail.isEmpty()) {
            return;
        }
        hierarchyData = detail;
        refreshData();
    }

    private boolean firstShow = true;

    @Override
    public void onSelected() {
        if (adapter == null || recyclerView == null) {
            return;
        }
        // The first selection passes true and every later one passes false. All rows are then
        // rebound so the holders see the new flag.
        adapter.setShowCircleAnim(firstShow);
        if (firstShow) {
            firstShow = false;
        }
        adapter.notifyDataSetChanged();
    }
}
