/*
 * Lists the material posts for one book in pages, under a header built from the book cover that
 * collapses as the list scrolls. Pages are requested through
 * NoteService.queryResonanceMaterialList with a QueryMaterialListCallback built on this activity,
 * and onQueryMaterialList takes in a page of results. pageIndex starts at 0; pull-to-refresh
 * resets it, and the endless scroll listener asks for the next page. The materials list is shared
 * with MaterialAdapter, which FooterAdapter wraps, and the footer state decides whether more pages
 * may load. EventBus subscribers on the main thread handle operation results and clicks for share,
 * comment and coupon. The share and comment screens are started for a result, and onActivityResult
 * copies their counts back into the matching item.
 */
package com.talrevio.page.home.note.activity.resonance;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrevio.component.utils.BitmapUtils;
import com.talrevio.component.utils.ToastUtils;
import com.talrevio.component.router.Router;
import com.talrevio.component.utils.ScreenUtils;
import com.talrevio.component.widget.InfoDialog;
import com.talrevio.component.widget.LoadingView;
import com.talrevio.component.widget.recycleview.EndlessScrollListener;
import com.talrevio.component.widget.recycleview.FooterAdapter;
import com.talrevio.component.widget.recycleview.LoadingFooter;
import com.talrevio.framework.NActivity;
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
import com.talrevio.page.home.note.resonance.callback.QueryMaterialListCallback;
import com.talrevio.sdk.log.Logger;
import com.latteread3.android.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@PageTrack(pageName = "ResonanceDetailActivity")
@InjectNEvent(channel = InjectNEvent.Channel.Self)
public class ResonanceDetailActivity extends NActivity{
    
    /**
     * A page of at least this many items leaves the footer in Normal so more can load; a shorter
     * page marks the end.
     */
    private final int pageSize = 10;

    @InjectView(R.id.view_title_back)
    private View backView;
    @InjectView(R.id.textview_title)
    private TextView titleView;
    @InjectView(R.id.relativelayout_resonance_bg)
    private RelativeLayout bgLayout;
    @InjectView(R.id.imageview_resonance_book)
    private ImageView bookImage;
    @InjectView(R.id.recycleview_resonance_content)
    private RecyclerView contentList;
    @InjectView(R.id.loadingview_resonance_detail)
    private LoadingView loadingView;
    @InjectView(R.id.textview_resonance_empty)
    private TextView emptyView;
    @InjectView(R.id.swiperefreshlayout_note_material)
    private SwipeRefreshLayout refreshLayout;
   
    @InjectView(R.id.relativelayout_resonance_detail_title)
    private View titleLayout;
    @InjectView(R.id.view_resonance_bg)
    private View bgView;

    private MaterialAdapter adapter;
    private QueryMaterialListCallback presenter;
    private ViewGroup.LayoutParams bgLayoutParams;

    private String bookId;
    private String bookName;
    private String bookImageUrl;
    private FooterAdapter footerAdapter;
    private LinearLayoutManager layoutManager;

    /**
     * The same list instance is held by MaterialAdapter, so every change here is followed by a
     * notify call.
     */
    private List<MaterialData> materials = new ArrayList<>();
    /**
     * Index of the next page to request; it only advances when a page brings items.
     */
    private int pageIndex = 0;
    private int scrollOffset = 0;
    
    int headerHeight = ScreenUtils.convertDp2Px(240.0F);
    int minHeaderHeight = ScreenUtils.convertDp2Px(120.0F);

    /**
     * The comment screen is started with a literal 1, which equals this value, so results from
     * both screens go through the same branch in onActivityResult.
     */
    private int requestCode = 1;
    /**
     * Set when the share screen opens, so that onResume refreshes the adapter's share data once
     * after returning.
     */
    private boolean needRefresh = false;
    
    private InfoDialog couponDialog;
	private final int minMaterialCount = 3; //指定数量的有料，才能显示结束锚点

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_resonance_detail);
        super.onCreate(savedInstanceState);

        // Created first because loadIntentData and the refresh listener pass it to every query.
        presenter = new QueryMaterialListCallback(this);
        
        initRecyclerView();
        // Runs after initRecyclerView because it starts the first query, whose result fills the
        // adapter.
        loadIntentData();
        initTitle();
        
        // Replaced by the top-left pixel colour of the background image once BookCoverTarget
        // receives it.
        setStatusbarBackgroundColor(Color.parseColor("#779BB1"));
    }

    @Override
    protected void onResume() {
    	super.onResume();
    	if(needRefresh){
    		// Cleared before refreshing so the update runs only once per share.
    		needRefresh = false;
    		adapter.updateShareData();
    		adapter.notifyDataSetChanged();
    	}
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	logDebug("onActivityResult():");
    	super.onActivityResult(requestCode, resultCode, data);
    	
    	// Items are matched by materialid; only the first match gets its eight like, collect,
    	// comment and share fields copied, and the adapter is notified even when nothing matched.
    	if(requestCode == this.requestCode && data != null && data.getExtras() != null) {
    		Bundle bundle = data.getExtras();
    		if(bundle.containsKey("KEY_NOTE_MATERIAL")) {
    			MaterialData temp = (MaterialData) bundle.getParcelable("KEY_NOTE_MATERIAL");
    			if(temp != null) {
    				//更新对应数据
    				for(int i=0;i<materials.size();i++) {
    					MaterialData curr = materials.get(i);
    					if(curr.materialid != temp.materialid){
    						continue;
    					}
    					
    					Logger.i("ResonanceDetailActivity", "hit:" + temp.toString());
    					curr.isZan = temp.isZan;
    					curr.isCollect = temp.isCollect;
    					curr.zanCount = temp.zanCount;
    					curr.collectCount = temp.collectCount;
    					curr.commentCount = temp.commentCount;
    					curr.shareCount = temp.shareCount;
    					curr.isShare = temp.isShare;
    					curr.isComment = temp.isComment;
    					
    					break;
    				}
    				
    				adapter.notifyDataSetChanged();
    			}
    		}
    	}
    }

    private void initTitle(){
        if(!TextUtils.isEmpty(bookName)){
            titleView.setText(bookName);
        }else{
            // Fallback title used when no book name was passed.
            titleView.setText("共鸣书籍");
        }

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initRecyclerView() {
        adapter = new MaterialAdapter(getChannelID(),this, materials,"ll_gm");
        footerAdapter = new FooterAdapter(this,adapter);
        // The RecyclerView sees the footer wrapper, so page loads notify footerAdapter rather than
        // adapter.
        contentList.setAdapter(footerAdapter);
        contentList.setLayoutManager(new LinearLayoutManager(this));
        contentList.addOnScrollListener(scrollListener);

        refreshLayout.setColorSchemeResources(R.color.color_E67527);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 0 makes onQueryMaterialList replace the list, but only if the
                // refreshed first page has items; otherwise the old items stay.
                pageIndex = 0;
                NoteService.queryResonanceMaterialList(""+pageIndex,bookId,-1,presenter);
            }
        });
    }

    /**
     * showLoading, showEmpty and showContent make exactly one of the loading view, the list and
     * the empty text visible.
     */
    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showLoading();
        contentList.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    private void showEmpty() {
        loadingView.setVisibility(View.GONE);
        contentList.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
    }

    private void showContent(){
        loadingView.setVisibility(View.GONE);
        contentList.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
    }

    private void loadIntentData() {
        if (getIntent() != null) {
            bookId = getIntent().getStringExtra("KEY_RESONANCE_BOOKID");
            bookName = getIntent().getStringExtra("KEY_RESONANCE_BOOKNAME");
            bookImageUrl = getIntent().getStringExtra("KEY_RESONANCE_BOOKIMG");
            // The cover from the intent is shown with a default drawable until the first page
            // supplies a background image.
            BitmapUtils.setBitmap2ImageView(bookImageUrl, bookImage, R.drawable.book_default);
        }

        showLoading();
        NoteService.queryResonanceMaterialList(""+pageIndex,bookId,-1,presenter);
    }
    
    public void onQueryMaterialList(NoteMaterialData data) {
            // Skips the whole update when the list view is not available.
            if(contentList != null) {
                showContent();
                refreshLayout.setRefreshing(false);
                if(data != null){
                    if(data.materialList != null && !data.materialList.isEmpty()){
                        // Each non-empty page reloads the header from its first item's background.
                        // The target is stored as the image's tag because Picasso keeps only a
                        // weak reference to a Target.
                        String backgroundImgPath = data.materialList.get(0).backgroundImgPath;
                        BookCoverTarget bookCoverTarget = new BookCoverTarget();
                        bookImage.setTag(bookCoverTarget);
                        Picasso.with(this)
                        .load(backgroundImgPath)
                        .into(bookCoverTarget);

                        // Each new item is stamped with the current shared state before it is
                        // added.
                        boolean haveShared = KnowledgeActions.haveShared();
                        for(int i=0;i<data.materialList.size();i++) {
                            data.materialList.get(i).haveShared = haveShared;
                        }
                        
                        // Page 0 replaces the list (first load or refresh); later pages append.
                        if(pageIndex == 0) {
                        	materials.clear();
                        }
                        materials.addAll(data.materialList);
                    }

                    if(materials.isEmpty()){
                        showEmpty();
                    }
                    // A null list means the request failed (NetWorkError); 10 or more items means
                    // Normal; for example, a page of 7 gives TheEnd.
                    if(data.materialList == null) {
                    	footerAdapter.setFooterStatus(LoadingFooter.State.NetWorkError);
                    } else if(data.materialList.size() >= pageSize) {
                    	footerAdapter.setFooterStatus(LoadingFooter.State.Normal);
                    } else {
                    	footerAdapter.setFooterStatus(LoadingFooter.State.TheEnd);
                    }

                    // An empty or failed page leaves pageIndex as it was, so the next load asks
                    // for the same page again.
                    if(data.materialList != null && !data.materialList.isEmpty()){
                    	pageIndex++;
                    }
                    
                    //当有料数量小于指定数量时，设置结束锚点
                    if(materials.size() < minMaterialCount && footerAdapter.getFooterStatus() == LoadingFooter.State.TheEnd) {
                    	// For example, if the last page leaves 2 items in total, the footer shows
                    	// NoThing instead of TheEnd; with 3 or more it stays TheEnd.
                    	footerAdapter.setFooterStatus(LoadingFooter.State.NoThing);
                    }
                    
                    //需要重置列表
                    for(int i=0;i<materials.size();i++) {
                    	// The cached heights and introduction flag are cleared on every item, old
                    	// ones included, after each page load.
                    	materials.get(i).maxHeight = 0;
                    	materials.get(i).minHeight = 0;
                    	materials.get(i).showBookIntroduction = false;
                    }
                   
                    footerAdapter.notifyDataSetChanged();
                }else{
                    // Null data shows the empty view even when earlier pages were loaded;
                    // refreshing has already been stopped above.
                    showEmpty();
                }
            }
        
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOperatorEvent(OperatorEvent event) {
        logDebug("onOperatorEvent():" + (event == null ? "null" : event.toString()));
        if (event == null) {
            return;
        }

        if (event.success) {
        	// Events whose index is outside the list are ignored; a success calls reverseOp on
        	// that item, and a failure only shows a toast built from getTipsOp.
        	if(event.index >= 0 && event.index < materials.size()) {
        		logDebug("event:" + event.toString());
        		materials.get(event.index).reverseOp(event.op);
        		adapter.notifyDataSetChanged();
        	}
        } else {
            ToastUtils.toast(event.getTipsOp() + "失败，请稍后重试");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteShareEvent(NoteShareEvent event) {
    	// Closes the dialog opened in onNoteShareClickEvent, whatever the event holds.
    	dismissLoadingDialog();
        if (event != null && event.data != null && event.index >= 0 && event.index < materials.size()) {
        	needRefresh = true;
            Intent intent = new Intent(this, NoteShareActivity.class);
            Bundle bundle = new Bundle();
            // The share screen gets both the item and its share data, and its result is matched
            // back by materialid.
            bundle.putParcelable("KEY_NOTE_MATERIAL", materials.get(event.index));
            bundle.putParcelable("KEY_NOTE_SHARE", event.data);
            intent.putExtras(bundle);
            startActivityForResult(intent,requestCode);
        } else {
            ToastUtils.toast("获取分享数据失败，请稍后重试");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNoteShareClickEvent(NoteShareClickEvent event) {
    	// The dialog stays up until onNoteShareEvent runs.
    	showLoadingDialog();
        NoteService.queryShareData(getChannelID(), event.position, event.materialid, event.bookid);
    }

    /**
     * 评论点击事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentClickEvent(CommentClickEvent event) {
        Bundle bundle = new Bundle();
        // Only the material id is passed; with request code 1, the result is merged in
        // onActivityResult like a share result.
        bundle.putLong("KEY_NOTE_MATERIAL_ID", event.materialData.materialid);
        Intent intent = new Intent(this, NoteCommentActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent,1);
    }
    
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onCouponViewClickEvent(CouponViewClickEvent event) {
		// The dialog is created once and reused, and its button text and listener are set again on
		// each click.
		if(this.couponDialog == null) {
			this.couponDialog = new InfoDialog(this);
		}
		this.couponDialog.setBtnString("去选笔记发有料");
		this.couponDialog.setBtnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the user's note list and then closes the dialog.
				Router.navigate(v.getContext(), "latte://home/mynote.html");
				
				ResonanceDetailActivity.this.couponDialog.dismiss();
			}
		});
		this.couponDialog.show();
	}
    
    private void logDebug(String log) {
        Logger.i("ResonanceDetailActivity", log);
    }

    /**
     * 上拉加载回调
     * */
    private EndlessScrollListener scrollListener = new EndlessScrollListener(){
        @Override
        public void onLoadNextPage(View view) {
            // Loading is skipped when the footer is TheEnd or NoThing, when a pull-to-refresh is
            // running, or when the adapter is empty.
            super.onLoadNextPage(view);
            logDebug("onloadnext page");
            LoadingFooter.State state = footerAdapter.getFooterStatus();

            //1:正在加载
            //2:没有加载更多
            //3:刷新控件也在加载
            if (state == LoadingFooter.State.TheEnd || 
                refreshLayout.isRefreshing() ||
                adapter.getItemCount() == 0 || 
                state == LoadingFooter.State.NoThing) {
                return;
            }

            if (state == LoadingFooter.State.Loading) {
                logDebug("the state is Loading, just wait..");
                return;
            }

            // Setting Loading blocks repeated triggers until the next result sets a new footer
            // state.
            footerAdapter.setFooterStatus(LoadingFooter.State.Loading);
            NoteService.queryResonanceMaterialList(""+pageIndex, bookId, -1, presenter);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // Cached on the first scroll and used for every later one.
            if(layoutManager == null)
                layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

            if(recyclerView != null){
                int first = layoutManager.findFirstVisibleItemPosition();
                logDebug("first:"+first);
                // While item 0 is visible it is the first child, so the index expression works out
                // to child 0, the header.
                if(first == 0){
                    View kcheaderView = recyclerView.getChildAt(first - recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0)));
                    if(kcheaderView != null && kcheaderView.getTop() <= 0){
                        // Example at 3 px per dp (headerHeight 720): a header top of -240 gives
                        // offset 240 and tempHeight 480, so the background becomes 240 px tall,
                        // the cover scales to 0.67 and the title alpha becomes 0.33.
                        scrollOffset = Math.abs(kcheaderView.getTop());
                        logDebug("top:"+kcheaderView.getTop());

                        if(scrollOffset<=headerHeight){
                            int tempHeight = headerHeight - scrollOffset;
                            bgLayoutParams = bgLayout.getLayoutParams();
                            bgLayoutParams.height = tempHeight/2;
                            bgLayout.setLayoutParams(bgLayoutParams);

                            float scale = (float) (tempHeight*1.0/headerHeight);
                            bookImage.setScaleX(scale);
                            bookImage.setScaleY(scale);

                            titleView.setAlpha((float) (1.0 - scale));
                            
                        }else{
                            // Scrolled past the header's full height, the background collapses to
                            // 0 and the title is fully shown.
                            bgLayoutParams = bgLayout.getLayoutParams();
                            bgLayoutParams.height = 0;
                            bgLayout.setLayoutParams(bgLayoutParams);

                            titleView.setAlpha(1.0f);
                        }
                    }
                }else{
                    // Any first item other than the header also collapses the background and shows
                    // the title.
                    bgLayoutParams.height = 0;
                    bgLayout.setLayoutParams(bgLayoutParams);
                    titleView.setAlpha(1.0f);
                }
            }
        }
    };
    
    /**
     * Applies a loaded cover to the title bar and the background view and sets the status bar to
     * the image's top-left pixel; failed loads and the prepare step change nothing.
     */
    private class BookCoverTarget implements Target{
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from){
            if(titleLayout != null){
                titleLayout.setBackground(new BitmapDrawable(bitmap));
                bgView.setBackground(new BitmapDrawable(bitmap));
                setStatusbarBackgroundColor(bitmap.getPixel(0,0));
            }
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {

        }

        @Override
        public void onPrepareLoad(Drawable drawable) {

        }
    }
}
