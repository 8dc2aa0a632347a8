/*
 * Builds a shareable image of one note material and passes it to AuthManager for sharing to WeChat
 * chat or moments. The material and its share data arrive as intent parcelables. An off-screen
 * layout is filled with the book, quote, note, author, user and date, a QR code made from the
 * share data and the user's avatar loaded through Picasso, then rendered into shareBitmap and
 * shown. Sharing runs on a TaskExecutor thread; activeShares and destroyed, guarded by the
 * activity's monitor, decide whether the share task or onDestroy recycles the bitmap. A successful
 * WeChat callback reports the share and, like back or close, returns the material as the result.
 */
package com.talrevio.page.home.note.activity;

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
import com.talrevio.page.home.note.NoteService;
import com.talrevio.page.home.note.data.MaterialData;
import com.talrevio.page.home.note.data.NoteShareData;
import com.talrevio.page.wechat.AuthManager;
import com.talrevio.services.utils.ViewBitmapUtils;
import com.talrevio.services.login.LoginService;
import com.talrevio.sdk.log.Logger;
import com.talrevio.sdk.tools.TaskExecutor;
import com.latteread3.android.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@InjectNEvent(channel = InjectNEvent.Channel.Self)
public class NoteShareActivity extends NActivity implements View.OnClickListener {

	@InjectView(R.id.view_share_close)
	View closeButton;
	@InjectView(R.id.imageview_share)
	ImageView shareImage;
	@InjectView(R.id.linearlayout_share_moments)
	View momentsButton;
	@InjectView(R.id.linearlayout_share_wchat)
	View wechatButton;

	/**
	 * Returned to the caller on finish; the share task raises its shareCount and sets isShare, and
	 * the list screen copies those values back.
	 */
	private MaterialData material;
	/**
	 * Null until renderShareBitmap succeeds; sharing refuses to start while it is null.
	 */
	private Bitmap shareBitmap;
	/**
	 * Inflated without a parent and never attached; it is only rendered into shareBitmap.
	 */
	private View shareView;
	/**
	 * Number of submitted share tasks that have not finished; it is read and written only inside
	 * blocks synchronized on the activity.
	 */
	private int activeShares;
	private boolean destroyed;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_share_note);
		super.onCreate(savedInstanceState);
		// renderShareBitmap closes this dialog; if the extras are missing, buildShareView returns
		// before rendering, so the dialog stays open and no image exists.
		showLoadingDialog();
		buildShareView();
		bindClickListeners();
		LatteReadApplication.attachBroadcastListener(this);
	}

	private void buildShareView() {
		if (getIntent() == null || getIntent().getExtras() == null) {
			return;
		}
		Bundle bundle = getIntent().getExtras();
		material = bundle.getParcelable("KEY_NOTE_MATERIAL");
		NoteShareData shareModel = bundle.getParcelable("KEY_NOTE_SHARE");
		if (material == null || shareModel == null) {
			return;
		}
		// The title line below shows the book name without 《 and 》, so 《X》 becomes X.
		shareView = LayoutInflater.from(this).inflate(R.layout.view_share_note, null, false);
		((TextView) shareView.findViewById(R.id.textview_note_share_title)).setText(material.bookname.replace("《", "")
				.replace("》", ""));
		((TextView) shareView.findViewById(R.id.textview_note_share_content_quotes)).setText(material.mark);
		((TextView) shareView.findViewById(R.id.textview_note_share_content)).setText(material.note);
		((TextView) shareView.findViewById(R.id.textview_note_share_tips1)).setText("我在拿铁知识App");
		((TextView) shareView.findViewById(R.id.textview_note_share_author)).setText(material.author);
		// formatDate reformats publicTime; a value it cannot parse is shown as received.
		String userInfo = material.nickname + " | " + formatDate(material.publicTime);
		((TextView) shareView.findViewById(R.id.textview_note_share_user)).setText(userInfo);
		Bitmap bitmap = BitmapUtils.generatorQRCode(shareModel.qrCode);
		// Type "2" hides the quote view but keeps its space (INVISIBLE, not GONE).
		if("2".equals(material.type)){
			shareView.findViewById(R.id.view_note_content_quotes).setVisibility(View.INVISIBLE);
		}
		((ImageView) shareView.findViewById(R.id.imageview_share_qrcode)).setImageBitmap(bitmap);
		// Both branches end in renderShareBitmap: with an avatar URL it runs from the Picasso
		// callback once the image loads or fails, otherwise it runs at once without an avatar
		// image.
		if (!TextUtils.isEmpty(LoginService.getUserImgUrl())) {
			UserAvatarTarget userAvatarTarget = new UserAvatarTarget();
			// the tag keeps a strong reference, Picasso only holds targets weakly
			shareView.findViewById(R.id.imageview_share_user).setTag(userAvatarTarget);
			Picasso.with(this).load(LoginService.getUserImgUrl()).into(userAvatarTarget);
		} else {
			renderShareBitmap();
		}
	}

	/**
	 * Converts the yy/MM/dd HH:mm form to yyyy.MM.dd; any exception, including one from a null or
	 * unparsable input, is caught and the input is returned unchanged.
	 */
	private String formatDate(String publicTime) {
		SimpleDateFormat sourceFormat = new SimpleDateFormat("yy/MM/dd HH:mm", Locale.getDefault());
		Date datetime = null;
		try {
			datetime = sourceFormat.parse(publicTime);
			SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
			publicTime = targetFormat.format(datetime.getTime());
		} catch (Exception e) {
		}
		return publicTime;
	}

	private void bindClickListeners() {
		wechatButton.setOnClickListener(this);
		momentsButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.linearlayout_share_wchat) {
			shareToWeChat(false);
		} else if (id == R.id.linearlayout_share_moments) {
			shareToWeChat(true);
		} else if (id == R.id.view_share_close) {
			// Close goes through onBackPressed so the material is still returned as the result.
			onBackPressed();
		}
	}

	private void shareToWeChat(final boolean toMoments) {
		if (shareBitmap == null) {
			ToastUtils.toast("没有生成分享图片，请先生成分享图片");
			return;
		}
		showLoadingDialog();
		// Runs off the main thread: saves the full-quality bitmap under share_note, builds bytes
		// from a half-scale copy compressed with the limit 32 * 1024 = 32768, and passes the
		// bitmap and the bytes to share2WeiChat2.
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				try {
				// The counters change when sharing starts, before any WeChat result, and
				// onBackPressed returns them.
				material.shareCount++;
				material.isShare = 1;
				long start = System.currentTimeMillis();
				BitmapUtils.saveBitmapToFile(shareBitmap, "share_note", 100);
				byte[] bytes = BitmapUtils.compressBitmap(BitmapUtils.compressBitmap(shareBitmap, 0.5f), 32 * 1024);
				AuthManager.getInstance().share2WeiChat2(NoteShareActivity.this, shareBitmap, bytes, toMoments);
				Logger.info("KnowledgeShareActivity", "cost time:" + (System.currentTimeMillis() - start));
				} finally {
					// If onDestroy has already run and this is the last share still running, this
					// task recycles the bitmap that onDestroy left alone.
					synchronized (NoteShareActivity.this) {
						activeShares--;
						if (destroyed && activeShares == 0) {
							shareBitmap.recycle();
						}
					}
				}
			}
		};
		// Counted before submission so that onDestroy sees the queued task and does not recycle
		// the bitmap under it.
		synchronized (this) {
			activeShares++;
		}
		TaskExecutor.submitTask(runnable, false);
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		Bundle bdl = new Bundle();
		// The material goes back under KEY_NOTE_MATERIAL with RESULT_OK even when it is null; the
		// list screen finds its item by materialid.
		bdl.putParcelable("KEY_NOTE_MATERIAL", material);
		intent.putExtras(bdl);
		setResult(RESULT_OK, intent);
		finish();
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

	/**
	 * Picasso callback that puts the avatar, or user_default on failure, into the off-screen
	 * layout and then renders the share image.
	 */
	class UserAvatarTarget implements Target {
		@Override
		public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			if (shareView != null) {
				((ImageView) shareView.findViewById(R.id.imageview_share_user))
						.setImageDrawable(new BitmapDrawable(bitmap));
			}
			renderShareBitmap();
			// Clearing the tag drops the strong reference once loading has finished; the failure
			// path keeps it.
			shareView.findViewById(R.id.imageview_share_user).setTag(null);
		}

		@Override
		public void onBitmapFailed(Drawable drawable) {
			if (shareView != null) {
				((ImageView) shareView.findViewById(R.id.imageview_share_user))
						.setImageResource(R.drawable.user_default);
			}
			renderShareBitmap();
		}

		@Override
		public void onPrepareLoad(Drawable drawable) {
		}
	}

	/**
	 * Renders shareView at screen width; on an exception shareBitmap keeps its old value, null on
	 * the first render, and a failure toast is shown.
	 */
	private void renderShareBitmap() {
		dismissLoadingDialog();
		try {
			shareBitmap = ViewBitmapUtils.convertView2Bitmap(shareView, ScreenUtils.getScreenWidth(), 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (shareBitmap != null) {
			shareImage.setImageBitmap(shareBitmap);
		} else {
			ToastUtils.toast("生成分享图片失败，请稍后重试");
		}
	}


	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onWeiChatCallbackEvent(WeiChatCallbackEvent event) {
		dismissLoadingDialog();
		Logger.info("KnowledgeShareActivity", "onWeiChatCallbackEvent()");
		// Only result code 0 counts as success: it reports the share to NoteService by materialid
		// and finishes with the result; any other code is only logged and the screen stays open
		// for another try.
		switch (event.resultCode) {
			case 0:
				ToastUtils.toast("分享成功");
				Logger.info("KnowledgeShareActivity", "分享成功");
				if (material != null) {
					NoteService.addShareCount(material.materialid + "");
				}
				onBackPressed();
				break;
			case -2:
				Logger.info("KnowledgeShareActivity", "分享取消");
				Logger.info("KnowledgeShareActivity", "取消");
				break;
			case -4:
				Logger.info("KnowledgeShareActivity", "被拒绝");
				break;
			default:
				Logger.info("KnowledgeShareActivity", "返回 ");
				break;
		}
	}

}
