/*
 * Screen that previews an image loaded from a local file path in the intent extras. It shares the
 * image to WeChat chat or moments, or hands all extras to PublishMaterialActivity. Extras also set
 * an optional tip text and can hide the WeChat or note options. Sharing builds a thumbnail on a
 * background task while a loading dialog shows, and a WeiChatCallbackEvent closes the dialog. A
 * count of running shares, guarded by the activity's lock, ties the bitmap's lifetime to those
 * tasks.
 */
package com.talrevio.page.home.common;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrevio.component.LatteReadApplication;
import com.talrevio.component.utils.BitmapUtils;
import com.talrevio.component.utils.ScreenUtils;
import com.talrevio.component.utils.ToastUtils;
import com.talrevio.event.WeiChatCallbackEvent;
import com.talrevio.framework.NActivity;
import com.talrevio.framework.injector.InjectNEvent;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.framework.injector.PageTrack;
import com.talrevio.page.home.note.activity.PublishMaterialActivity;
import com.talrevio.page.wechat.AuthManager;
import com.talrevio.sdk.log.Logger;
import com.talrevio.sdk.tools.TaskExecutor;
import com.latteread3.android.R;

import java.io.FileInputStream;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@PageTrack(pageName = "ShareActivity")
@InjectNEvent(channel = InjectNEvent.Channel.Self)
public class ShareActivity extends NActivity implements View.OnClickListener {

    @InjectView(R.id.imageview_share)
    ImageView shareImage;
    @InjectView(R.id.view_share_close)
    View closeView;
    @InjectView(R.id.textview_share_tips)
    TextView tipsView;
    @InjectView(R.id.linearlayout_share_moments)
    View momentsView;
    @InjectView(R.id.linearlayout_share_wchat)
    View wechatView;
    @InjectView(R.id.linearlayout_share_note)
    View noteView;

    @InjectView(R.id.relativelayout_share_close)
    View closeLayout;


    private String sharePicUrl;
    private Bitmap shareBitmap;
    /**
     * Number of background shares still using shareBitmap; read and written only under the
     * activity's lock.
     */
    private int activeShares;
    /**
     * Set in onDestroy, so a share finishing later knows whether it must recycle the bitmap.
     */
    private boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_share);
        super.onCreate(savedInstanceState);

        loadShareContent();
        bindClickListeners();
        LatteReadApplication.attachBroadcastListener(this);
    }

    private void loadShareContent() {
        if (getIntent() == null || getIntent().getExtras() == null) {
            return;
        }

        Bundle bundle = getIntent().getExtras();
        sharePicUrl = bundle.getString("KEY_SHARE_PIC_URL");
        if (!TextUtils.isEmpty(sharePicUrl)) {
            try {
                // The extra is read as a file path. A missing or undecodable file leaves
                // shareBitmap null, which skips the preview and the sizing below.
                shareBitmap = BitmapFactory.decodeStream(new FileInputStream(sharePicUrl));
                shareImage.setImageBitmap(shareBitmap);
            } catch (Exception e) {

            }
        }


        // Each block acts only when its key is present; otherwise the layout default stays.
        if (bundle.containsKey("KEY_SHARE_TEXT")) {
            String text = bundle.getString("KEY_SHARE_TEXT");
            if (!TextUtils.isEmpty(text)) {
                tipsView.setText(text);
                tipsView.setVisibility(View.VISIBLE);
            } else {
                tipsView.setVisibility(View.GONE);
            }
        }

        if (bundle.containsKey("KEY_SHARE_WEICHATFLAG")) {
            String weichatFlag = bundle.getString("KEY_SHARE_WEICHATFLAG");
            // Only the exact string "false" hides the options; any other value, including null,
            // shows them.
            if ("false".equals(weichatFlag)) {
                momentsView.setVisibility(View.GONE);
                wechatView.setVisibility(View.GONE);

            } else {
                momentsView.setVisibility(View.VISIBLE);
                wechatView.setVisibility(View.VISIBLE);
            }
        }

        if (bundle.containsKey("KEY_SHARE_NOTE")) {
            String noteFlag = bundle.getString("KEY_SHARE_NOTE");
            if ("false".equals(noteFlag)) {
                noteView.setVisibility(View.GONE);
            } else {
                noteView.setVisibility(View.VISIBLE);
            }
        }

        if (shareBitmap != null) {
            // Worked example: on a 1080x1920 screen at 3 px per dp, with a 72 px status bar and no
            // tips, picWidth is 1080 - 264 = 816 and maxHeight is 1920 - 72 - 630 = 1218. A
            // 1632x2000 bitmap gives k = 2 and picHeight = 1000, so closeLayout becomes 1218 -
            // 1000 + 120 = 338 px tall.
            int picWidth = ScreenUtils.getScreenWidth() - ScreenUtils.convertDp2Px(88);
            boolean tipsFlag = tipsView.getVisibility() == View.VISIBLE;
            // Visible tips add 50dp, so 260dp is reserved instead of 210dp.
            int maxHeight = ScreenUtils.getScreenHeight() - ScreenUtils.getStatusBarHeight() - ScreenUtils.convertDp2Px(210 + (tipsFlag ? 50 : 0));
            float k = (float) (shareBitmap.getWidth() * 1d / picWidth);
            int picHeight = (int) (shareBitmap.getHeight() / k);
            // When the scaled picture fits, the close area grows to the leftover height plus 40dp;
            // a taller picture leaves it unchanged.
            if (picHeight < maxHeight) {
                ViewGroup.LayoutParams params = closeLayout.getLayoutParams();
                params.height = maxHeight - picHeight + ScreenUtils.convertDp2Px(40);
                closeLayout.setLayoutParams(params);
            }

            shareImage.setImageBitmap(shareBitmap);
        }
    }

    private void bindClickListeners() {
        closeView.setOnClickListener(this);
        wechatView.setOnClickListener(this);
        momentsView.setOnClickListener(this);
        noteView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.view_share_close) {
            onBackPressed();
        } else if (id == R.id.linearlayout_share_wchat) {
            shareToWeChat(false);

        } else if (id == R.id.linearlayout_share_moments) {
            shareToWeChat(true);
        } else if (id == R.id.linearlayout_share_note) {
            Intent intent = new Intent(this, PublishMaterialActivity.class);
            // All original extras, including the picture path, are forwarded before this screen
            // finishes.
            intent.putExtras(getIntent().getExtras());
            startActivity(intent);
            finish();
        }
    }

    private void shareToWeChat(final boolean friendFlag) {
        // The dialog stays up until a WeiChatCallbackEvent arrives.
        showLoadingDialog();
        // The count rises before the task is submitted, so an onDestroy that runs first still sees
        // the share in use.
        synchronized (this) {
            activeShares++;
        }
        TaskExecutor.submitTask(new Runnable() {
            @Override
            public void run() {
                try {
                long s = System.currentTimeMillis();

                // The thumbnail is the bitmap scaled by 0.5, then compressed with a 32 * 1024
                // (32768) argument.
                byte[] thumb = BitmapUtils.compressBitmap(BitmapUtils.compressBitmap(shareBitmap, 0.5f), 32 * 1024);
                // friendFlag is true for the moments button and false for a chat share.
                AuthManager.getInstance().share2WeiChat2(ShareActivity.this, shareBitmap, thumb, friendFlag);

                Logger.info("ShareActivity", "cost time:" + (System.currentTimeMillis() - s));
                } finally {
                    // Runs even if compressing or sharing throws, so the count cannot stay raised
                    // after the task ends.
                    synchronized (ShareActivity.this) {
                        activeShares--;
                        if (destroyed && activeShares == 0 && shareBitmap != null) {
                            shareBitmap.recycle();
                        }
                    }
                }
            }
        }, false);
    }

    @Override
    protected void onDestroy() {
        // The bitmap is recycled here unless a background share still uses it; the last such
        // share recycles it when it ends.
        synchronized (this) {
            destroyed = true;
            if (shareBitmap != null && activeShares == 0) {
                shareBitmap.recycle();
            }
        }
        LatteReadApplication.detachBroadcastListener(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeiChatCallbackEvent(WeiChatCallbackEvent weiChatCallbackEvent) {
        // The dialog closes for every result code, but only code 0 finishes the screen; other
        // codes are only logged and leave it open.
        dismissLoadingDialog();
        Logger.info("ShareActivity", "onWeiChatCallbackEvent()");
        switch (weiChatCallbackEvent.resultCode) {
            case 0: // 分享成功
                ToastUtils.toast("分享成功");
                finish();
                break;
            case -2: // 取消
                Logger.info("ShareActivity", "分享取消");
                Logger.info("ShareActivity", "取消");
                break;
            case -4: // 被拒绝
                Logger.info("ShareActivity", "被拒绝");
                break;
            default:
                Logger.info("ShareActivity", "返回 ");
                break;
        }
    }
}
