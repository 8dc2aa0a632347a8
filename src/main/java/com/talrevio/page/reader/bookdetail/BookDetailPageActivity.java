/*
 * Shows one book's detail screen. It reads the book id and a page mode from the launching Intent
 * and fills a RecyclerView from the "bookdetail" response. In the default "BOOKDETAIL" mode it
 * also drives a bottom bar for collecting the book and for receiving or opening it. onResume sends
 * ReaderBusinessHelper.queryBookSummaryDetailInfo; every response comes back through
 * onLRequestSuccess or onLRequestFailed, which branch on the request's API name to update state,
 * the bar, toasts and dialogs. Bar clicks send collect, cancel-collect, receive-confirm or receive
 * requests, and a confirm response can open GetTheBookDialog. mBookDetailFullData is shared by all
 * of these and stays null until a detail response carries a "bookDetail" object.
 */
package com.talrevio.page.reader.bookdetail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talrevio.component.LatteReadApplication;
import com.talrevio.component.widget.dialog.CommonDialog;
import com.talrevio.framework.injector.InjectNEvent;
import com.talrevio.framework.injector.PageTrack;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.page.home.experience.ExperienceActivity;
import com.talrevio.page.home.mine.BaseImmersionActivity;
import com.talrevio.page.home.mine.api.MyMainRequest;
import com.talrevio.page.home.mine.data.MineData;
import com.talrevio.page.home.mine.detail.BookShareableListActivity;
import com.talrevio.page.home.mine.detail.MineUserGradeUpdateActivity;
import com.talrevio.page.reader.MoReaderActivity;
import com.talrevio.page.reader.bookdetail.bookdetaildata.BookDetailFullData;
import com.talrevio.page.reader.bookdetail.bookdetaildata.GetBookConfirmData;
import com.talrevio.page.reader.bookdetail.bookdetaildata.IBookDetailBaseData;
import com.talrevio.page.reader.bookdetail.bookdetailevent.BackButtonClickEvent;
import com.talrevio.page.reader.bookdetail.bookdetailevent.BuyTheBookEvent;
import com.talrevio.page.reader.bookdetail.dialog.BookStoreUrlDialog;
import com.talrevio.page.reader.data.ReaderNoteData;
import com.talrevio.page.reader.event.GetBitmapColorEvent;
import com.talrevio.page.reader.note.MineReadNoteActivity;
import com.talrevio.page.reader.request.ReaderBusinessHelper;
import com.talrevio.page.reader.text.BookProgressHelper;
import com.talrevio.services.login.LoginService;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.latteread3.android.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@InjectNEvent(channel = InjectNEvent.Channel.Self)
@PageTrack(pageName = "bookbrief")
public class BookDetailPageActivity extends BaseImmersionActivity implements View.OnClickListener {
    private final static String TAG = "BookDetailPageActivity";
    //从Intent传入的bookid
    private String mBookId;

    /**
     * Built in initView over mDataList and notified by handleData whenever that list is refilled.
     */
    private BookDetailRecyclerViewAdapter mAdapter;

    /**
     * Passed to the adapter's constructor, then cleared and refilled in place by handleData before
     * notifyDataSetChanged, rather than reassigned.
     */
    private List<IBookDetailBaseData> mDataList = new ArrayList<>();

    /**
     * Latest parsed detail. It is null before the first response, after a response without
     * "bookDetail", and after a failed "bookdetail" request; while null, refreshBottomView
     * attaches no listeners and onClick ignores taps.
     */
    private BookDetailFullData mBookDetailFullData;

    /**
     * "BOOKDETAIL" shows the bottom bar and the detail list. Any other non-empty value from the
     * Intent hides the bar and shows the gold-sentence list with the note tip.
     */
    private String mPageType = "BOOKDETAIL";

    @InjectView(R.id.recyclerview_bookdetail)
    RecyclerView mRecyclerView;

    @InjectView(R.id.linearLayout_bookdetail_bottomarea)
    LinearLayout bottomArea;

    @InjectView(R.id.linearLayout_bookdetail_collect)
    LinearLayout collectArea;

    @InjectView(R.id.imageview_bookdetail_collect_icon)
    ImageView collectAreaIcon;

    @InjectView(R.id.textview_bookdetail_collect_dess)
    TextView collectAreaDes;

    @InjectView(R.id.linearLayout_bookdetail_ope)
    LinearLayout opeArea;

    @InjectView(R.id.imageview_bookdetail_ope_icon)
    ImageView opeAreaIcon;

    @InjectView(R.id.textview_bookdetail_ope_des)
    TextView opeAreaDes;

    @InjectView(R.id.view_bookdetail_ope_free)
    View freeIcon;

    /**
     * Link to the note page. It is visible only outside BOOKDETAIL mode, and only while the user
     * has no book-level note.
     */
    @InjectView(R.id.reader_readstatus_bottom_write_booksummary)
    RelativeLayout writeBookSummaryTip;

    /**
     * Compared with mBookDetailFullData.iscollect: "1" means collected and "0" means not
     * collected.
     */
    private String iscollect = "1";

    private String uncollect = "0";

    /**
     * Recomputed on each handleData call in non-detail mode.
     */
    private boolean mIsNeedShowBottomTip = false;

    /**
     * Slide-up duration of the note tip, in milliseconds.
     */
    private long animationTime = 800;

    private BookStoreUrlDialog mBookStoreUrlDialog;

    /**
     * Set when the upgrade choice leaves this page; the next onResume clears it, raises count and
     * sends a MyMainRequest.
     */
    private boolean havePay = false;

    /**
     * Extra responses to let through before the loading dialog is dismissed. Example: onResume
     * with havePay makes it 1; the first response finds 1, keeps the dialog and drops to 0; the
     * second finds 0, dismisses it and drops to -1.
     */
    private volatile int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initData must run before initView, because refreshBottomView reads mPageType to decide
        // whether the bottom bar is shown.
        setContentView(R.layout.activity_bookdetail);
        super.onCreate(savedInstanceState);

        initData();
        initView();
    }

    /**
     * Reads the book id from the "BID" extra when the extras contain that key, otherwise from
     * "KEY_BOOKID", which leaves null if neither is set.
     */
    private void initData() {
        Intent intent = this.getIntent();
        if (intent.getExtras() != null && intent.getExtras().containsKey("BID")) {
            mBookId = intent.getExtras().getString("BID");
        } else {
            mBookId = intent.getStringExtra("KEY_BOOKID");
        }

        String pagetype = intent.getStringExtra("KEY_BOOKDETAIL_ACTIVITY_TYPE");
        // A missing or empty mode falls back to "BOOKDETAIL".
        if (TextUtils.isEmpty(pagetype)) {
            mPageType = "BOOKDETAIL";
        } else {
            mPageType = pagetype;
        }
    }

    /**
     * refreshBottomView runs here while mBookDetailFullData is still null. In detail mode it
     * therefore only shows the bar and hides the tip; click listeners are attached after data
     * arrives.
     */
    private void initView() {
        refreshBottomView();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mAdapter = new BookDetailRecyclerViewAdapter(mDataList, getChannelID());

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Called from initView and after each handleData. In detail mode the operate button reads "打开"
     * (open) when isreceive is "1", "免券领书" (receive without a coupon) when free is "1", and "领书"
     * (receive) otherwise. freeIcon is hidden in every branch.
     */
    public void refreshBottomView() {
        if (TextUtils.equals(mPageType, "BOOKDETAIL")) {
            bottomArea.setVisibility(View.VISIBLE);
            if (mBookDetailFullData != null) {
                collectArea.setOnClickListener(this);
                opeArea.setOnClickListener(this);

                refreshCollectAre(mBookDetailFullData.iscollect);
                // Only the two not-received branches swap the operate icon; the received branch
                // changes the text alone.
                if (TextUtils.equals(mBookDetailFullData.isreceive, "1")) {
                    opeAreaDes.setText("打开");
                    freeIcon.setVisibility(View.GONE);
                } else {
                    if (TextUtils.equals(mBookDetailFullData.free, "1")) {
                        opeAreaIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_homebar_experience1));
                        opeAreaDes.setText("免券领书");
                        freeIcon.setVisibility(View.GONE);
                    } else {
                        opeAreaIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_homebar_experience1));
                        opeAreaDes.setText("领书");
                        freeIcon.setVisibility(View.GONE);
                    }
                }
            }
            writeBookSummaryTip.setVisibility(View.GONE);
        } else {
            bottomArea.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ReaderBusinessHelper.queryBookSummaryDetailInfo(getOkHttpService(), mBookId);
        if (havePay) {
            havePay = false;
            count++;
            MyMainRequest mainRequest = new MyMainRequest();
            getOkHttpService().request(mainRequest);
        }
        showLoadingDialog();
    }

    @Override
    public int getStatusbarBackgroundColor() {
        // Default status-bar color; onGetBitmapColor replaces it when a GetBitmapColorEvent
        // arrives.
        return getResources().getColor(R.color.color_E67527);
    }

    @Override
    protected void onLRequestSuccess(NRequest request, NResponse response) {
        if (count <= 0) {
            count = 0;
            dismissLoadingDialog();
        }
        count --;
        if (response != null) {
            if (response.getResultData() != null) {
                Log.d(TAG, "onLRequestSuccess: " + JSON.toJSONString(response.getResultData()));
                if (TextUtils.equals(request.getAPIName(), "bookdetail")) {

                    // The "bookDetail" value is serialized back to a string and parsed as
                    // BookDetailFullData. Without that key, handleData(null) still builds a list
                    // from an empty object.
                    JSONObject resultDataObject = JSON.parseObject(response.getResultData());
                    if (resultDataObject.containsKey("bookDetail")) {
                        BookDetailFullData originData = JSON.parseObject(JSON.toJSONString(
                                resultDataObject.get("bookDetail")), BookDetailFullData.class);
                        handleData(originData);

                    } else {
                        handleData(null);
                    }
                }
                else if (TextUtils.equals(request.getAPIName(), "receiveConfirm")) {
                    // Kept in a field and handed to the dialog. Code "0004" means already
                    // received, and "0005" opens the one-book-per-day dialog.
                    mGetBookConfirmData = JSON.parseObject(response.getResultData(), GetBookConfirmData.class);

                    if (TextUtils.equals(mGetBookConfirmData.code, "0004")) {
                        showToast("您已领取此书，无需重复领取");
                    } else if (TextUtils.equals(mGetBookConfirmData.code, "0005")) {
                        showCommonInfoDialog();
                    } else {
                        //type为1到3时弹领书对话框，其他弹toast
                        if (mGetBookConfirmData.type >= 1 && mGetBookConfirmData.type <= 3)
                            getGetTheBookDialog().showDialog(mGetBookConfirmData);
                        else
                            showToast("领取失败");
                    }
                }
                else if (TextUtils.equals(request.getAPIName(), "receive")) {
                    // On "0000" the app opens ExperienceActivity with the new book id and sets
                    // KEY_GET_BOOK in the private "APP_DATA_FILE" preferences. "0017" reports too
                    // few coupons. A body without "code" produces no feedback.
                    JSONObject jsonObject = JSON.parseObject(response.getResultData());
                    if (jsonObject != null && jsonObject.containsKey("code")) {
                        String code = jsonObject.getString("code");
                        //处理 code
                        if (TextUtils.equals(code, "0000")) {
                            //领取成功 转去体验页
                            Intent intent = new Intent();
                            intent.setClass(BookDetailPageActivity.this, ExperienceActivity.class);
                            intent.putExtra("KEY_GET_NEWBOOK_ID", mBookId);
                            BookDetailPageActivity.this.startActivity(intent);
                            LatteReadApplication.getInstance().getSharedPreferences("APP_DATA_FILE", 0).edit()
                                    .putBoolean("KEY_GET_BOOK", true).apply();
                        } else if (TextUtils.equals(code, "0004")) {
                            showToast("您已领取此书，无需重复领取");
                        } else if (TextUtils.equals(code, "0005")) {
                            showCommonInfoDialog();
                        }  else if (TextUtils.equals(code, "0017")) {
                            showToast("书券不足");
                        } else {
                            showToast("领书失败！请重试");
                        }
                    }
                }
                else if (TextUtils.equals(request.getAPIName(), "collect")) {
                    // "0000" marks the book collected. "0006" only toasts and leaves the icon
                    // unchanged, and other codes are logged.
                    JSONObject jsonObject = JSON.parseObject(response.getResultData());
                    if (jsonObject != null && jsonObject.containsKey("code")) {
                        String code = jsonObject.getString("code");
                        //处理 code

                        if (TextUtils.equals(code, "0006")) {
                            //该书已收藏
                            showToast("该书已收藏");
                        } else if (TextUtils.equals(code, "0000")) {
                            //收藏成功
                            refreshCollectAre(iscollect);
                        } else {
                            Log.d(TAG, "onLRequestSuccess: 未知返回码" + code);
                        }
                    }
                }
                else if (TextUtils.equals(request.getAPIName(), "cancelcollect")) {
                    // Any successful cancel response marks the book uncollected, whatever its
                    // body.
                    refreshCollectAre(uncollect);
                } else if (TextUtils.equals(request.getAPIName(), "myMain")) {
                    // Copies the account type from the "myMain" response into LoginService.
                    MineData mineData = JSON.parseObject(response.getResultData(), MineData.class);
                    if (mineData != null) {
                        LoginService.setAccountType(mineData.accoutType);
                    }
                }
            }
        }
    }

    /**
     * Any status other than "0", null included, counts as collected. The value is written back to
     * mBookDetailFullData.iscollect so that the next tap on collectArea chooses cancel or collect
     * correctly. This requires mBookDetailFullData to be non-null.
     */
    public void refreshCollectAre(String status) {
        //iscollect 0未收藏  1为收藏
        if (TextUtils.equals(status, uncollect)) {
            mBookDetailFullData.iscollect = "0";
            collectAreaIcon.setImageResource(R.drawable.ic_like1);
            collectAreaDes.setText("收藏");
            collectAreaDes.setTextColor(getResources().getColor(R.color.color_5B5B5B));
        } else {
            mBookDetailFullData.iscollect = "1";
            collectAreaIcon.setImageResource(R.drawable.ic_like_selected);
            collectAreaDes.setText("已收藏");
            collectAreaDes.setTextColor(getResources().getColor(R.color.color_E67527));
        }
    }

    /**
     * Stores the raw result, which may be null, in mBookDetailFullData, but builds the list from a
     * placeholder empty object when it is null. It then swaps the list contents, refreshes the bar
     * and notifies the adapter.
     */
    private void handleData(BookDetailFullData originData) {
        mBookDetailFullData = originData;
        if (originData == null) {
            originData = new BookDetailFullData();
        }

        List<IBookDetailBaseData> resultData = null;

        if (TextUtils.equals(mPageType, "BOOKDETAIL")) {
            writeBookSummaryTip.setVisibility(View.GONE);
            resultData = originData.getPageDetailPageDataList();
        } else {
            resultData = originData.getGoldSentencePageDataList();

            //若已有chapterid为0或-1的笔记则隐藏底部提示，否则显示
            List<ReaderNoteData> dataList = BookProgressHelper.getMoReaderMineNoteDataList(BookDetailPageActivity.this, mBookId);
            mIsNeedShowBottomTip = true;
            if (dataList != null && dataList.size() > 0) {
                for (ReaderNoteData tempData : dataList) {
                    if (TextUtils.equals(tempData.chapterid, "0")
                            || TextUtils.equals(tempData.chapterid, "-1")) {
                        mIsNeedShowBottomTip = false;
                        break;
                    }
                }
            }
            if (mIsNeedShowBottomTip) {
                // Moves from one full own height below its place up to its place over
                // animationTime, so the tip slides up into view.
                TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f,
                        Animation.RELATIVE_TO_SELF, 1.0f,
                        Animation.RELATIVE_TO_SELF, 0.0f);
                animation.setDuration(animationTime);
                writeBookSummaryTip.setAnimation(animation);

                writeBookSummaryTip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BookDetailPageActivity.this, MineReadNoteActivity.class);
                        intent.putExtra("BOOK_ID", mBookId);
                        // mBookDetailFullData is read at click time, so the book name is sent as
                        // null if no detail is loaded then.
                        intent.putExtra("BOOK_NAME", mBookDetailFullData != null ? mBookDetailFullData.bookname : null);
                        intent.putExtra("MINEREADNOTEACTIVITY_FFLAG", "BOOKNOTE");
                        BookDetailPageActivity.this.startActivity(intent);
                    }
                });
                writeBookSummaryTip.setVisibility(View.VISIBLE);
                animation.start();
            } else {
                writeBookSummaryTip.setVisibility(View.GONE);
            }
        }

        mDataList.clear();
        mDataList.addAll(resultData);

        refreshBottomView();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onLRequestFailed(NRequest request, String errorMessage) {
        if (count <= 0) {
            count = 0;
            dismissLoadingDialog();
        }
        count --;
        dismissLoadingDialog();
        if (TextUtils.equals(request.getAPIName(), "bookdetail")) {
            handleData(null);
            showToast("书籍详情请求失败");
        }
        else if (TextUtils.equals(request.getAPIName(), "receiveConfirm")) {
            showToast("领书失败！请重试");
        }
        else if (TextUtils.equals(request.getAPIName(), "receive")) {
            showToast("领书失败！请重试");
        }
        else if (TextUtils.equals(request.getAPIName(), "collect")) {
            showToast("收藏失败");
        }
        else if (TextUtils.equals(request.getAPIName(), "cancelcollect")) {
            showToast("取消收藏失败");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackButtonClickEvent(BackButtonClickEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBuyTheBookEvent(BuyTheBookEvent event) {
        if (mBookStoreUrlDialog == null) {
            mBookStoreUrlDialog = new BookStoreUrlDialog(this);
            mBookStoreUrlDialog.setOnBookStoreItemClickListener(new BookStoreUrlDialog.OnBookStoreItemClickListener() {
                @Override
                public void onItemClickListener(BookDetailFullData.BookMallInfo info) {
                    if (mBookStoreUrlDialog != null && mBookStoreUrlDialog.isShowing()) {
                        mBookStoreUrlDialog.dismiss();
                    }
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri contentUrl = Uri.parse(info.url);
                    intent.setData(contentUrl);
                    BookDetailPageActivity.this.startActivity(intent);
                }
            });
        }

        mBookStoreUrlDialog.setBookStoreData(mBookDetailFullData.bookMallList);
        mBookStoreUrlDialog.show();
    }

    @Override
    public void onClick(View v) {
        if (mBookDetailFullData != null) {
            switch (v.getId()) {
                case R.id.linearLayout_bookdetail_collect:
                    if (TextUtils.equals(mBookDetailFullData.iscollect, "1")) {
                        ReaderBusinessHelper.cancleCollectBook(getOkHttpService(), mBookId);
                        showLoadingDialog();
                    } else {
                        ReaderBusinessHelper.collectBook(getOkHttpService(), mBookId);
                        showLoadingDialog();
                    }
                    break;
                case R.id.linearLayout_bookdetail_ope:
                    if (TextUtils.equals(mBookDetailFullData.isreceive, "1")) {
                        //已领取 打开阅读器
                        Intent intent = new Intent();
                        intent.putExtra("KEY_BOOKID", mBookId);
                        intent.setClass(BookDetailPageActivity.this, MoReaderActivity.class);
                        BookDetailPageActivity.this.startActivity(intent);
                    } else {
                        if (TextUtils.equals(mBookDetailFullData.free, "1")) {
                            //直接领书
                            ReaderBusinessHelper.receiveBook(getOkHttpService(), mBookId);
                            showLoadingDialog();
                        } else {
                            //非免费领书 请求是否可领书
                            ReaderBusinessHelper.queryGetBookConfirmInfo(getOkHttpService(), mBookId);
                            showLoadingDialog();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Last "receiveConfirm" response, passed to GetTheBookDialog.showDialog.
     */
    private GetBookConfirmData mGetBookConfirmData;

    private GetTheBookDialog mGetTheBookDialog;

    /**
     * Builds the dialog on first use with its three actions and reuses it afterwards. Each action
     * dismisses the dialog if it is showing.
     */
    public GetTheBookDialog getGetTheBookDialog() {
        if (mGetTheBookDialog == null) {
            mGetTheBookDialog = new GetTheBookDialog(this);
            mGetTheBookDialog.setOnBtnClickListener(new GetTheBookDialog.OnBtnClickListener() {
                @Override
                public void onGetBookWithCoupon() {
                    // The same receive request as for free books; its result is handled by the
                    // "receive" branch.
                    ReaderBusinessHelper.receiveBook(getOkHttpService(), mBookId);
                    showLoadingDialog();

                    if (mGetTheBookDialog != null && mGetTheBookDialog.isShowing()) {
                        mGetTheBookDialog.dismiss();
                    }
                }

                @Override
                public void onUpgrade2White() {
                    Intent intent = new Intent();
                    intent.setClass(LatteReadApplication.getInstance(), MineUserGradeUpdateActivity.class);
                    BookDetailPageActivity.this.startActivity(intent);

                    if (mGetTheBookDialog != null && mGetTheBookDialog.isShowing()) {
                        mGetTheBookDialog.dismiss();
                    }
                    // Makes the next onResume request "myMain" so the account type is refreshed
                    // after the upgrade screen.
                    havePay = true;
                }

                @Override
                public void onGoToGetCoupon() {
                    //跳转可分享书单页领券
                    Intent intent = new Intent();
                    intent.setClass(LatteReadApplication.getInstance(), BookShareableListActivity.class);
                    BookDetailPageActivity.this.startActivity(intent);

                    if (mGetTheBookDialog != null && mGetTheBookDialog.isShowing()) {
                        mGetTheBookDialog.dismiss();
                    }
                }
            });
            mGetTheBookDialog.setCanceledOnTouchOutside(true);
        }
        return mGetTheBookDialog;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetBitmapColor(GetBitmapColorEvent event) {
        // Recolors the status bar with the color carried by the event.
        setStatusbarBackgroundColor(event.color);
    }

    private CommonDialog.Builder commonInfoDialogBuilder;
    private CommonDialog infoDialog;

    /**
     * Built once and shown again on each "0005" code. It states that only one book can be received
     * per day, and its button closes it.
     */
    private void showCommonInfoDialog() {
        if (infoDialog == null) {
            commonInfoDialogBuilder = new CommonDialog.Builder(this);

            List<String> msgList = new ArrayList<>();
            msgList.add("每天只能领取一本书");
            msgList.add("只为，专注读完今天这一本");

            commonInfoDialogBuilder.setLogoId(R.drawable.dialog_info2);
            commonInfoDialogBuilder.setContentList(msgList);
            commonInfoDialogBuilder.setButtonString("好的");
            commonInfoDialogBuilder.setNeedCenter(true);

            commonInfoDialogBuilder.setButtonCLickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    infoDialog.dismiss();
                }
            });
            infoDialog = commonInfoDialogBuilder.create();
        }
        infoDialog.show();
    }
}
