/*
 * Shows a paged, pull-to-refresh list of shared line-note materials for one book, whose id comes
 * from the "bookId" argument, and handles like, collect, share, comment and coupon events on the
 * items. First load, pull-to-refresh and the endless-scroll listener all call
 * NoteService.queryResonanceMaterialList with pageIndex and this fragment as listener. onSuccess
 * parses the JSON into NoteMaterialData and onFailed passes null; both end in onQueryMaterialList,
 * which fills the shared materials list, advances pageIndex and sets the footer state that gates
 * further page requests. Sharing first queries share data, then opens NoteShareActivity for a
 * result, and the returned counters are copied back into the matching item.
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

@InjectNEvent(channel = InjectNEvent.Channel.Self)
@PageTrack(pageName = "MineShareLineNoteFragment")
public class MineShareLineNoteFragment extends NFragment implements ResponseListener {


    @InjectView(R.id.recycleview_mineread_linenote)
    private RecyclerView recyclerView;
    @InjectView(R.id.loadingview_resonance_detail)
    private LoadingView loadingView;
    @InjectView(R.id.linearlayout_note_empty)
    private LinearLayout emptyView;
    @InjectView(R.id.swiperefreshlayout_note_material)
    private SwipeRefreshLayout swipeRefreshLayout;

    private MaterialAdapter materialAdapter;
    /**
     * Wraps materialAdapter and is the adapter actually set on the RecyclerView; its footer state
     * (Normal, Loading, TheEnd, NoThing, NetWorkError) decides whether scrolling may request
     * another page.
     */
    private FooterAdapter footerAdapter;
    private MineReadShareNoteActivity activity;

    /**
     * Backing list handed to materialAdapter; cleared on a first-page response, appended to on
     * later pages, and edited in place by operator events and share results.
     */
    private List<MaterialData> materials = new ArrayList<>();
    /**
     * Zero-based page to request next; pull-to-refresh resets it to 0, and it grows only after a
     * response that brought at least one item.
     */
    private int pageIndex = 0;
    /**
     * A response with fewer items than this is taken as the last page.
     */
    private final int pageSize = 10;
    /**
     * If the last page leaves fewer items than this in total, for example 2, the footer shows
     * NoThing instead of TheEnd.
     */
    private final int minItemCount = 3;
    private String bookId;
    /**
     * Request code for the share screen; onActivityResult reads only results with this code, and
     * the comment screen is also started with 1, so its results pass the same check.
     */
    private int shareRequestCode = 1;

    /**
     * Set when the share screen opens so that onResume refreshes the adapter's share data once
     * after returning.
     */
    private boolean shareDataChanged = false;
    private HttpService helper = new HttpService();

    private InfoDialog couponDialog;

    /**
     * 加载更多
     */
    private EndlessScrollListener loadMoreListener = new EndlessScrollListener() {
        @Override
        public void onLoadNextPage(View view) {
            super.onLoadNextPage(view);
            logDebug("onloadnext page");
            // Skips the request after the last page, while a refresh runs, when the list is empty
            // or when there is nothing to show, and also while a page is already loading.
            LoadingFooter.State state = footerAdapter.getFooterStatus();
            //判断是否能够加载跟多
            if (state == LoadingFooter.State.TheEnd || swipeRefreshLayout.isRefreshing() || materialAdapter.getItemCount() == 0 || state == LoadingFooter.State.NoThing) {
                return;
            }
            //加载更多状态中
            if (state == LoadingFooter.State.Loading) {
                logDebug("the state is Loading, just wait..");
                return;
            }
            //设置状态为准备加载
            footerAdapter.setFooterStatus(LoadingFooter.State.Loading);
            // The footer was set to Loading just before this call, so further scroll triggers
            // return early until onQueryMaterialList sets a new state.
            NoteService.queryResonanceMaterialList(pageIndex + "", bookId, 1, MineShareLineNoteFragment.this);
        }
    };


    /**
     * The book id travels in the arguments so it survives fragment recreation; loadData reads it
     * back.
     */
    public static MineShareLineNoteFragment newInstance(String bookId) {
        Bundle bundle = new Bundle();
        bundle.putString("bookId", bookId);
        MineShareLineNoteFragment fragment = new MineShareLineNoteFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public MineShareLineNoteFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be MineReadShareNoteActivity; any other host makes this cast throw.
        activity = (MineReadShareNoteActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(R.layout.fragment_mineread_note, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initList must run first, because the response handler writes to the adapters it creates.
        initList();
        loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shareDataChanged) {
            shareDataChanged = false;
            materialAdapter.updateShareData();
            materialAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        logDebug("onActivityResult():");
        super.onActivityResult(requestCode, resultCode, data);
        // Finds the first item whose materialid equals the returned one and copies its like,
        // collect, comment and share flags and counts; if nothing matches, the list is only
        // redrawn.
        if (requestCode == shareRequestCode && data != null && data.getExtras() != null) {
            Bundle bundle = data.getExtras();
            if (bundle.containsKey("KEY_NOTE_MATERIAL")) {
                MaterialData shareData = bundle.getParcelable("KEY_NOTE_MATERIAL");
                if (shareData != null) {
                    for (int index = 0; index < materials.size(); index++) {
                        MaterialData materialData = materials.get(index);
                        if (materialData.materialid != shareData.materialid) {
                            continue;
                        }
                        Logger.i("MineShareLineNoteFragment", "hit:" + shareData.toString());
                        materialData.isZan = shareData.isZan;
                        materialData.isCollect = shareData.isCollect;
                        materialData.zanCount = shareData.zanCount;
                        materialData.collectCount = shareData.collectCount;
                        materialData.commentCount = shareData.commentCount;
                        materialData.shareCount = shareData.shareCount;
                        materialData.isShare = shareData.isShare;
                        materialData.isComment = shareData.isComment;
                        break;
                    }
                    materialAdapter.notifyDataSetChanged();
                }
            }
        }
    }


    private void initList() {
        materialAdapter = new MaterialAdapter(getChannelID(), getActivity(), materials, "");
        footerAdapter = new FooterAdapter(getActivity(), materialAdapter);
        recyclerView.setAdapter(footerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //加载更多监听
        recyclerView.addOnScrollListener(loadMoreListener);

        //添加刷新监听
        swipeRefreshLayout.setColorSchemeResources(R.color.color_E67527);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 makes the response replace the list instead of appending to it.
                pageIndex = 0;
                NoteService.queryResonanceMaterialList(pageIndex + "", bookId, 1, MineShareLineNoteFragment.this);
            }
        });
    }

    /**
     * Each of these three helpers leaves exactly one of the loading view, the list and the empty
     * view visible.
     */
    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showLoading();
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void showContent() {
        loadingView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    private void loadData() {
        // Without arguments bookId stays null and is sent as such.
        if (getArguments() != null) {
            bookId = getArguments().getString("bookId");
        }
        showLoading();
        NoteService.queryResonanceMaterialList(pageIndex + "", bookId, 1, MineShareLineNoteFragment.this);
    }


    /**
     * 得到划线分享列表数据
     */
   public void onQueryMaterialList(NoteMaterialData data) {
       // A null recyclerView means the views are not injected, so the response is dropped before
       // any view is touched.
       if (recyclerView == null) {
           return;
       }
        //显示recycleview
        showContent();
        //重置下拉刷新
        swipeRefreshLayout.setRefreshing(false);

        if (data != null) {
            //add to list
            if (data.materialList != null && !data.materialList.isEmpty()) {
                // Each newly received item gets the same haveShared flag, read once per response.
                boolean haveShared = KnowledgeActions.haveShared();
                for (int index = 0; index < data.materialList.size(); index++) {
                    data.materialList.get(index).haveShared = haveShared;
                }
                // A first-page response replaces the old items; later pages append.
                if (pageIndex == 0) {
                    materials.clear();
                }

                materials.addAll(data.materialList);
            }

            // The empty view replaces the list only when no items exist at all after merging.
            if (materials.isEmpty()) {
                showEmpty();
            }

            //page logic
            if (data.materialList == null) {
                // A missing list counts as a network error; 10 or more items keep Normal so
                // scrolling can load more; 0 to 9 items mean TheEnd. Example: 7 items on page 0
                // give TheEnd and pageIndex 1.
                footerAdapter.setFooterStatus(LoadingFooter.State.NetWorkError);
            } else if (data.materialList.size() >= pageSize) {
                footerAdapter.setFooterStatus(LoadingFooter.State.Normal);
            } else {
                footerAdapter.setFooterStatus(LoadingFooter.State.TheEnd);
            }

            //next page
            if (data.materialList != null && !data.materialList.isEmpty()) {
                // An empty page does not advance, so the same page would be requested again.
                pageIndex++;
            }

            // Example: a single page of 2 items ends as TheEnd, and since 2 is below 3 it becomes
            // NoThing, which also blocks load-more.
            if (materials.size() < minItemCount && footerAdapter.getFooterStatus() == LoadingFooter.State.TheEnd) {
                footerAdapter.setFooterStatus(LoadingFooter.State.NoThing);
            }

            //reset
            for (int index = 0; index < materials.size(); index++) {
                // Clears per-item layout state on every item, old and new, before the list is
                // redrawn.
                materials.get(index).maxHeight = 0;
                materials.get(index).minHeight = 0;
                materials.get(index).showBookIntroduction = false;
            }

            footerAdapter.notifyDataSetChanged();
        } else {
            // Reached on parse failure or onFailed; already loaded items are hidden, while the
            // footer state and pageIndex stay unchanged.
            showEmpty();
        }
    }

    /**
     * 点赞 收藏事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOperatorEvent(OperatorEvent event) {
        // A failure only shows a toast; on success the item at event.index applies reverseOp for
        // event.op, and indexes outside the list are ignored.
        logDebug("onOperatorEvent():" + (event == null ? "null" : event.toString()));
        if (event != null) {
            if (!event.success) {
                ToastUtils.toast(event.getTipsOp() + "失败，请稍后重试");
            } else {
                if (event.index < 0 || event.index >= materials.size()) {
                    return;
                }
                logDebug("event:" + event.toString());
                materials.get(event.index).reverseOp(event.op);
                materialAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 点击分享回调事件 (打开Note Share Activity)
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteShareEvent(NoteShareEvent event) {
        dismissLoadingDialog();
        // The index is checked against the current list, because items may have changed since the
        // share data was requested.
        if (event != null && event.data != null && event.index >= 0 && event.index < materials.size()) {

            //2、打开分享Activity
            shareDataChanged = true;
            Intent intent = new Intent(getActivity(), NoteShareActivity.class);
            Bundle bundle = new Bundle();
            bundle.putParcelable("KEY_NOTE_MATERIAL", materials.get(event.index));
            bundle.putParcelable("KEY_NOTE_SHARE", event.data);
            intent.putExtras(bundle);
            startActivityForResult(intent, shareRequestCode);
        } else {
            ToastUtils.toast("获取分享数据失败，请稍后重试");
        }
    }

    /**
     * 点击分享事件 (查询分享数据 -> 开始分享)
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteShareClickEvent(NoteShareClickEvent event) {
        // The loading dialog stays up until onNoteShareEvent arrives with the share data.
        showLoadingDialog();
        NoteService.queryShareData(getChannelID(), event.position, event.materialid, event.bookid);
    }

    /**
     * 点击评论事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentClickEvent(CommentClickEvent event) {
        //打开评论Activity
        Bundle bundle = new Bundle();
        // Only the material id is passed to the comment screen, started with request code 1.
        bundle.putLong("KEY_NOTE_MATERIAL_ID", event.materialData.materialid);
        Intent intent = new Intent(getActivity(), NoteCommentActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 1);
    }

    /**
     * 点击有料事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCouponViewClickEvent(CouponViewClickEvent event) {
        // One dialog is created lazily and reused; its button text and listener are set again on
        // each click.
        if(couponDialog == null){
            couponDialog = new InfoDialog(getActivity());
        }

        couponDialog.setBtnString("去选笔记发有料");

        couponDialog.setBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Router.navigate(v.getContext(), "latte://home/mynote.html");
                couponDialog.dismiss();
            }
        });

        couponDialog.show();
    }

    @Override
    public void onSuccess(NRequest request, NResponse response) {
        NoteMaterialData data = null;
        try {
            // A parse error leaves data null, which onQueryMaterialList treats like a failed
            // request.
            data = JSONObject.parseObject(response.getResultData(), NoteMaterialData.class);
        } catch (Exception e) {
            Logger.i("MineShareLineNoteFragment", "onMaterialListResult(): parse json error:" +
                    response.getResultData());
        }
        onQueryMaterialList(data);
    }

    @Override
    public boolean needRunUIThread() {
        // onQueryMaterialList touches views, so responses are requested on the UI thread.
        return true;
    }


    @Override
    public void onFailed(NRequest request, String result) {
        onQueryMaterialList(null);
    }

    @Override
    public void onBadNetWork(NRequest request) {

    }

    private void logDebug(String msg) {
        Logger.i("MineShareLineNoteFragment", msg);
    }

}
