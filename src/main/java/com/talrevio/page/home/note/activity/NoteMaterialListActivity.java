/*
 * Shows a paged, pull-to-refresh list of note materials, either the collected ones or the user's
 * own, chosen by the KEY_NOTE_MATERIAL_TYPE intent extra. Queries go out through NoteService with
 * the current pageIndex. Answers arrive on the main thread as QueryMaterialListEvent, where pages
 * are appended to materialList, the footer state and title count are set, and pageIndex advances.
 * materialList is shared with NoteMaterialAdapter, which sits inside a FooterAdapter, so each
 * change is followed by notifyDataSetChanged on the wrapper. A share click fetches share data and
 * opens NoteShareActivity with the item; the counters it returns are copied back onto the item
 * with the same materialid.
 */
package com.talrevio.page.home.note.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.talrevio.component.router.Router;
import com.talrevio.component.utils.ToastUtils;
import com.talrevio.component.widget.InfoDialog;
import com.talrevio.component.widget.LoadingView;
import com.talrevio.component.widget.recycleview.EndlessScrollListener;
import com.talrevio.component.widget.recycleview.FooterAdapter;
import com.talrevio.component.widget.recycleview.LoadingFooter.State;
import com.talrevio.framework.NActivity;
import com.talrevio.framework.injector.InjectNEvent;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.framework.injector.PageTrack;
import com.talrevio.page.home.knowledge.KnowledgeActions;
import com.talrevio.page.home.knowledge.event.OperatorEvent;
import com.talrevio.page.home.note.NoteService;
import com.talrevio.page.home.note.adapter.NoteMaterialAdapter;
import com.talrevio.page.home.note.data.MaterialData;
import com.talrevio.page.home.note.event.CouponViewClickEvent;
import com.talrevio.page.home.note.event.NoteShareClickEvent;
import com.talrevio.page.home.note.event.NoteShareEvent;
import com.talrevio.page.home.note.event.QueryMaterialListEvent;
import com.talrevio.page.home.note.event.comment.CommentClickEvent;
import com.talrevio.sdk.log.Logger;
import com.latteread3.android.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 有料Activity
 */
@InjectNEvent(channel = InjectNEvent.Channel.Self)
@PageTrack(pageName = "my-ll")
public class NoteMaterialListActivity extends NActivity {

	@InjectView(R.id.recycleview_note_content)
	private RecyclerView recyclerView;
	@InjectView(R.id.loadingview_metarial)
	private LoadingView loadingView;
	@InjectView(R.id.swiperefreshlayout_note_material)
	private SwipeRefreshLayout refreshLayout;
	@InjectView(R.id.view_title_back)
	private View backButton;
	@InjectView(R.id.textview_title)
	private TextView titleView;
	@InjectView(R.id.linearLayout_note_material_empty)
	private View emptyView;
	@InjectView(R.id.textview_select_note)
	private TextView selectNoteView;
	/**
	 * Reads and displays materialList directly; it is wrapped by wrapperAdapter, which owns the
	 * footer state.
	 */
	private NoteMaterialAdapter adapter;
	private FooterAdapter wrapperAdapter;
	private InfoDialog couponDialog;
	/**
	 * Holds every loaded page in order; the adapter is built on this same list, so it is cleared
	 * and extended in place rather than replaced.
	 */
	private List<MaterialData> materialList = new ArrayList<>();
	/**
	 * Zero-based page to request next; pull-to-refresh resets it to 0, and it advances only after
	 * a page with items arrives.
	 */
	private int pageIndex = 0;
	/**
	 * Request code for NoteShareActivity; onCommentClickEvent also starts NoteCommentActivity with
	 * the literal 1, so results from that screen take the same path in onActivityResult.
	 */
	private int shareRequestCode = 1;
	/**
	 * Set when the share screen is opened and consumed in the next onResume, which asks the
	 * adapter to refresh its share data.
	 */
	private boolean sharePending = false;
	/**
	 * Overwritten from the intent in loadData; a missing extra leaves it null, so no query is sent
	 * and the title prefix is empty.
	 */
	private String materialType = "collection";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_note_material_list);
		super.onCreate(savedInstanceState);
		// loadData runs before initViews so that materialType already comes from the intent when
		// the adapter's pageName is chosen.
		loadData();
		initViews();
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Until the first query result arrives the title shows this fixed text, since it replaces
		// the one set in loadData.
		titleView.setText("收藏的有料");
		loadingView.setOnRetryListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retry resends the query for the current pageIndex.
				loadingView.showLoading();
				loadData();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		logMessage("onActivityResult():");
		super.onActivityResult(requestCode, resultCode, data);
		// The do-while(true) is only a breakable block: each failed check breaks out and leaves
		// the list untouched, and the success path returns after one pass.
		do {
			if (requestCode != shareRequestCode || data == null || data.getExtras() == null) {
				break;
			}
			Bundle bundle = data.getExtras();
			if (!bundle.containsKey("KEY_NOTE_MATERIAL")) {
				break;
			}
			MaterialData datatModel = bundle.getParcelable("KEY_NOTE_MATERIAL");
			if (datatModel == null) {
				break;
			}
			// Only the first item with the same materialid is updated; only the like, collect,
			// comment and share flags and counts are copied, and other fields stay as loaded.
			for (int i = 0; i < materialList.size(); i++) {
				MaterialData data1 = materialList.get(i);
				if (data1.materialid == datatModel.materialid) {
					Logger.info("NoteMaterialListActivity", "hit:" + datatModel.toString());
					data1.isZan = datatModel.isZan;
					data1.isCollect = datatModel.isCollect;
					data1.zanCount = datatModel.zanCount;
					data1.collectCount = datatModel.collectCount;
					data1.commentCount = datatModel.commentCount;
					data1.shareCount = datatModel.shareCount;
					data1.isShare = datatModel.isShare;
					data1.isComment = datatModel.isComment;
					break;
				}
			}
			// Redraws even when no item matched.
			wrapperAdapter.notifyDataSetChanged();
			return;
		} while (true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onActivityResult runs before onResume, so the returned counters are already applied when
		// the adapter refreshes share data here.
		if (sharePending) {
			sharePending = false;
			adapter.updateShareData();
			wrapperAdapter.notifyDataSetChanged();
		}
	}

	private void showLoadingState() {
		loadingView.setVisibility(View.VISIBLE);
		loadingView.showLoading();
		recyclerView.setVisibility(View.GONE);
	}

	private void showListState() {
		loadingView.setVisibility(View.GONE);
		recyclerView.setVisibility(View.VISIBLE);
	}

	/**
	 * 重新加载数据
	 */
	private void loadData() {
		showLoadingState();
		materialType = getIntent().getStringExtra("KEY_NOTE_MATERIAL_TYPE");
		if("collection".equals(materialType)){
			pageNickName = "my_collectll";
			// The page number is sent as a string; the result comes back asynchronously as a
			// QueryMaterialListEvent.
			NoteService.queryCollectionNoteMaterialList(getChannelID(),"" + pageIndex);
		}else if("my".equals(materialType)){
			pageNickName = "my-ll";
			NoteService.queryMyNoteMaterialList(getChannelID(),"" + pageIndex);
		}
		// The count stays at 0 until a result supplies materialCount.
		titleView.setText(getTitleText() + " · 0");
	}

	private void initViews() {
		adapter = new NoteMaterialAdapter(getChannelID(),this, materialList,null);
		if("collection".equals(materialType)){
			adapter.pageName = "my_collect_ll";
		}else if ("my".equals(materialType)){
			adapter.pageName = "my_ll";
		}
		wrapperAdapter = new FooterAdapter(this,adapter);
		recyclerView.setAdapter(wrapperAdapter);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		// loadMoreListener is a field initializer, so it already exists when onCreate calls this.
		recyclerView.addOnScrollListener(loadMoreListener);
		refreshLayout.setColorSchemeResources(R.color.color_E67527);
		refreshLayout.setOnRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Refresh restarts at page 0; the result handler clears the list only when that
				// page brings items.
				pageIndex = 0;
				if("collection".equals(materialType)){
					NoteService.queryCollectionNoteMaterialList(getChannelID(), "" + pageIndex);
				}else if("my".equals(materialType)){
					NoteService.queryMyNoteMaterialList(getChannelID(), "" + pageIndex);
				}
			}
		});

		selectNoteView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Router.navigate(NoteMaterialListActivity.this, "latte://home/mynote.html");
			}
		});
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onQueryMaterialListEvent(QueryMaterialListEvent event) {
		logMessage("onQueryKnowledgeListEvent() :" + (event == null ? "null" : event.toString()));
		// Drops results that arrive while the views are not bound.
		if (recyclerView == null) {
			return;
		}
		// Stops the refresh spinner for every result, including load-more pages.
		refreshLayout.setRefreshing(false);
		// With nothing shown yet, a result without data becomes the loading view's error state,
		// whose retry listener from onCreate sends the query again.
		if (materialList.isEmpty() && (event == null || event.materialData == null)) {
			loadingView.showError();
			return;
		}
		showListState();
		// Reached with a null event or null materialData whenever materialList is not empty, so
		// those cases are guarded here.
		List<MaterialData> mlist = (event == null || event.materialData == null) ? null : event.materialData.materialList;
		logMessage("mlist size:" + (mlist == null ? "0" : mlist.size()));
		// Items get the current KnowledgeActions.haveShared() value before being added; because
		// only a non-empty page clears the list on page 0, a refresh that returns nothing keeps
		// the old items.
		if (mlist != null && !mlist.isEmpty()) {
			boolean isShared = KnowledgeActions.haveShared();
			for(int i = 0; i < mlist.size(); i++){
				MaterialData data = mlist.get(i);
				data.haveShared = isShared;
			}
			if (pageIndex == 0) {
				materialList.clear();
			}
			materialList.addAll(mlist);
		}
		if (materialList.size() >= threshold) {
			wrapperAdapter.setFooterStatus(State.Normal);
		}
		if(materialList.isEmpty()){
			emptyView.setVisibility(View.VISIBLE);
		}else {
			emptyView.setVisibility(View.GONE);
		}
		// Footer rule with pageSize 10: a failed or missing result gives NetWorkError, 0 items or
		// fewer than 10 give TheEnd, and 10 or more give Normal so scrolling can load more.
		if (event == null || event.materialData == null || !event.success) {
			wrapperAdapter.setFooterStatus(State.NetWorkError);
		} else {
			if (event.materialData.materialList == null || event.materialData.materialList.size() == 0) {
				wrapperAdapter.setFooterStatus(State.TheEnd);
			} else if (event.materialData.materialList.size() < pageSize) {
				wrapperAdapter.setFooterStatus(State.TheEnd);
			} else {
				wrapperAdapter.setFooterStatus(State.Normal);
			}
		}
		// Example: page 0 returns 10 items, pageIndex becomes 1 and the next scroll asks for page
		// 1; a page that returns nothing leaves pageIndex unchanged.
		if (mlist != null && !mlist.isEmpty()) {
			pageIndex++;
		}
		// Example with threshold 3: a first page of 2 items gets TheEnd above, and since 2 < 3 it
		// becomes NoThing; a list of 14 items keeps TheEnd.
		if (materialList.size() < threshold && wrapperAdapter.getFooterStatus() == State.TheEnd) {
			wrapperAdapter.setFooterStatus(State.NoThing);
		}
		// Resets the height fields of every item, not only the new page.
		for (int q = 0; q < materialList.size(); q++) {
			materialList.get(q).maxHeight = 0;
			materialList.get(q).minHeight = 0;
		}
		wrapperAdapter.notifyDataSetChanged();

		// Prefers the server's materialCount, which can exceed the loaded size; otherwise falls
		// back to the local count.
		if (event != null && event.materialData != null) {
			titleView.setText(getTitleText() + " · " + event.materialData.materialCount);
		} else {
			titleView.setText(getTitleText() + " · " + materialList.size());
		}
	}

	private String getTitleText(){
		if("collection".equals(materialType)){
			return "收藏的有料";
		}else if("my".equals(materialType)){
			return "我的有料";
		}
		return "";
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onOperatorEvent(OperatorEvent event) {
		logMessage("onOperatorEvent():" + (event == null ? "null" : event.toString()));
		if (event == null) {
			return;
		}
		// A failure only shows a toast with the operation text and a failure message; the list is
		// unchanged.
		if (!event.success) {
			ToastUtils.toast(event.getTipsOp() + "失败，请稍后重试");
			return;
		}
		// index addresses materialList; events outside it are dropped.
		if (event.index < 0 || event.index >= materialList.size()) {
			return;
		}
		Logger.info("NoteMaterialListActivity", "event:" + event.toString());
		materialList.get(event.index).reverseOp(event.op);
		wrapperAdapter.notifyDataSetChanged();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onNoteShareEvent(NoteShareEvent event) {
		// Closes the loading dialog opened in onNoteShareClickEvent, on both success and failure.
		dismissLoadingDialog();
		if (event == null || (event != null && event.data == null)) {
			ToastUtils.toast("获取分享数据失败，请稍后重试");
			return;
		}
		// An out-of-range index is ignored, as in onOperatorEvent.
		if (event.index < 0 || event.index >= materialList.size()) {
			return;
		}
		// Set before the screen starts so that onResume refreshes share data when the user comes
		// back.
		sharePending = true;
		Intent intent = new Intent(this, NoteShareActivity.class);
		Bundle bundle = new Bundle();
		// The item and the fetched share data go in as parcelables; NoteShareActivity sends the
		// item back under the same KEY_NOTE_MATERIAL key.
		bundle.putParcelable("KEY_NOTE_MATERIAL", materialList.get(event.index));
		bundle.putParcelable("KEY_NOTE_SHARE", event.data);
		intent.putExtras(bundle);
		startActivityForResult(intent, shareRequestCode);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onNoteShareClickEvent(NoteShareClickEvent event) {
		// The dialog stays open until the NoteShareEvent arrives.
		showLoadingDialog();
		NoteService.queryShareData(getChannelID(), event.position, event.materialid, event.bookid);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCommentClickEvent(CommentClickEvent event) {
		Bundle bundle = new Bundle();
		// Only the material id is passed to the comment screen.
		bundle.putLong("KEY_NOTE_MATERIAL_ID", event.materialData.materialid);
		Intent intent = new Intent(this, NoteCommentActivity.class);
		intent.putExtras(bundle);
		startActivityForResult(intent, 1);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCouponViewClickEvent(CouponViewClickEvent event) {
		// The dialog is created once and reused; its button listener is set again on each click,
		// navigating to the same route as selectNoteView and then closing the dialog.
		if (couponDialog == null) {
			couponDialog = new InfoDialog(this);
		}
		couponDialog.setBtnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Router.navigate(v.getContext(), "latte://home/mynote.html");
				couponDialog.dismiss();
			}
		});
		couponDialog.show();
	}

	private final int firstPage = 1;
	private int queryState = 0;
	private final int pageSize = 10;
	private int threshold = 3;
	/**
	 * Fires at the end of a scroll and requests pageIndex unless the footer is TheEnd or Loading,
	 * queryState is 1 or the adapter is empty; NetWorkError and NoThing do not block it, so after
	 * an error another scroll tries again.
	 */
	private EndlessScrollListener loadMoreListener = new EndlessScrollListener() {
		@Override
		public void onLoadNextPage(View view) {
			super.onLoadNextPage(view);
			logMessage("onloadnext page");
			State state = wrapperAdapter.getFooterStatus();
			if (state == State.TheEnd || queryState == 1 || adapter.getItemCount() == 0) {
				return;
			}
			if (state == State.Loading) {
				logMessage("the state is Loading, just wait..");
				return;
			}
			// Loading is set before the query so that repeated scroll callbacks return early until
			// the result sets a new footer state.
			wrapperAdapter.setFooterStatus(State.Loading);
			if("collection".equals(materialType)){
				logMessage("query collection note list:" + pageIndex);
				NoteService.queryCollectionNoteMaterialList(getChannelID(),"" + pageIndex);
			}else if("my".equals(materialType)){
				NoteService.queryMyNoteMaterialList(getChannelID(),"" + pageIndex);
			}
		}
	};

	private void logMessage(String msg) {
		Logger.info("NoteMaterialListActivity", msg);
	}
}
