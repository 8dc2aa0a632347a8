/*
 * Shows a paged list of the user's shared notes for one book and keeps it in step with actions
 * taken on those notes. Each page is requested through NoteService.queryResonanceMaterialList with
 * this fragment as the listener. onSuccess parses the reply into NoteMaterialData and
 * onQueryMaterialList merges it into materialList, which MaterialAdapter shows inside a
 * FooterAdapter. The footer state decides whether scrolling fetches the next page. Event-bus
 * handlers and onActivityResult update single items in place, then notify the adapter.
 */
package com.talrevio.page.reader.note;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.talrevio.page.home.note.activity.NoteCommentActivity;
import com.talrevio.page.home.note.activity.NoteShareActivity;
import com.talrevio.page.home.note.adapter.resonance.MaterialAdapter;
import com.talrevio.page.home.note.data.MaterialData;
import com.talrevio.page.home.note.data.NoteMaterialData;
import com.talrevio.page.home.note.event.CouponViewClickEvent;
import com.talrevio.page.home.note.event.NoteShareClickEvent;
import com.talrevio.page.home.note.event.NoteShareEvent;
import com.talrevio.page.home.note.event.comment.CommentClickEvent;
import com.talrevio.sdk.log.Logger;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.talrevio.sdk.net.base.ResponseListener;
import com.talrevio.services.request.HttpService;
import com.latteread3.android.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The fragment is its own ResponseListener, so the first load, pull-to-refresh and load-more all
 * end in onSuccess or onFailed and then in onQueryMaterialList.
 */
@InjectNEvent(channel = InjectNEvent.Channel.Self)
@PageTrack(pageName = "MineShareBookNoteFragment")
public class MineShareBookNoteFragment extends NFragment implements ResponseListener {
    @InjectView(R.id.recycleview_mineread_linenote)
    private RecyclerView recyclerView;
    @InjectView(R.id.loadingview_resonance_detail)
    private LoadingView loadingView;
    @InjectView(R.id.swiperefreshlayout_note_material)
    private SwipeRefreshLayout swipeRefreshLayout;
    @InjectView(R.id.linearlayout_note_empty)
    private LinearLayout emptyLayout;
    @InjectView(R.id.textview_note_empty1)
    private TextView emptyTitleText;
    @InjectView(R.id.textview_note_empty2)
    private TextView emptyDescText;

    private MaterialAdapter noteAdapter;
    private FooterAdapter footerAdapter;
    /**
     * Set in onCreate by a cast, so hosting this fragment in any other activity throws
     * ClassCastException there.
     */
    private MineReadShareNoteActivity activity;
    private String bookId;
    /**
     * Created on the first coupon click and reused after that.
     */
    private InfoDialog couponDialog;


    /**
     * The same list object is handed to MaterialAdapter in setupRecyclerView, so it is changed in
     * place and never replaced; a new list would leave the adapter showing the old one.
     */
    private List<MaterialData> materialList = new ArrayList<>();

    /**
     * Index of the next page to request, sent as a string. Pull-to-refresh sets it back to 0, and
     * 0 makes onQueryMaterialList replace the list instead of appending to it.
     */
    private int pageIndex = 0;
    /**
     * A page with at least this many items leaves the footer Normal so more can load; for example,
     * 7 items set it to TheEnd.
     */
    private final int pageSize = 10;
    /**
     * When the end is reached with fewer than this many items in total, the footer switches from
     * TheEnd to NoThing.
     */
    private final int loadMoreThreshold = 3;
    /**
     * Used to open the share screen and checked in onActivityResult. The comment screen is opened
     * with the literal 1, which matches it, so both results are merged back.
     */
    private int requestCode = 1;
    /**
     * Set when the share screen opens and cleared in onResume, so the share state is refreshed
     * once on return.
     */
    private boolean needRefresh = false;

    private HttpService dataService = new HttpService();

    /**
     * The book id is stored under "bookId" and read back in loadFirstPage.
     */
    public static MineShareBookNoteFragment newInstance(String bookId){
        Bundle bundle = new Bundle();
        bundle.putString("bookId", bookId);
        MineShareBookNoteFragment  fragment = new MineShareBookNoteFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = (MineReadShareNoteActivity)getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        return inflater.inflate(R.layout.fragment_mineread_note, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The adapters must exist before the first request is sent, because its callback updates
        // them.
        setupRecyclerView();

        loadFirstPage();

        emptyTitleText.setText("暂无共读读书笔记");
        emptyDescText.setText("将读书笔记发布到有料，别人就可以在这里看到");
    }

    @Override
    public void onResume() {
        super.onResume();

        if(needRefresh){
            needRefresh = false;
            // Runs only on the first resume after returning from NoteShareActivity.
            noteAdapter.updateShareData();
            noteAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        logMessage("onActivityResult():");
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == this.requestCode){
            if(data != null){
                Bundle responseBundle = data.getExtras();
                if(responseBundle != null){
                    if(responseBundle.containsKey("KEY_NOTE_MATERIAL")){
                        MaterialData tmpData = (MaterialData)responseBundle.getParcelable("KEY_NOTE_MATERIAL");
                        if(tmpData != null){
                            // Only the first entry with a matching materialid takes the returned
                            // flags and counters; the loop then stops.
                            for(int i = 0; i < materialList.size(); i++){
                                MaterialData oldData = materialList.get(i);
                                if(oldData.materialid == tmpData.materialid){
                                    Logger.i("MineShareLineNoteFragment", "hit:" + tmpData.toString());
                                    oldData.isZan = tmpData.isZan;
                                    oldData.isCollect = tmpData.isCollect;
                                    oldData.zanCount = tmpData.zanCount;
                                    oldData.collectCount = tmpData.collectCount;
                                    oldData.commentCount = tmpData.commentCount;
                                    oldData.shareCount = tmpData.shareCount;
                                    oldData.isShare = tmpData.isShare;
                                    oldData.isComment = tmpData.isComment;
                                    break;
                                }
                            }

                            // Runs even when no entry matched.
                            noteAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }
    }

    private void setupRecyclerView(){
        // The adapter gets the shared materialList itself, so later changes to it show after a
        // notify.
        noteAdapter = new MaterialAdapter(getChannelID(), getActivity(), materialList, "");
        footerAdapter = new FooterAdapter(getActivity(), noteAdapter);
        recyclerView.setAdapter(footerAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(loadMoreListener);

        swipeRefreshLayout.setColorSchemeResources(R.color.color_E67527);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                // Starts again at page 0; the response then clears the old items before the new
                // ones are added.
                NoteService.queryResonanceMaterialList(pageIndex + "", bookId, 2, MineShareBookNoteFragment.this);
            }
        });
    }

    private void showLoading(){
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showLoading();

        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.GONE);
    }

    private void showEmptyView(){
        loadingView.setVisibility(View.GONE);

        recyclerView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    private void showListView(){
        loadingView.setVisibility(View.GONE);

        recyclerView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
    }

    private void loadFirstPage(){
        // Without arguments bookId stays null and is still sent with the request.
        if(getArguments() != null){
            bookId = getArguments().getString("bookId");
        }

        showLoading();

        // pageIndex is still 0 here, so this is the first page.
        NoteService.queryResonanceMaterialList(pageIndex + "", bookId, 2, MineShareBookNoteFragment.this);
    }



    /**
     * A null response means the request failed or its JSON could not be parsed. Example: a first
     * page of 10 items replaces the list, sets the footer to Normal and moves pageIndex to 1. A
     * first page of 2 items sets the footer to TheEnd, then to NoThing because 2 is below 3.
     */
    public void onQueryMaterialList(NoteMaterialData response) {
        // Skips everything when the view is not in place.
        if(recyclerView != null) {
            showListView();

            swipeRefreshLayout.setRefreshing(false);

            if (response != null) {
                if (response.materialList != null && !response.materialList.isEmpty()) {
                    // Read once and stamped on every item of the new page.
                    boolean haveShared = KnowledgeActions.haveShared();
                    for(int i = 0; i < response.materialList.size(); i++){
                        response.materialList.get(i).haveShared = haveShared;
                    }

                    // Only a non-empty first page clears the list. An empty first page leaves the
                    // items already loaded.
                    if (pageIndex == 0) {
                        materialList.clear();
                    }
                    materialList.addAll(response.materialList);
                }

                if (materialList.isEmpty()) {
                    showEmptyView();
                }

                // A reply with no list at all counts as a network error. An empty list counts as
                // the end.
                if (response.materialList == null) { // 网络异常
                    footerAdapter.setFooterStatus(LoadingFooter.State.NetWorkError);
                } else if (response.materialList.size() >= pageSize) { // 请求到新数据
                    footerAdapter.setFooterStatus(LoadingFooter.State.Normal);
                } else {
                    footerAdapter.setFooterStatus(LoadingFooter.State.TheEnd); // 没有新数据
                }

                // An empty or failed page does not advance the index, so the next request asks for
                // the same page again.
                if (response.materialList != null && !response.materialList.isEmpty()) {
                    pageIndex++;
                }

                if (materialList.size() < loadMoreThreshold && footerAdapter.getFooterStatus() == LoadingFooter.State.TheEnd) {
                    footerAdapter.setFooterStatus(LoadingFooter.State.NoThing);
                }

                // The layout fields are reset on every item, including those from earlier pages.
                for (int i = 0; i < materialList.size(); i++) {
                    materialList.get(i).maxHeight = 0;
                    materialList.get(i).minHeight = 0;
                    materialList.get(i).showBookIntroduction = false;
                }
                // 第一条数据标记优惠券
                if (!materialList.isEmpty()) {
                    // Only the item at position 0 carries the coupon marker.
                    materialList.get(0).couponCount = 1;
                }

                // The footer adapter wraps noteAdapter, so one notify redraws both the items and
                // the footer.
                footerAdapter.notifyDataSetChanged();

            } else {
                // Also stops the refresh spinner, which was done above, and shows the empty view
                // whatever was loaded before.
                showEmptyView();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOperatorEvent(OperatorEvent event) {

        logMessage("onOperatorEvent():" + (event == null ? "null" : event.toString()));

        if (event != null) {
            if (!event.success) {
                ToastUtils.toast(event.getTipsOp() + "失败，请稍后重试");
            } else {
                // An index outside the list is ignored without a message.
                if (event.index >= 0 && event.index < materialList.size()) {
                    logMessage("event:" + event.toString());
                    materialList.get(event.index).reverseOp(event.op);
                    noteAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteShareEvent(NoteShareEvent event) {
        // Closes the dialog opened in onNoteShareClickEvent, whether or not the share data
        // arrived.
        dismissLoadingDialog();

        if(event != null && event.data != null && event.index >= 0 && event.index < materialList.size()){
            needRefresh = true;
            Intent intent = new Intent(getActivity(), NoteShareActivity.class);
            Bundle bundle = new Bundle();
            // event.index is range-checked above, as in onOperatorEvent.
            bundle.putParcelable("KEY_NOTE_MATERIAL", materialList.get(event.index));
            bundle.putParcelable("KEY_NOTE_SHARE", event.data);
            intent.putExtras(bundle);
            // The result comes back through onActivityResult, which merges the changed counters.
            startActivityForResult(intent, requestCode);
        }else{
            ToastUtils.toast("获取分享数据失败，请稍后重试");
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteShareClickEvent(NoteShareClickEvent event){
        // The dialog stays open until onNoteShareEvent dismisses it.
        showLoadingDialog();
        NoteService.queryShareData(getChannelID(), event.position, event.materialid, event.bookid);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentClickEvent(CommentClickEvent event){
        Bundle bundle = new Bundle();
        bundle.putLong("KEY_NOTE_MATERIAL_ID", event.materialData.materialid);

        Intent intent = new Intent(getActivity(), NoteCommentActivity.class);
        intent.putExtras(bundle);
        // The literal 1 equals requestCode, so the comment screen's result is merged like the
        // share screen's.
        startActivityForResult(intent, 1);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCouponViewClickEvent(CouponViewClickEvent event){
        if(couponDialog == null) {
            couponDialog = new InfoDialog(getActivity());
        }
        couponDialog.setBtnString("去选笔记发有料");
        // The listener is set again on every click; it opens the note route and then closes the
        // dialog.
        couponDialog.setBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.navigate(v.getContext(), "latte://home/mynote.html");
                couponDialog.dismiss();
            }
        });
        couponDialog.show();
    }

    private EndlessScrollListener loadMoreListener = new EndlessScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);

            logMessage("onloadnext page");
            LoadingFooter.State state = footerAdapter.getFooterStatus();
            // An empty adapter means the first page has not arrived, so scrolling must not request
            // a later one.
            if (state == LoadingFooter.State.TheEnd || swipeRefreshLayout.isRefreshing() || noteAdapter.getItemCount() == 0 || state == LoadingFooter.State.NoThing) {
                return;
            } else if (state == LoadingFooter.State.Loading) {
                logMessage("the state is Loading, just wait..");
                return;
            } else {
                // Loading blocks further load-more calls until onQueryMaterialList sets a new
                // footer state.
                footerAdapter.setFooterStatus(LoadingFooter.State.Loading);
                NoteService.queryResonanceMaterialList(pageIndex + "", bookId, 2, MineShareBookNoteFragment.this);
            }
        }
    };

    @Override
    public void onSuccess(NRequest request, NResponse response) {
        NoteMaterialData data = null;
        try {
            data = JSONObject.parseObject(response.getResultData(), NoteMaterialData.class);
        }catch (Exception e){
            Logger.i("MineShareLineNoteFragment", "onMaterialListResult(): parse json error:" + response.getResultData());
        }

        onQueryMaterialList(data);
    }

    @Override
    public void onFailed(NRequest request, String errorMsg) {
        onQueryMaterialList(null);
    }

    @Override
    public void onBadNetWork(NRequest request) {

    }

    @Override
    public boolean needRunUIThread() {
        return true;
    }

    private void logMessage(String message){
        // Every log line from this fragment goes out under this one tag.
        Logger.i("MineShareLineNoteFragment", message);
    }
}
