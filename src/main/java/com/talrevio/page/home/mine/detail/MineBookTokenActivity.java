/*
 * Shows the user's book coupons as a count in the top bar subtitle, a vertical coupon list and a
 * banner slideshow. The coupon data is requested with a loading dialog on every onResume and again
 * after each successful redemption. Tapping the top bar's right text opens MineFCodeDialog, and a
 * non-empty code typed there sends a redemption request. Responses are routed by API name:
 * "exCoupon" reports the redemption outcome, and "coupondetail" refills couponItems, bannerUrls
 * and the count from MineBookCouponDetailData.
 */
package com.talrevio.page.home.mine.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.talrevio.component.utils.ScreenUtils;
import com.talrevio.component.widget.SimpleTopbar;
import com.talrevio.component.widget.SlideShowViewPager;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.page.home.mine.BaseImmersionActivity;
import com.talrevio.page.home.mine.common.MineRequests;
import com.talrevio.page.home.mine.common.adapter.MineClickAdapter;
import com.talrevio.page.home.mine.common.recyviewplugin.recyviewplugin.UniformSpacingDecoration;
import com.talrevio.page.home.mine.data.IMineBaseData;
import com.talrevio.page.home.mine.data.MineBookCouponDetailData;
import com.talrevio.page.home.mine.data.MineExCouponResult;
import com.talrevio.page.home.mine.widget.MineFCodeDialog;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.latteread3.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 书券页面
 */
public class MineBookTokenActivity extends BaseImmersionActivity {

    @InjectView(R.id.mine_simple_topbar)
    SimpleTopbar topbar;

    @InjectView(R.id.recyclerview_minebooktoken)
    RecyclerView recyclerView;

    @InjectView(R.id.slideshowviewpager_mine_minebooktoken)
    SlideShowViewPager slideShow;
    private List<View> viewList;

    private MineFCodeDialog codeDialog;

    private MineBookCouponDetailData couponDetail;
    private MineClickAdapter adapter;
    /**
     * The adapter wraps this list, so it is always refilled in place and never reassigned.
     */
    List<IMineBaseData> couponItems = new ArrayList<>();

    private List<String> bannerUrls = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_booktoken);
        super.onCreate(savedInstanceState);

        // One dialog instance is created here and reused, and its listener is set again on each
        // top bar tap.
        codeDialog = new MineFCodeDialog(this);

        // The list is emptied before initRecycler hands it to the adapter.
        clearItems();

        initRecycler();

    }


    private void clearItems() {
        couponItems.clear();
    }

    @Override
    protected void onResume() {
        super.onResume();

        MineRequests.queryMineBookTokenData(getOkHttpService());
        showLoadingDialog();
    }

    /**
     * This sends the same request as onResume, so after a redemption the count, list and banners
     * are refetched.
     */
    private void reloadData() {
        MineRequests.queryMineBookTokenData(getOkHttpService());
        showLoadingDialog();
    }

    private void initRecycler() {
        initTopbar();

        adapter = new MineClickAdapter(couponItems);
        LinearLayoutManager llManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llManager);
        int spacing = ScreenUtils.convertDp2Px(1.0F);
        recyclerView.addItemDecoration(new UniformSpacingDecoration(0, 0, 0, spacing));
        recyclerView.setAdapter(adapter);

        slideShow.setViewList(viewList);
    }

    private void initTopbar() {
        topbar.setStyle(true);
        topbar.setMainTitle("书券");
        // The subtitle shows "0" until a "coupondetail" response with coupons sets the real count.
        topbar.setSubTitle("0");
        topbar.setRightText("兑换书券");
        topbar.setRightTextClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeDialog.setOnBottomBtnOnclickListenr(new MineFCodeDialog.FCodeActionListener() {
                    @Override
                    public void onBottomClick(String fcode) {
                        // An empty code is ignored: no request is sent, no loading dialog appears
                        // and the dialog stays open.
                        if (!TextUtils.isEmpty(fcode)) {
                            MineRequests.exCouponRequest(getOkHttpService(), fcode);
                            showLoadingDialog();
                        }
                    }

                    @Override
                    public void onHowGetClick() {
                        Intent intent = new Intent();
                        intent.setClass(MineBookTokenActivity.this, MineMorePayAttentionActivity.class);
                        startActivity(intent);

                        // The code dialog and keyboard are closed only if the dialog is still
                        // showing when the other page starts.
                        if (codeDialog != null && codeDialog.isShowing()) {
                            codeDialog.dismissDialogAndKeyBoard();
                        }
                    }
                });

                codeDialog.showDialogAndKeyBoard();
            }
        });
    }

    @Override
    public int getStatusbarBackgroundColor() {
        return getResources().getColor(R.color.color_E67527);
    }

    @Override
    protected void onLRequestSuccess(NRequest request, NResponse response) {
        dismissLoadingDialog();

        // Success responses are routed by response.getApi(), while onLRequestFailed routes by
        // request.getAPIName().
        if (TextUtils.equals("exCoupon", response.getApi())) {
            if (response == null || response.getResultData() == null) {
                return;
            }

            MineExCouponResult exResult = JSONObject.parseObject(response.getResultData(),
                    MineExCouponResult.class);
            // A null parse shows a generic failure toast. Code "0000" counts as success. Any other
            // code shows the desc text sent back with it.
            if (exResult == null) {
                showToast("兑换失败");
            } else if ("0000".equals(exResult.code)) {
                showToast("兑换成功");
                // The dialog closes only on success, so after a rejected code it stays open for
                // another try.
                codeDialog.dismissDialogAndKeyBoard();
                reloadData();
            } else {
                showToast(exResult.desc);
            }
        } else if (TextUtils.equals("coupondetail", response.getApi())) {
            // Any detail response closes the code dialog, including the reload that follows a
            // redemption.
            codeDialog.dismissDialogAndKeyBoard();

            if (response.getResultData() != null) {
                couponDetail = JSONObject.parseObject(response.getResultData(),
                        MineBookCouponDetailData.class);
                // A missing or empty couponList leaves the previous list, count and banners
                // untouched.
                if (couponDetail != null && couponDetail.couponList != null
                        && couponDetail.couponList.size() > 0) {
                    showCouponDetail();
                }
            }
        }
    }

    private void showCouponDetail() {
        couponItems.clear();
        couponItems.addAll(couponDetail.couponList);

        bannerUrls.clear();
        bannerUrls.addAll(couponDetail.bannerList);
        // The count is turned into text by string concatenation, so a count of 5 shows as "5".
        topbar.setSubTitle("" + couponDetail.count);
        adapter.notifyDataSetChanged();
        slideShow.setViewSrcList(bannerUrls);
    }

    @Override
    protected void onLRequestFailed(NRequest request, String errorMsg) {
        dismissLoadingDialog();

        // A failed redemption only closes the dialog, with no toast. A failed detail load shows a
        // toast and keeps the old data.
        if (TextUtils.equals("exCoupon", request.getAPIName())) {
            if (codeDialog != null && codeDialog.isShowing()) {
                codeDialog.dismissDialogAndKeyBoard();
            }
        } else if (TextUtils.equals("coupondetail", request.getAPIName())) {
            showToast("加载失败");
        }
    }
}
