/*
 * Shows a share preview for one knowledge item and sends it to WeChat friends or Moments. onCreate
 * inflates an off-screen card from the KnowledgeInfo and KnowledgeShareData extras and fills it
 * with the title, content, tips and a QR code. It waits for the optional user avatar, then renders
 * the card into shareBitmap and shows it. A share click runs the file save, the thumbnail and the
 * share2WeiChat2 call on TaskExecutor, and the result arrives as a WeiChatCallbackEvent.
 * shareBitmap is shared between the UI and the share tasks, and activeShares together with
 * destroyed decide which side recycles it.
 */
package com.talrevio.page.home.knowledge.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import com.talrevio.page.home.knowledge.KnowledgeActions;
import com.talrevio.page.home.knowledge.data.KnowledgeInfo;
import com.talrevio.page.home.knowledge.data.KnowledgeShareData;
import com.talrevio.page.wechat.AuthManager;
import com.talrevio.sdk.log.Logger;
import com.talrevio.sdk.tools.TaskExecutor;
import com.talrevio.services.utils.ViewBitmapUtils;
import com.latteread3.android.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@InjectNEvent(channel = InjectNEvent.Channel.Self)
public class KnowledgeShareActivity extends NActivity implements View.OnClickListener {

    @InjectView(R.id.imageview_share)
    ImageView        shareImageView;
    @InjectView(R.id.view_share_close)
    View             closeButton;
    @InjectView(R.id.linearlayout_share_wchat)
    View             wechatView;
    @InjectView(R.id.linearlayout_share_moments)
    View             momentsView;

    private View             shareView;
    private Bitmap           shareBitmap;
    /**
     * Number of share tasks still running; it is read and changed only while holding the
     * activity's monitor.
     */
    private int              activeShares;
    /**
     * Set once in onDestroy under the same lock; a task that ends after that recycles the bitmap
     * itself.
     */
    private boolean          destroyed;
    private KnowledgeInfo    knowledgeInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_share_knowledge);
        super.onCreate(savedInstanceState);
        // The dialog stays up until generateShareBitmap runs after the card is rendered.
        showLoadingDialog();
        buildShareView();
        bindClickListeners();
        LatteReadApplication.attachBroadcastListener(this);
    }

    /**
     * 检查数据并生成分享的图片
     */
    private void buildShareView() {
        // Without extras, or with either parcelable missing, no card is built, shareBitmap stays
        // null, and share clicks only show a toast.
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle data = getIntent().getExtras();
            knowledgeInfo = data.getParcelable("KEY_KNOWLEDGE_INFO");
            KnowledgeShareData shareData = data.getParcelable("KEY_KNOWLEDGE_SHARE");
            if (knowledgeInfo != null && shareData != null) {
                shareView = LayoutInflater.from(this).inflate(R.layout.view_share, null, false);
                ((TextView) shareView.findViewById(R.id.textview_knowledge_share_title)).setText(knowledgeInfo.title);
                ((TextView) shareView.findViewById(R.id.textview_knowledge_share_content)).setText(knowledgeInfo.content);
                int position = data.getInt("KEY_KNOWLEDGE_SHARE_INDEX", 0);
                String tips1 = shareData.shareLKTip1;
                if (!TextUtils.isEmpty(shareData.shareLKTip1)) {
                    // Every "##" in the first tip is replaced by the one-based index, so index 0
                    // from KEY_KNOWLEDGE_SHARE_INDEX shows as "1".
                    tips1 = shareData.shareLKTip1.replace("##", "" + (position + 1));
                }
                ((TextView) shareView.findViewById(R.id.textview_knowledge_share_tips1)).setText(tips1);
                ((TextView) shareView.findViewById(R.id.textview_knowledge_share_tips2)).setText(shareData.shareLKTip2);
                ((TextView) shareView.findViewById(R.id.textview_knowledge_share_tips3)).setText(shareData.shareLKTip3);
                ((TextView) shareView.findViewById(R.id.textview_knowledge_share_tips4)).setText(shareData.shareLKTip4);
                Bitmap qrCodeBitmap = BitmapUtils.generatorQRCode(shareData.qrCode);
                ((ImageView) shareView.findViewById(R.id.imageview_share_qrcode)).setImageBitmap(qrCodeBitmap);
                if (!TextUtils.isEmpty(shareData.userImg)) {
                    // Picasso keeps only a weak reference to a Target, so the target is stored as
                    // the avatar view's tag to keep it alive until the load calls back.
                    UserAvatarTarget target = new UserAvatarTarget();
                    shareView.findViewById(R.id.imageview_share_user).setTag(target);
                    Picasso.with(this).load(shareData.userImg).into(target);
                } else {
                    // With no avatar URL the card is rendered at once; otherwise rendering waits
                    // for UserAvatarTarget.
                    generateShareBitmap();
                }
            }
        }
    }

    private void bindClickListeners() {
        closeButton.setOnClickListener(this);
        wechatView.setOnClickListener(this);
        momentsView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.view_share_close) {
            onBackPressed();
        } else if (viewId == R.id.linearlayout_share_wchat) {
            shareTo(false);
        } else if (viewId == R.id.linearlayout_share_moments) {
            shareTo(true);
        }
    }

    /**
     * 分享到哪里
     * 
     * @param moments true 分享到朋友圈,false 分享给微信好友
     */
    private void shareTo(boolean moments) {
        // Null when the card could not be built or rendered.
        if (shareBitmap == null) {
            ToastUtils.toast("没有生成分享图片，请先生成分享图片");
        } else {
            showLoadingDialog();
            synchronized (this) {
                // Counted before the task is submitted, so onDestroy cannot recycle the bitmap
                // between submission and the start of the task.
                activeShares++;
            }
            TaskExecutor.submitTask(new Runnable() {
                @Override
                public void run() {
                    try {
                    // The count and flag change before the share is sent, so they stay raised even
                    // when the share is cancelled or fails; onBackPressed hands them back to the
                    // caller.
                    knowledgeInfo.shareCount++;
                    knowledgeInfo.isShare = 1;
                    long startTime = System.currentTimeMillis();
                    BitmapUtils.saveBitmapToFile(shareBitmap, "share", 100);
                    Bitmap thumpBitmap = BitmapUtils.compressBitmap(shareBitmap, 0.5F);
                    byte[] thumbData = BitmapUtils.compressBitmap(thumpBitmap, 32768);
                    AuthManager.getInstance().share2WeiChat2(KnowledgeShareActivity.this, shareBitmap, thumbData, moments);
                    Logger.info("KnowledgeShareActivity", "cost time:" + (System.currentTimeMillis() - startTime));
                    } finally {
                        // Whichever of this task and onDestroy runs last with no share active
                        // recycles the bitmap. Two overlapping tasks only recycle it in the one
                        // that brings the count to zero.
                        synchronized (KnowledgeShareActivity.this) {
                            activeShares--;
                            if (destroyed && activeShares == 0) {
                                shareBitmap.recycle();
                            }
                        }
                    }
                }
            }, false);
        }
    }

    @Override
    public void onBackPressed() {
        // Every exit through here returns the KnowledgeInfo, including after a successful share,
        // so the caller can pick up the changed share count and flag.
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_KNOWLEDGE_INFO", knowledgeInfo);
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // shareBitmap is recycled only at destroy, because the preview ImageView displays it for
        // the whole life of the screen; a background share still using it recycles it when it ends.
        synchronized (this) {
            destroyed = true;
            if (shareBitmap != null && activeShares == 0) {
                shareBitmap.recycle();
            }
        }
        // Cleared so that a late avatar callback does not write into the discarded card.
        shareView = null;
        LatteReadApplication.detachBroadcastListener(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWeiChatCallbackEvent(WeiChatCallbackEvent event) {
        dismissLoadingDialog();
        Logger.info("KnowledgeShareActivity", "onWeiChatCallbackEvent()");
        switch (event.resultCode) {
            case 0:// 成功
                ToastUtils.toast("分享成功");
                Logger.info("KnowledgeShareActivity", "分享成功");
                if (knowledgeInfo != null) {
                    KnowledgeActions.addShareCount(knowledgeInfo.lkid);
                }
                onBackPressed();
                break;
            case -2:// 取消
                Logger.info("KnowledgeShareActivity", "分享取消");
                Logger.info("KnowledgeShareActivity", "取消");
                break;
            case -4:// 被拒绝
                Logger.info("KnowledgeShareActivity", "被拒绝");
                break;
            default:// 返回
                Logger.info("KnowledgeShareActivity", "返回 ");
                break;
        }
    }

    private void generateShareBitmap() {
        dismissLoadingDialog();
        try {
            // Any exception while rendering leaves shareBitmap null and falls through to the
            // failure toast.
            shareBitmap = ViewBitmapUtils.convertView2Bitmap(shareView, ScreenUtils.getScreenWidth(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (shareBitmap != null) {
            shareImageView.setImageBitmap(shareBitmap);
        } else {
            ToastUtils.toast("生成分享图片失败，请稍后重试");
        }
    }

    /**
     * Both callbacks end in generateShareBitmap, so a failed avatar load still produces a card,
     * with the user_default image.
     */
    class UserAvatarTarget implements Target {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if (shareView != null) {
                ((ImageView) shareView.findViewById(R.id.imageview_share_user)).setImageDrawable(new BitmapDrawable(bitmap));
            }
            generateShareBitmap();
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            if (shareView != null) {
                ((ImageView) shareView.findViewById(R.id.imageview_share_user)).setImageResource(R.drawable.user_default);
            }
            generateShareBitmap();
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    }

}
