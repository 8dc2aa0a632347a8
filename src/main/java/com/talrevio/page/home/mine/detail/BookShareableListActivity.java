/*
 * Shows the books the user can share in a three-column grid, or a placeholder whose button opens
 * the book coupon page when there are none. Every onResume sends the request and shows a loading
 * dialog, and onLRequestSuccess and onLRequestFailed both close that dialog. A non-empty result is
 * parsed with fastjson into BookShareableResponseFullData and copied into shareableList, the list
 * the adapter was built on, so notifyDataSetChanged redraws the grid.
 */
package com.talrevio.page.home.mine.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.talrevio.component.widget.SimpleTopbar;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.page.home.mine.BaseImmersionActivity;
import com.talrevio.page.home.mine.common.MineRequests;
import com.talrevio.page.home.mine.common.adapter.MineClickAdapter;
import com.talrevio.page.home.mine.data.BookShareableResponseFullData;
import com.talrevio.page.home.mine.data.IMineBaseData;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.latteread3.android.R;

import java.util.ArrayList;
import java.util.List;

public class BookShareableListActivity extends BaseImmersionActivity implements View.OnClickListener {

    @InjectView(R.id.simple_topbar)
    SimpleTopbar topbar;
    @InjectView(R.id.recyclerview_bookshareable_list)
    RecyclerView recyclerView;
    @InjectView(R.id.linearlayout_bookshareablelist_nonecover)
    LinearLayout noneCover;
    @InjectView(R.id.textview_bookshareablelist_nonebutton)
    TextView noneButton;
    private MineClickAdapter adapter;
    /**
     * The adapter wraps this exact list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<IMineBaseData> shareableList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so it is already in place when the base class's
        // onCreate runs.
        setContentView(R.layout.activity_bookshareable_list);
        super.onCreate(savedInstanceState);
        initPlaceholder();
        initViews();
    }

    private void initPlaceholder() {
    }

    private void initViews() {
        topbar.setStyle(false);
        topbar.setMainTitle("分享好书赚书券");

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        adapter = new MineClickAdapter(shareableList);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        // The placeholder starts hidden and appears only after a response shows the list to be
        // empty.
        noneCover.setVisibility(View.GONE);
        noneButton.setOnClickListener(this);
    }


    /**
     * 请求可分享书籍列表
     */
    @Override
    protected void onResume() {
        super.onResume();
        // This runs on every resume, so coming back from the coupon page reloads the list.
        MineRequests.queryShareableBookList(getOkHttpService());
        showLoadingDialog();
    }

    @Override
    public int getStatusbarBackgroundColor() {
        return getResources().getColor(R.color.color_E67527);
    }


    /**
     * 请求成功
     */
    @Override
    protected void onLRequestSuccess(NRequest request, NResponse response) {
        dismissLoadingDialog();
        // Only "myBookToShare" responses change the views; any other response just closes the
        // loading dialog.
        if (TextUtils.equals(request.getAPIName(), "myBookToShare")) {
            String resultData = response.getResultData();
            if (TextUtils.isEmpty(resultData)) {
                // 可分享列表为空
                noneCover.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                BookShareableResponseFullData shareableFullData = JSON.parseObject(resultData, BookShareableResponseFullData.class);
                showBooks(shareableFullData);
            }
        }
    }

    private void showBooks(BookShareableResponseFullData shareableFullData) {
        // A null parse result, a null list and a zero-length list all end the same way: the
        // placeholder is shown and the grid is hidden.
        if (shareableFullData == null ||
                shareableFullData.bookToShareList == null ||
                shareableFullData.bookToShareList.size() <= 0) { // 可分享列表为空
            noneCover.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            noneCover.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            // Clearing before addAll keeps repeated resumes from stacking duplicate books in the
            // grid.
            shareableList.clear();
            shareableList.addAll(shareableFullData.bookToShareList);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onLRequestFailed(NRequest request, String errorMsg) {
        dismissLoadingDialog();

        // A failure shows a toast and leaves whatever was displayed before unchanged.
        if (TextUtils.equals(request.getAPIName(), "myBookToShare")) {
            showToast("可分享书籍列表加载失败");
        }
    }

    /**
     * 打开书券页面
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textview_bookshareablelist_nonebutton:
                startActivity(new Intent(this, MineBookTokenActivity.class));
                break;
        }
    }
}
