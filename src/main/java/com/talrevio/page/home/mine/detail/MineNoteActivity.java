/*
 * Shows every note grouped by category in a three-column grid, with an empty cover when there is
 * nothing to show. Each onResume requests the note list through MineRequests and shows a loading
 * dialog. onLRequestSuccess parses the reply into MineNoteFullData and passes it to showNotes.
 * showNotes flattens the categories into noteItems, which the adapter was built over, and then
 * notifies the adapter. A failed request shows the empty cover instead of the grid.
 */
package com.talrevio.page.home.mine.detail;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.talrevio.component.utils.ScreenUtils;
import com.talrevio.component.widget.SimpleTopbar;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.framework.injector.PageTrack;
import com.talrevio.page.home.mine.BaseImmersionActivity;
import com.talrevio.page.home.mine.common.MineRequests;
import com.talrevio.page.home.mine.common.adapter.MineAdapter;
import com.talrevio.page.home.mine.common.recyviewplugin.recyviewplugin.EdgeSpacingDecoration;
import com.talrevio.page.home.mine.data.BookPageTitleItemData;
import com.talrevio.page.home.mine.data.IMineBaseData;
import com.talrevio.page.home.mine.data.MineNoteFullData;
import com.talrevio.page.home.mine.data.MyNoteCategoryData;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.latteread3.android.R;

import java.util.ArrayList;
import java.util.List;

/*
    全部笔记页面
 */
@PageTrack(pageName = "my-note")
public class MineNoteActivity extends BaseImmersionActivity{

    @InjectView(R.id.mine_normal_topbar)
    SimpleTopbar topbar;
    @InjectView(R.id.recycleview_mine_note)
    RecyclerView recyclerView;
    @InjectView(R.id.linearlayout_minenote_cover)
    LinearLayout emptyCover;

    private GridLayoutManager layoutManager;
    private MineAdapter noteAdapter;
    /**
     * This is one flat list holding both category header items and note items; the adapter is
     * built over it, and showNotes refills it.
     */
    private List<IMineBaseData> noteItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_note);
        super.onCreate(savedInstanceState);

        initData();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        MineRequests.queryMineNoteList(getOkHttpService());

        showLoadingDialog();
    }

    private void initData(){

    }

    private void initViews(){

        initTitle();

        // recyclerview
        layoutManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false);
        noteAdapter = new MineAdapter(noteItems);
        // The decoration receives a 23 dp value converted to pixels as its second argument;
        // ScreenUtils does the conversion, so the spacing follows screen density.
        recyclerView.addItemDecoration(new EdgeSpacingDecoration(
                0, ScreenUtils.convertDp2Px(23.0F), 0, 0, 1));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(noteAdapter);
    }

    private void initTitle(){
        topbar.setMainTitle("全部笔记");
        // The subtitle shows "0" until a non-empty reply sets it to myNoteCount.
        topbar.setSubTitle("0");
    }

    private void showNotes(MineNoteFullData fullData) {
        // Content is shown only if there is at least one category; a null reply, a null list or an
        // empty list all show the empty cover.
        if (null != fullData && fullData.myNoteList != null && fullData.myNoteList.size() > 0){
            emptyCover.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            // The list is cleared only in this branch; the empty branch just hides the grid, so
            // old items stay in the list but cannot be seen.
            noteItems.clear();
            topbar.setSubTitle(""+fullData.myNoteCount);

            // Each category adds one BookPageTitleItemData header (name from txtwo, subtitle from
            // txtwoCount) followed by its notes. For example, two categories holding 2 and 0 notes
            // give four items: header, note, note, header.
            for(int i=0;i<fullData.myNoteList.size();i++){
                MyNoteCategoryData category = fullData.myNoteList.get(i);
                BookPageTitleItemData item = new BookPageTitleItemData();
                item.titleName = category.txtwo;
                item.subTitle = "" + category.txtwoCount;
                noteItems.add(item);
                if(category.myNoteList!=null&&category.myNoteList.size()>0){
                    noteItems.addAll(category.myNoteList);
                }
            }

            noteAdapter.notifyDataSetChanged();
        }
        else{
            emptyCover.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getStatusbarBackgroundColor() {
        return getResources().getColor(R.color.color_E67527);
    }

    @Override
    protected void onLRequestSuccess(NRequest request, NResponse response) {
        dismissLoadingDialog();
        // A null response or null result data changes nothing after the loading dialog is closed,
        // so the grid keeps its last content.
        if (null != response){
            if(response.getResultData() != null){
                String jsonString = response.getResultData();
                MineNoteFullData fullData = JSON.parseObject(jsonString, MineNoteFullData.class);

                showNotes(fullData);
            }
        }
    }

    @Override
    protected void onLRequestFailed(NRequest request, String message) {
        dismissLoadingDialog();
        // A failure hides the grid even if an earlier request had filled it.
        emptyCover.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }
}
