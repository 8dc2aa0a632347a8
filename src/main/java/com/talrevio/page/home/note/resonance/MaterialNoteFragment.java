/*
 * Shows a pull-to-refresh, paged list of material notes and a group of top materials in a
 * RecyclerView, with a footer row that reports the loading state. At view creation it restores
 * both lists, the next page index and the first visible position from a JSON cache written in
 * onDestroy. Otherwise it asks NoteService for page 0. Query results arrive as a
 * QueryMaterialListEvent on the main thread, which merges the page into the list, advances
 * queryIndex and sets the footer state. Scrolling drives both load-more and the indicator title's
 * alpha. Click events open the detail, share and comment pages, and results from the share and
 * comment pages copy counters back onto the matching item.
 */
package com.talrevio.page.home.note.resonance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.talrevio.component.router.Router;
import com.talrevio.component.utils.ToastUtils;
import com.talrevio.component.widget.InfoDialog;
import com.talrevio.component.widget.LoadingView;
import com.talrevio.component.widget.recycleview.EndlessScrollListener;
import com.talrevio.component.widget.recycleview.FooterAdapter;
import com.talrevio.component.widget.recycleview.LoadingFooter;
import com.talrevio.framework.NFragment;
import com.talrevio.framework.injector.InjectNEvent;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.framework.injector.PageTrack;
import com.talrevio.page.home.knowledge.KnowledgeActions;
import com.talrevio.page.home.knowledge.event.OperatorEvent;
import com.talrevio.page.home.note.NoteService;
import com.talrevio.page.home.note.adapter.NoteMaterialAdapter;
import com.talrevio.page.home.note.activity.NoteCommentActivity;
import com.talrevio.page.home.note.activity.NoteMaterialDetailActivity;
import com.talrevio.page.home.note.activity.NoteShareActivity;
import com.talrevio.page.home.note.data.MaterialData;
import com.talrevio.page.home.note.data.NoteMaterialData;
import com.talrevio.page.home.note.data.TopMaterialData;
import com.talrevio.page.home.note.event.CouponViewClickEvent;
import com.talrevio.page.home.note.event.NoteShareClickEvent;
import com.talrevio.page.home.note.event.NoteShareEvent;
import com.talrevio.page.home.note.event.QueryMaterialListEvent;
import com.talrevio.page.home.note.event.ViewPagerClickEvent;
import com.talrevio.page.home.note.event.comment.CommentClickEvent;
import com.talrevio.page.home.note.view.ViewPagerIndicator;
import com.talrevio.sdk.log.Logger;
import com.talrevio.services.cache.CacheManager;
import com.talrevio.services.track.TrackManager;
import com.talrevio.services.track2.TrackData;
import com.latteread3.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@InjectNEvent(channel = InjectNEvent.Channel.Self)
@PageTrack(pageName = "ll")
public class MaterialNoteFragment extends NFragment {

    @InjectView(R.id.recycleview_note_content)
    private RecyclerView recyclerView;

    @InjectView(R.id.loadingview_metarial)
    private LoadingView loadingView;

    @InjectView(R.id.swiperefreshlayout_note_material)
    private SwipeRefreshLayout refreshLayout;

    /**
     * Assigned from outside this class and may be null; updateTitleAlpha does nothing until it is
     * set.
     */
    public ViewPagerIndicator indicator;

    private NoteMaterialAdapter adapter;
    private FooterAdapter footerAdapter;

    /**
     * Display order of the paged items; after each merge no incoming item repeats a materialid
     * that was already in the list.
     */
    private List<MaterialData> materialList = new ArrayList<>();
    /**
     * Replaced as a whole only when a response carries a non-empty top list; an empty or missing
     * one keeps the old contents.
     */
    private List<TopMaterialData> topMaterialList = new ArrayList<>();

    private int scrollDy = 0;
    /**
     * Pixel distance over which the title alpha ramps from 0 to 1; a first-item offset of 150
     * gives 150 / 300 = 0.5.
     */
    private int titleScrollRange = 300;

    /**
     * Page number sent as a string with the next query; 0 means the next response clears the list
     * first, and each non-empty page adds one.
     */
    private int queryIndex = 0;

    /**
     * Both the share page and the comment page are started with this value (1), so both results
     * reach the branch in onActivityResult.
     */
    private int requestCode = 1;

    /**
     * Set when a detail or share page is opened; consumed the next time the fragment becomes
     * visible in onHiddenChanged.
     */
    private boolean pendingRefresh = false;

    private final int startPage = 1;

    private int initialOffset = 0;

    /**
     * Item-count threshold: more than 3 items sets the footer to Normal, and fewer than 3 turns a
     * TheEnd footer into NoThing; exactly 3 triggers neither.
     */
    private int minItemCount = 3;

    /**
     * Adapter position saved in onDestroyView and restored in loadInitialData; onScrolled also
     * reads it to finish a pending scroll.
     */
    private int firstVisiblePosition = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container,savedInstanceState);

        View contentView = inflater.inflate(R.layout.fragment_note_material, null);

        return contentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initViews must run first because loadInitialData notifies the adapter and drives
        // refreshLayout, which are set up there.
        initViews();

        loadInitialData();
    }

    @Override
    public void onDestroyView() {

        // Reads the position while the RecyclerView still exists, so the next view creation can
        // scroll back to it.
        firstVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        NoteService.saveFirstVisibleItem(firstVisiblePosition);

        super.onDestroyView();
    }

    @Override
    public void onDestroy() {

        NoteMaterialData nmd = new NoteMaterialData();

        nmd.materialList = materialList;
        nmd.topMaterialList = topMaterialList;

        // Both lists are stored as one NoteMaterialData JSON string under the same keys that
        // loadInitialData reads.
        CacheManager.saveCacheData("material", "note.info", JSONObject.toJSONString(nmd));

        // Kept alongside the cached list so that paging continues after the last cached page
        // instead of starting again at 0.
        NoteService.saveMaterialQueryIndex(queryIndex);

        log("saveMaterialIndex:"+queryIndex);

        // References are dropped only after the state above has been written out.
        footerAdapter = null;
        adapter = null;
        indicator = null;
        loadMoreListener = null;

        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        log("onActivityResult():");
        super.onActivityResult(requestCode, resultCode, data);

        // Any other request code, a null intent or an intent without extras is ignored.
        if (requestCode == this.requestCode && data != null && data.getExtras() != null) {
            Bundle bundle = data.getExtras();

            if (bundle.containsKey("KEY_NOTE_MATERIAL")) {
                MaterialData md = bundle.getParcelable("KEY_NOTE_MATERIAL");

                if (md != null) {

                    // Linear search by materialid; on the first match only the like, collect,
                    // comment and share flags and counters are copied, and the loop stops.
                    int i = -1;

                    for (i = 0; i < materialList.size(); ++i) {

                        MaterialData data1 = materialList.get(i);

                        if (data1.materialid != md.materialid) {
                            continue;
                        }

                        Logger.info("MaterialNoteFragment", "hit:" + md.toString());

                        data1.isZan = md.isZan;
                        data1.isCollect = md.isCollect;
                        data1.zanCount = md.zanCount;
                        data1.collectCount = md.collectCount;
                        data1.commentCount = md.commentCount;
                        data1.shareCount = md.shareCount;
                        data1.isShare = md.isShare;
                        data1.isComment = md.isComment;

                        break;


                    }

                    // Runs whether or not a match was found; the notify goes through footerAdapter
                    // because it wraps adapter and is what the RecyclerView holds.
                    adapter.updateShareData();
                    footerAdapter.notifyDataSetChanged();

                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Refreshes only on becoming visible, and only once per opened detail or share page.
        if (!hidden) {
            if (pendingRefresh) {
                pendingRefresh = false;
                adapter.updateShareData();
                footerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The loading view and the list are shown in turn, never both at once.
     */
    private void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showLoading();
        recyclerView.setVisibility(View.GONE);
    }

    private void showContentView() {
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void loadInitialData() {

        // JSON previously written by onDestroy; may be empty on first run.
        String data2 = CacheManager.getCacheData("material", "note.info");

        boolean forceRefresh = false;

        if(getArguments() != null){
            // A true "forceRefresh" argument skips the cache entirely, so the lists stay empty and
            // the query below runs.
            forceRefresh = getArguments().getBoolean("forceRefresh",false);
        }

        if (!forceRefresh && !TextUtils.isEmpty(data2)) {
            try {
                NoteMaterialData nmd = JSONObject.parseObject(data2, NoteMaterialData.class);

                if (nmd != null) {

                    // Items are appended to the existing lists rather than replacing them, keeping
                    // the instances shared with the adapter.
                    if (nmd.materialList != null && !nmd.materialList.isEmpty()) {
                        materialList.addAll(nmd.materialList);
                    }

                    if (nmd.topMaterialList != null && !nmd.topMaterialList.isEmpty()) {
                        topMaterialList.addAll(nmd.topMaterialList);
                    }

                    if (nmd.materialList != null) {

                        for (MaterialData md : nmd.materialList) {
                            md.clearCache();
                        }
                    }

                    firstVisiblePosition = NoteService.getFirstVisibleItem();

                    adapter.notifyDataSetChanged();

                    // Restored so the next load-more requests the page after the cached ones.
                    queryIndex = NoteService.getMaterialQueryIndex();

                    // Posted so it runs after layout, when the layout manager can report visible
                    // positions.
                    recyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            smoothMoveToPosition4(firstVisiblePosition);

                            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();

                            int last = manager.findLastVisibleItemPosition();

                            // If the last visible position equals materialList.size() + 1 (e.g.
                            // position 21 with 20 restored items), the next page is requested at
                            // once, since no scroll will trigger it.
                            if(last == materialList.size()+1){

                                loadMoreListener.onLoadNextPage(null);
                            }

                        }
                    });
                }
            } catch (Exception e) {
                // unreadable cache is ignored, data is queried again below
            }
        }

        // If either list is still empty, the full loading view is shown and the current queryIndex
        // is queried; this is a restored page number when only the top list was missing.
        if (materialList.isEmpty() || topMaterialList.isEmpty()) {
            showLoadingView();
            NoteService.queryNoteMaterialList(getChannelID(), ""+queryIndex);
        } else {

            // A static flag on NoteService, consumed once: cached content stays on screen behind
            // the refresh spinner while page 0 is fetched again.
            if (NoteService.needNoteRefresh) {
                NoteService.needNoteRefresh = false;
                refreshLayout.setRefreshing(true);
                queryIndex = 0;
                NoteService.queryNoteMaterialList(getChannelID(), ""+queryIndex);
            }
        }
    }

    public void forceFresh() {
        // Does nothing before the views are injected.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
            queryIndex = 0;
            NoteService.queryNoteMaterialList(getChannelID(), ""+queryIndex);
        }
    }

    public void setActive(boolean active) {
        // isActive gates updateTitleAlpha; turning it on immediately syncs the title with the
        // current scroll offset.
        this.isActive = active;

        if (active) {
            updateTitleAlpha();
        }
    }

    public void resetScrollDy() {
        scrollDy = 0;
    }

    private void initViews() {
        adapter = new NoteMaterialAdapter(getChannelID(), getActivity(), materialList, topMaterialList);
        // The RecyclerView gets the footer wrapper, so every later notify goes through
        // footerAdapter.
        footerAdapter = new FooterAdapter(getActivity(), adapter);
        recyclerView.setAdapter(footerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // loadMoreListener is declared further down, but as a field initializer it is already set
        // when this runs.
        recyclerView.addOnScrollListener(loadMoreListener);
        refreshLayout.setColorSchemeResources(R.color.color_E67527);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page 0 makes the response clear the list before merging.
                queryIndex = 0;
                NoteService.queryNoteMaterialList(getChannelID(), ""+queryIndex);
            }
        });

        loadingView.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the error view starts again at page 0, behind the full loading view.
                showLoadingView();
                queryIndex = 0;
                NoteService.queryNoteMaterialList(getChannelID(), ""+queryIndex);
            }
        });
    }

    /**
     * Maps how far the first row has scrolled up to a title value from 0 to 1; any other first row
     * gives 1.
     */
    private void updateTitleAlpha() {

        if (!isActive) {
            return;
        }

        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();

        if (recyclerView != null && indicator != null) {
            int index = manager.findFirstVisibleItemPosition();
            //first visible item
            if (index == 0) {

                // getChildAt(0) is the first attached child, which may not be at layout position
                // 0.
                int firstPos = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));

                //index is 0, so this is just -firstPos
                int realFirst=index-firstPos;

                View vFirst = recyclerView.getChildAt(realFirst);

                if (vFirst != null && vFirst.getTop() <= 0) {
                    // An offset of 0 gives 0, an offset of 120 gives 120 / 300 = 0.4, and an
                    // offset over 300 gives 1.
                    scrollDy = Math.abs(vFirst.getTop());

                    if (scrollDy > titleScrollRange) {
                        indicator.updateIndicatorTitle(1);
                    } else if (scrollDy <= 0) {
                        indicator.updateIndicatorTitle(0);
                    } else {
                        indicator.updateIndicatorTitle((float) (scrollDy * 1.0 / titleScrollRange));
                    }
                }
            } else {
                indicator.updateIndicatorTitle(1);
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQueryMaterialListEvent(QueryMaterialListEvent event) {

        log("onQueryKnowledgeListEvent() :" + (event == null ? "null" : event.toString()));

        // A null recyclerView means the view is not injected, and the event is ignored.
        if (recyclerView != null) {
            refreshLayout.setRefreshing(false);

            if (event != null) {
                // A null materialData means the query failed. The error view is shown only when
                // nothing is displayed, otherwise the footer shows a network error. If only the
                // top list has content, nothing changes.
                if (event.materialData == null) {

                    if (materialList.isEmpty() && topMaterialList.isEmpty()) {
                        loadingView.showError();
                    } else if (!materialList.isEmpty()) {
                        footerAdapter.setFooterStatus(LoadingFooter.State.NetWorkError);
                    }
                } else {
                    showContentView();

                    List<TopMaterialData> mlist = event.materialData.topMaterialList;

                    if (mlist != null && !mlist.isEmpty()) {
                        topMaterialList.clear();
                        topMaterialList.addAll(mlist);
                    }

                    List<MaterialData> list = event.materialData.materialList;

                    log("mlist:"+(list == null ? "null" : list.size()));

                    if (list != null && !list.isEmpty()) {

                        // The current shared state is stamped on every incoming item before it is
                        // merged.
                        boolean hasShared = KnowledgeActions.haveShared();

                        for (int i = 0; i < list.size(); ++i) {
                            list.get(i).haveShared = hasShared;
                        }

                        if (queryIndex == 0) {
                            materialList.clear();
                        }

                        //去重
                        List<MaterialData> dd = new ArrayList<>();

                        // Each incoming item is compared only against items already in
                        // materialList, so that a reload of a page does not duplicate rows.
                        for (int i = 0; i < list.size(); ++i) {

                            boolean hit = false;

                            for (int j = 0; j < materialList.size(); ++j) {

                                if (list.get(i).materialid == materialList.get(j).materialid) {
                                    hit = true;
                                    break;
                                }
                            }

                            if (!hit) {
                                dd.add(list.get(i));
                            }
                        }

                        log("mlist:"+(dd == null ? "null" : dd.size()));

                        materialList.addAll(dd);
                    }

                    // The branches below may override this state; the last call decides.
                    if(materialList.size() > minItemCount){
                        footerAdapter.setFooterStatus(LoadingFooter.State.Normal);
                    }

                    // Footer precedence: a failed query gives NetWorkError, an empty page gives
                    // TheEnd, a page of 10 or more gives Normal, and 1 to 9 items give TheEnd. For
                    // example, 7 items returned means no further page is requested.
                    if (!event.success) {
                        footerAdapter.setFooterStatus(LoadingFooter.State.NetWorkError);

                    } else if (event.materialData.materialList == null || event.materialData.materialList.size() == 0) {
                        footerAdapter.setFooterStatus(LoadingFooter.State.TheEnd);
                    } else if (list != null && list.size() >= 10) {
                        footerAdapter.setFooterStatus(LoadingFooter.State.Normal);
                    } else {
                        footerAdapter.setFooterStatus(LoadingFooter.State.TheEnd);
                    }

                    //将page设置为下次查询的page
                    if (list != null && !list.isEmpty()) {
                        // Advances whenever the page had items, even if the merge dropped all of
                        // them as already present.
                        ++queryIndex;
                    }

                    if(materialList.size() < minItemCount){
                        // A short list that has ended shows NoThing; load-more treats that state
                        // like TheEnd.
                        if(footerAdapter.getFooterStatus() == LoadingFooter.State.TheEnd) {
                            footerAdapter.setFooterStatus(LoadingFooter.State.NoThing);
                        }
                    }

                    // maxHeight and minHeight are zeroed on every item, not only new ones, before
                    // the full notify.
                    for(int i = 0; i < materialList.size();++i){
                        materialList.get(i).maxHeight = 0;
                        materialList.get(i).minHeight = 0;
                    }

                    footerAdapter.notifyDataSetChanged();

                    //由refreshMaterialData触发,加载完成后滑动到顶部
                    if(needScrollAfterLoad){
                        needScrollAfterLoad = false;
                        // Runs only once after refreshMaterialData, and only on a non-null
                        // response.
                        smoothMoveToPosition4(0);
                    }
                }

            } else {

                // A null event shows the error view only when nothing is on screen.
                if (topMaterialList.isEmpty() && materialList.isEmpty()) {
                    loadingView.showError();
                }
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOperatorEvent(OperatorEvent event) {

        log("onOperatorEvent():" + (event == null ? "null" : event.toString()));

        if (event != null) {
            if (!event.success) {
                // The toast text starts with the name of the failed operation from the event.
                ToastUtils.toast(event.getTipsOp() + "失败，请稍后重试");
            } else {
                // Out-of-range indexes, such as those left after the list was refreshed, are
                // ignored.
                if (event.index >= 0 && event.index < materialList.size()) {

                    Logger.info("MaterialNoteFragment", "event:" + event.toString());

                    // Applies the event's op to the item at that index before redrawing.
                    materialList.get(event.index).reverseOp(event.op);
                    footerAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onViewPagerClickEvent(ViewPagerClickEvent event) {
        log("onViewPagerClickEvent():" + event.position);

        // Positions outside the current top list are ignored.
        if (event.position >= 0 && event.position < topMaterialList.size()) {

            TrackData trackData = TrackData.generatorTrackData();
            Map<String,Object> map = new HashMap<>();
            // Event names use a 1-based position, so position 0 produces "ll_top1", and the item's
            // materialid goes under "params".
            map.put("eventName","ll_top"+(event.position+1));

            Map<String,Object> map1 = new HashMap<>();

            map1.put("materialId",topMaterialList.get(event.position).materialid);

            map.put("params",map1);

            trackData.setData(map);

            TrackManager.getInstance().addTrackData(trackData);

            // The detail page is not started for a result, so its changes are reflected only by
            // the refresh in onHiddenChanged.
            pendingRefresh = true;

            Intent intent = new Intent(getActivity(), NoteMaterialDetailActivity.class);

            Bundle bundle = new Bundle();
            bundle.putBoolean("KEY_NOTE_TOP_MATERIAL_FLAG", true);
            bundle.putLong("KEY_NOTE_MATERIAL_ID", topMaterialList.get(event.position).materialid);
            bundle.putInt("KEY_NOTE_TOP_MATERIAL_INDEX", event.position);

            intent.putExtras(bundle);

            startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteShareEvent(NoteShareEvent event) {
        dismissLoadingDialog();
        // A missing event, missing share data or an index outside the list shows a toast instead
        // of opening the share page; the loading dialog is dismissed in every case.
        if (event == null || event.data == null || event.index < 0 || event.index >= materialList.size()) {
            ToastUtils.toast("获取分享数据失败，请稍后重试");
        } else {
            // Passes both the list item and the fetched share data; the result comes back through
            // onActivityResult with requestCode.
            pendingRefresh = true;
            Intent intent = new Intent(getActivity(), NoteShareActivity.class);

            Bundle bundle = new Bundle();
            bundle.putParcelable("KEY_NOTE_MATERIAL", materialList.get(event.index));
            bundle.putParcelable("KEY_NOTE_SHARE", event.data);

            intent.putExtras(bundle);

            startActivityForResult(intent, requestCode);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteShareClickEvent(NoteShareClickEvent event) {
        // The dialog stays up until onNoteShareEvent dismisses it, whether the fetch succeeds or
        // fails.
        showLoadingDialog();
        // The click position is passed along with the ids; onNoteShareEvent later picks the list
        // item by the event's index.
        NoteService.queryShareData(getChannelID(), event.position, event.materialid, event.bookid);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentClickEvent(CommentClickEvent event) {
        Bundle bundle = new Bundle();
        bundle.putLong("KEY_NOTE_MATERIAL_ID", event.materialData.materialid);

        Intent intent = new Intent(getActivity(), NoteCommentActivity.class);
        intent.putExtras(bundle);

        // The literal 1 equals the requestCode field, so counters changed on the comment page are
        // copied back in onActivityResult.
        startActivityForResult(intent, 1);
    }

    /**
     * Starts true, so the title alpha follows scrolling until setActive(false) is called.
     */
    private volatile boolean isActive = true;

    private EndlessScrollListener loadMoreListener = new EndlessScrollListener() {

        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);

            log("onloadnext page");

            LoadingFooter.State state = footerAdapter.getFooterStatus();
            // No request is made once the list has ended or is empty, during a pull refresh, or
            // while the adapter has no items.
            if (state == LoadingFooter.State.TheEnd || refreshLayout.isRefreshing() || adapter.getItemCount() == 0 || state == LoadingFooter.State.NoThing) {
                return;
            }

            // A request is already in flight; the response event replaces the Loading state.
            if (state == LoadingFooter.State.Loading) {
                log( "the state is Loading, just wait..");
                return;
            }

            // Marked Loading before the query, so further scroll callbacks return early above.
            footerAdapter.setFooterStatus(LoadingFooter.State.Loading);

            NoteService.queryNoteMaterialList(getChannelID(), ""+queryIndex);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();

            int index = manager.findFirstVisibleItemPosition();

            // Set by smoothMoveToPosition4 when the target was below the visible range; the first
            // scroll after the jump aligns the target row to the top.
            if (pendingScrollTo) {
                pendingScrollTo = false;

                int position = index;
                int firstPosition = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
                int offsetIndex = position - firstPosition;

                // Child index of the target: with firstVisiblePosition 12, a first visible
                // position of 10 and offsetIndex 0, p is 2.
                int p = firstVisiblePosition-index+offsetIndex;

                log("first:"+index+" offsetIndex:"+offsetIndex+"  currentindex:"+p);

                if (p >= 0 && p < recyclerView.getChildCount()) {
                    View childAt = recyclerView.getChildAt(p);
                    int movey = childAt.getTop();
                    log("top:"+movey);
                    recyclerView.scrollBy(0, movey);
                }
            }

            // Runs on every scroll callback, including the scrollBy above.
            updateTitleAlpha();
        }
    };

    /**
     * Built on the first coupon click and reused afterwards.
     */
    private InfoDialog couponDialog = null;


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCouponViewClickEvent(CouponViewClickEvent event) {

        if (couponDialog == null) {
            couponDialog = new InfoDialog(getActivity());
            couponDialog.resetDialogInfo("优质有料送书券", "优质有料，拿铁小举会奖励书券", "有料互动（点赞+评论+分享+收藏）满5次，即获书券1张（3张封顶）");
            couponDialog.resetDialogInfoImg(R.drawable.emo_1, R.drawable.emo_2);
            couponDialog.setBtnString("去选笔记发有料");
            couponDialog.setBtnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Navigates with the button's own context, then closes the dialog.
                    Router.navigate(v.getContext(), "latte://home/mynote.html");
                    couponDialog.dismiss();
                }
            });
        }

        couponDialog.show();
    }

    /**
     * Carries a two-step scroll from smoothMoveToPosition4 to the next onScrolled call.
     */
    private boolean pendingScrollTo = false;

    /**
     * Brings the item at position to the top of the list. One call is enough when the item is
     * above or inside the visible range, and a target further down needs a second step in
     * onScrolled.
     */
    private void smoothMoveToPosition4(int position) {
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();

        int firstItem = manager.findFirstVisibleItemPosition();
        int lastItem = manager.findLastVisibleItemPosition();

        log("smoothMoveToPosition():"+firstItem+"  "+lastItem+"  "+position);

        pendingScrollTo = false;

        // At or above the first visible row, scrollToPosition is enough to bring it to the top.
        if (position <= firstItem ) {
            recyclerView.scrollToPosition(position);
        } else if ( position <= lastItem ) {
            int position1 = firstItem;
            int firstPosition = recyclerView.getChildLayoutPosition(manager.getChildAt(0));
            int offsetIndex = position1 - firstPosition;

            log("view offsetindex:"+offsetIndex);

            View childAt = manager.getChildAt(position-firstItem+offsetIndex);
            int top = childAt.getTop();
            recyclerView.scrollBy(0, top);
        } else {
            // scrollToPosition only brings the row into view, so the flag lets onScrolled finish
            // moving it to the top.
            pendingScrollTo = true;
            recyclerView.scrollToPosition(position);
            log("move is true");
        }
    }

    private boolean needScrollAfterLoad = false;
    /**
     * Reloads from page 0 with the spinner showing; needScrollAfterLoad makes the response scroll
     * back to the first row.
     */
    public void refreshMaterialData() {
        queryIndex = 0;
        needScrollAfterLoad = true;
        refreshLayout.setRefreshing(true);
        NoteService.queryNoteMaterialList(getChannelID(), "" + queryIndex);
    }

    private void log(String info){
        // Every message from this fragment is logged under the same tag.
        Logger.info("MaterialNoteFragment",info);
    }
}
