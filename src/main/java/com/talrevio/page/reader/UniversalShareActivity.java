/*
 * Shows a share sheet for either a book or the app, fetches the share content from the server, and
 * passes a link, title, description and thumbnail to the WeChat share call for a chat friend or
 * for Moments. onCreate reads the intent extras, which sends the matching request and shows a
 * loading dialog, then sets up the views for that share type. The response arrives in
 * onLRequestSuccess or onLRequestFailed, which fill the shared fields (image URL, links, title,
 * words) and bind the preview. A tap on a share button reads those fields on a background task and
 * finishes the activity. A WeChat callback event sets shareResult, which onBackPressed returns to
 * the caller.
 */
package com.talrevio.page.reader;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.talrevio.component.LatteReadApplication;
import com.talrevio.component.utils.BitmapUtils;
import com.talrevio.component.utils.ToastUtils;
import com.talrevio.event.WeiChatCallbackEvent;
import com.talrevio.framework.injector.InjectNEvent;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.page.home.mine.BaseImmersionActivity;
import com.talrevio.page.reader.data.AppShareData;
import com.talrevio.page.reader.data.BookShareData;
import com.talrevio.page.reader.readerpaper.StrokeColorSpan;
import com.talrevio.page.reader.request.ReaderBusinessHelper;
import com.talrevio.page.wechat.AuthManager;
import com.talrevio.sdk.log.Logger;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.talrevio.sdk.tools.TaskExecutor;
import com.latteread3.android.R;
import com.squareup.picasso.Picasso;

import java.io.IOException;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Callers pass EXTRA_SHARE_TYPE set to EXTRA_SHARE_V_BOOK or EXTRA_SHARE_V_LATTE, and also
 * EXTRA_BOOK_ID for a book share; any other type sends no request and wires up only the two share
 * rows.
 */
@InjectNEvent(channel = InjectNEvent.Channel.Self)
public class UniversalShareActivity extends BaseImmersionActivity implements View.OnClickListener {

    public static String EXTRA_SHARE_TYPE = "SHARE_TYPE";
    public static String EXTRA_BOOK_ID = "SHARE_BOOKID";
    // ---------------------分享类型--------------------------
    // 分享电子书
    public static String EXTRA_SHARE_V_BOOK = "SHARE_V_BOOK";
    // 分享乐读APP
    public static String EXTRA_SHARE_V_LATTE = "SHARE_V_LATTE";
    private String shareType;
    private String bookId;
    @InjectView(R.id.view_universal_share_close)
    View closeView;
    @InjectView(R.id.imageview_universal_share)
    ImageView shareImageView;
    @InjectView(R.id.view_universal_share_content_preview)
    LinearLayout contentPreview;
    @InjectView(R.id.framlayout_universal_share)
    FrameLayout frameLayout;
    @InjectView(R.id.textview_sharebook_towmoments_des)
    TextView momentsDescView;
    @InjectView(R.id.textview_sharebook_towechat_des)
    TextView wechatDescView;
    @InjectView(R.id.textview_sharebook_nultiple_icon)
    TextView multipleIconView;
    @InjectView(R.id.textview_sharebook_nultiple_des)
    TextView multipleDescView;
    @InjectView(R.id.linearlayout_universal_share_wchat)
    LinearLayout wechatLayout;
    @InjectView(R.id.linearlayout_universal_share_moments)
    LinearLayout momentsLayout;

    private AppShareData appShareData;
    private BookShareData bookShareData;
    /**
     * Only a share-info response sets the fields below. The book response fills all of them, while
     * the app response leaves friendShareUrl and tipContent unset.
     */
    private String imageUrl;
    private String shareUrl;
    private String friendShareUrl;
    private String shareTitle;
    private String shareWords;
    private String tipContent;
    /**
     * True only after a success callback from WeChat; each callback first resets it to false, and
     * onBackPressed returns it.
     */
    private boolean shareResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate, and setupShareViews uses the injected view
        // fields a few lines later.
        setContentView(R.layout.activity_universal_share);
        super.onCreate(savedInstanceState);
        readIntentExtras();
        setupShareViews();
        // Undone by detachBroadcastListener in onDestroy.
        LatteReadApplication.attachBroadcastListener(this);
    }

    // 读取intent
    private void readIntentExtras() {
        Intent intent = getIntent();
        shareType = intent.getStringExtra(EXTRA_SHARE_TYPE);// 获取分享的类型
        bookId = intent.getStringExtra(EXTRA_BOOK_ID);
        // The request goes out before the views are set up; its result arrives later in
        // onLRequestSuccess or onLRequestFailed.
        requestShareInfo(shareType);
    }

    /**
     * 向服务器请求分享资源
     */
    private void requestShareInfo(String type) {
        // 分享电子书
        if (TextUtils.equals(type, EXTRA_SHARE_V_BOOK)) {
            // bookId is null if the extra was absent; the loading dialog stays up until one of the
            // two callbacks dismisses it.
            ReaderBusinessHelper.queryShareBook2FriendsInfo(getOkHttpService(), null, bookId);
            showLoadingDialog();
        }
        // 分享APP
        else if (TextUtils.equals(type, EXTRA_SHARE_V_LATTE)) {
            ReaderBusinessHelper.queryShareLatte2FriendsInfo(getOkHttpService());
            showLoadingDialog();
        }
    }

    private void setupShareViews() {
        // Book shares show the cover preview and both share rows and close through the close view;
        // app shares hide the preview and close on a tap anywhere on the frame layout (see
        // onClick).
        if (TextUtils.equals(shareType, EXTRA_SHARE_V_BOOK)) {
            contentPreview.setVisibility(View.VISIBLE);
            wechatLayout.setVisibility(View.VISIBLE);
            momentsLayout.setVisibility(View.VISIBLE);
            closeView.setOnClickListener(this);
        } else if (TextUtils.equals(shareType, EXTRA_SHARE_V_LATTE)) {
            frameLayout.setOnClickListener(this);
            contentPreview.setVisibility(View.GONE);
        }
        // Both share rows get the listener whatever the type, so they respond even when no known
        // type was given.
        wechatLayout.setOnClickListener(this);
        momentsLayout.setOnClickListener(this);
    }

    @Override// 状态栏背景颜色
    public int getStatusbarBackgroundColor() {
        return getResources().getColor(R.color.color_E67527);
    }

    // 处理数据
    @Override
    protected void onLRequestSuccess(NRequest request, NResponse response) {
        dismissLoadingDialog();
        Log.d("UniversalShareActivity", "shareinfo-->onLRequestSuccess: " + response.getResultData());
        // 分享信息接口完成，处理请求结果
        if (TextUtils.equals(request.getAPIName(), "shareinfo")) {
            if (null != response && null != response.getResultData()) {
                bookShareData = JSONObject.parseObject(response.getResultData(), BookShareData.class);
                imageUrl = bookShareData.coverImgPath;// 赋值分享图片
                shareUrl = bookShareData.shareUrl3;
                friendShareUrl = bookShareData.shareFriendUrl3;
                bindBookShareData(bookShareData);
            }
        } else if (TextUtils.equals(request.getAPIName(), "shareApp")) {
            if (null != response && null != response.getResultData()) {
                appShareData = JSONObject.parseObject(response.getResultData(), AppShareData.class);
                imageUrl = appShareData.logopath;// 赋值图片
                shareUrl = appShareData.url;
                bindAppShareData(appShareData);
            }
        }
    }

    // 拉取分享信息失败
    @Override
    protected void onLRequestFailed(NRequest request, String errorMessage) {
        // Any failure dismisses the loading dialog, but only a failed book request shows the toast
        // and closes the screen; a failed app request leaves the screen open with no preview data.
        dismissLoadingDialog();
        if (TextUtils.equals(request.getAPIName(), "shareinfo")) {
            showToast("分享信息获取失败，请重试");
            finish();
        }
    }

    // 设置书的分享数据
    private void bindBookShareData(BookShareData bookShareData) {
        // If parsing produced null, the screen closes instead of binding.
        if (null == bookShareData) {
            Log.e("UniversalShareActivity", "handleBookShareData:bookShareData==null");
            finish();
            return;
        }
        shareTitle = bookShareData.tipTitle;
        tipContent = bookShareData.tipContent;
        shareWords = bookShareData.sharewords;
        // 绑定视图
        Picasso.with(this).load(bookShareData.coverImgPath)// 获取图片的URL，用于获取图片
                .placeholder(getResources().getDrawable(R.drawable.book_default))// 占位图
                .into(shareImageView);// 图片设置到相应的View上
        // friendtip and tip mark their highlighted part with one pair of braces; the braces are
        // removed and the span covers the text they enclosed. For "ab{cd}e", "{" is at 2 and "}"
        // at 5, so the span runs from 2 to 4 and covers "cd" in "abcde". Both strings must be
        // non-null and contain "{" before "}", because a missing brace gives a negative index,
        // which setSpan rejects.
        int friendtip1 = bookShareData.friendtip.indexOf("{");
        int friendtip2 = bookShareData.friendtip.indexOf("}") - 1;
        bookShareData.friendtip = bookShareData.friendtip.replace("{", "").replace("}", "");
        SpannableString friendtip = new SpannableString(bookShareData.friendtip);
        friendtip.setSpan(new StrokeColorSpan(getResources().getColor(R.color.color_E67527), true), friendtip1, friendtip2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The Moments text uses the same brace handling.
        int tip1 = bookShareData.tip.indexOf("{");
        int tip2 = bookShareData.tip.indexOf("}") - 1;
        bookShareData.tip = bookShareData.tip.replace("{", "").replace("}", "");
        SpannableString tip = new SpannableString(bookShareData.tip);
        tip.setSpan(new StrokeColorSpan(getResources().getColor(R.color.color_E67527), true), tip1, tip2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        wechatDescView.setText(friendtip);
        momentsDescView.setText(tip);

        // The multiplier label is always x2 and is not read from the response.
        multipleIconView.setText("x" + 2);
        multipleDescView.setText(bookShareData.multipleTip);
    }

    // 设置app的分享数据
    private void bindAppShareData(AppShareData data) {
        if (data == null) {
            Log.e("UniversalShareActivity", "handleAppShareData:appShareData==null");
            finish();
            return;
        }
        // 绑定数据
        shareTitle = data.hytitle;
        shareWords = data.hydes;
        Picasso.with(this).load(data.logopath)// 获取图片的URL，用于获取图片
                .placeholder(getResources().getDrawable(R.drawable.ic_logo))// 占位图
                .into(shareImageView);// 图片设置到相应的View上
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.view_universal_share_close:// 关闭
                finish();
                break;
            case R.id.linearlayout_universal_share_wchat:// 分享好友
                shareToWeChat(false);
                break;
            case R.id.linearlayout_universal_share_moments:// 分享至朋友圈
                shareToWeChat(true);
                break;
            // Only app shares give the frame layout this listener, and the type check repeats that
            // condition.
            case R.id.framlayout_universal_share:
                if (TextUtils.equals(shareType, EXTRA_SHARE_V_LATTE)) {
                    finish();
                }
                break;
            default:
                break;
        }
    }

    // 分享链接到微信
    private void shareToWeChat(final boolean shareType) {
        // Picasso get() loads synchronously and throws if called on the main thread, so the fetch
        // runs in a task submitted with false, and the UI work after it goes into tasks submitted
        // with true.
        TaskExecutor.submitTask(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = Picasso.with(LatteReadApplication.getInstance()).load(imageUrl).get();
                    // 防止分享图片不存在
                    if (bitmap == null) {
                        createDefaultBitmap(R.drawable.book_default);
                        bitmap = createDefaultBitmap(R.drawable.book_default);
                    }
                    BitmapUtils.compressBitmap(bitmap, 0.5f);
                    // The byte array from this call is the thumbnail passed to the share; the
                    // 32768 argument is 32 KB.
                    final byte[] imageByte = BitmapUtils.compressBitmap(bitmap, 32768);
                    TaskExecutor.submitTask(new Runnable() {

                        @Override
                        public void run() {
                            // true selects Moments with shareUrl and shareWords, and false selects
                            // a chat friend with friendShareUrl and tipContent; both use the same
                            // title and thumbnail. The screen finishes right after the handoff and
                            // sets no result.
                            AuthManager.getInstance().shareUrl2WeiChat(LatteReadApplication.getInstance(), shareType ? shareUrl : friendShareUrl, shareTitle, shareType ? shareWords : tipContent, imageByte, shareType);
                            Logger.i("UniversalShareActivity", "cost time:" + System.currentTimeMillis());
                            finish();
                        }

                    }, true);

                } catch (IOException e) {
                    e.printStackTrace();
                    TaskExecutor.submitTask(new Runnable() {

                        @Override
                        public void run() {
                            ToastUtils.toast("分享图片加载失败，请重试");
                        }

                    }, true);
                }
            }
        }, false);

    }


    // 创建默认图片
    private Bitmap createDefaultBitmap(int defaultBookRes) {
        // Draws the drawable into a new ARGB_8888 bitmap of its intrinsic size; createBitmap
        // throws if that width or height is not positive.
        Drawable drawable = getResources().getDrawable(R.drawable.book_default);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Delivered on the main thread. Only result code 0 changes state: it sets shareResult and
     * closes through onBackPressed, so true reaches the caller. Every other code only logs and
     * leaves the screen open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeiChatCallbackEvent(WeiChatCallbackEvent event) {
        shareResult = false;
        Logger.i("UniversalShareActivity", "onWeiChatCallbackEvent()");
        switch (event.resultCode) {
            case 0: //分享成功
                ToastUtils.toast("分享成功");
                Logger.i("UniversalShareActivity", "分享成功");
                shareResult = true;
                onBackPressed();
                break;
            case -2: //分享取消
                Logger.i("UniversalShareActivity", "分享取消");
                Logger.i("UniversalShareActivity", "取消");
                break;
            case -4:
                Logger.i("UniversalShareActivity", "被拒绝");
                break;
            default:
                Logger.i("UniversalShareActivity", "返回 ");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always returns RESULT_OK, with KEY_SHARE_RESULT true only after a success callback;
        // this calls finish() directly and not super.onBackPressed.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_SHARE_RESULT", shareResult);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Undoes the attachBroadcastListener call from onCreate before the base teardown.
        LatteReadApplication.detachBroadcastListener(this);
        super.onDestroy();
    }

}
