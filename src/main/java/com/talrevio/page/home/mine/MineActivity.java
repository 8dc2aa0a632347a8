/*
 * Shows the signed-in user's personal page: the account tier, counts and cover images for shelf,
 * notes and materials, and a list of rows that open detail screens. Each resume sends the myMain
 * query, and its response in onLRequestSuccess replaces mineData, after which updateViews rebinds
 * the top bar, three category cards and seven item rows. Until the first response arrives, the
 * placeholder counts from initMineData give the page an empty look. The share row sends a shareApp
 * query whose response opens a dialog; picking a target loads a logo with Picasso, centres it on a
 * white square and passes it to shareUrl2WeiChat.
 */
package com.talrevio.page.home.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talrevio.component.LatteReadApplication;
import com.talrevio.component.utils.BitmapUtils;
import com.talrevio.component.utils.ScreenUtils;
import com.talrevio.component.utils.ToastUtils;
import com.talrevio.component.router.Router;
import com.talrevio.component.widget.CircleImage;
import com.talrevio.framework.injector.InjectView;
import com.talrevio.framework.injector.PageTrack;
import com.talrevio.page.home.common.HomeBarController;
import com.talrevio.page.home.common.NavBarClickListener;
import com.talrevio.page.home.mine.common.MineRequests;
import com.talrevio.page.home.mine.data.MineData;
import com.talrevio.page.home.mine.detail.MineBookTokenActivity;
import com.talrevio.page.home.mine.detail.MineBookrackActivity;
import com.talrevio.page.home.mine.detail.MineFavoriteBookActivity;
import com.talrevio.page.home.mine.detail.MineMoreActivity;
import com.talrevio.page.home.mine.detail.MineNoteActivity;
import com.talrevio.page.home.mine.detail.MinePersonalInfoActivity;
import com.talrevio.page.home.mine.detail.MineTipActivity;
import com.talrevio.page.home.mine.detail.MineTokenFreeZoneActivity;
import com.talrevio.page.home.mine.detail.MineUserGradeUpdateActivity;
import com.talrevio.page.home.mine.event.PayResultEvent;
import com.talrevio.page.home.mine.widget.ShareLatteDialog;
import com.talrevio.page.home.note.activity.NoteMaterialListActivity;
import com.talrevio.page.reader.data.AppShareData;
import com.talrevio.page.reader.request.ReaderBusinessHelper;
import com.talrevio.page.wechat.AuthManager;
import com.talrevio.sdk.log.Logger;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.latteread3.android.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.talrevio.services.login.LoginService;

@PageTrack(pageName = "my")
public class MineActivity extends BaseImmersionActivity implements View.OnClickListener {

	/**
	 * Built in onCreate with the home bar container id and the id of this page's bar item, and
	 * refreshed on every onResume.
	 */
	private HomeBarController homeBar;

	@InjectView(R.id.linearlayout_mine_topbar)
	LinearLayout topBarLayout;
	@InjectView(R.id.linearlayout_mine_category_tv1)
	LinearLayout category1Layout;
	@InjectView(R.id.linearlayout_mine_category_tv2)
	LinearLayout category2Layout;
	@InjectView(R.id.linearlayout_mine_category_tv3)
	LinearLayout category3Layout;
	@InjectView(R.id.linearlayout_mine_booktoken)
	LinearLayout bookTokenLayout;
	@InjectView(R.id.linearlayout_mine_freeregion)
	LinearLayout freeRegionLayout;
	@InjectView(R.id.linearlayout_mine_favorite_book)
	LinearLayout favoriteBookLayout;
	@InjectView(R.id.linearlayout_mine_favorite_tips)
	LinearLayout favoriteTipsLayout;
	@InjectView(R.id.linearlayout_mine_favorite_stuff)
	LinearLayout favoriteStuffLayout;
	@InjectView(R.id.linearlayout_mine_more)
	LinearLayout moreLayout;
	@InjectView(R.id.linearlayout_mine_share)
	LinearLayout shareLayout;
	@InjectView(R.id.textview_mine_username)
	TextView usernameView;
	@InjectView(R.id.circleimage_mine_headportrait)
	CircleImage headPortraitImage;

	/**
	 * Set by initMineData in onCreate and replaced as a whole by each myMain response, so the
	 * shown code never leaves it null after onCreate. The binders, the status bar colour and the
	 * extras passed in onClick all read it.
	 */
	private MineData mineData;
	/**
	 * This field and the next two hold the last cover URL handed to Picasso for each category
	 * card, so a rebind with the same URL does not start the load again.
	 */
	private String bookImageUrl;
	private String noteImageUrl;
	private String materialImageUrl;
	/**
	 * Created on the first shareApp response and reused on later ones, so its listener is attached
	 * only once.
	 */
	private ShareLatteDialog shareDialog;
    /**
     * Replaced by each shareApp response; the dialog callbacks and shareBitmap read it when the
     * user picks a target, so they always use the latest response.
     */
    private AppShareData shareData;

	/**
	 * When true, the next onResume shows a loading dialog and clears the flag. It is set by
	 * initMineData for the first load and by a successful pay event.
	 */
	private boolean needsReload = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_mine);
		super.onCreate(savedInstanceState);
		homeBar = new HomeBarController(this, R.id.linearlayout_homebar, R.id.homebaritemview_my, new NavBarClickListener(this));
		// Placeholder data must exist before updateViews, which returns early when mineData is
		// null.
		initMineData();
		updateViews();
		// Paired with the detach in onDestroy, so the listener registration lasts for this
		// activity's lifetime.
		LatteReadApplication.attachBroadcastListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		LatteReadApplication.detachBroadcastListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		homeBar.refresh();
		// The flag only decides whether a loading dialog is shown; the query below runs on every
		// resume either way.
		if (needsReload) {
			needsReload = false;
			this.showLoadingDialog();
		}
		// The reply arrives in onLRequestSuccess or onLRequestFailed, and both dismiss any loading
		// dialog shown above.
		MineRequests.queryMineData(getOkHttpService());
	}

	private void initMineData() {
		needsReload = true;
		// -1 marks the three category counts as not yet loaded, and the remaining counts start at
		// 0. bindCategoryView tells the two apart: below 0 it hides the count text, while at 0 it
		// shows "0" with the empty icon.
		int tmpNum = -1;
		mineData = new MineData();
		mineData.bookCount = tmpNum;
		mineData.noteCount = tmpNum;
		mineData.materialCount = tmpNum;
		tmpNum = 0;
		mineData.couponCount = tmpNum;
		mineData.freeBookCount = tmpNum;
		mineData.collectBookCount = tmpNum;
		mineData.collectLKCount = tmpNum;
		mineData.collectMaterialCount = tmpNum;
	}

	private void updateViews() {
		// Guard so that a call made before any data exists leaves the views untouched.
		if (mineData == null)
			return;

		bindTopBar(topBarLayout);
		bindCategoryView(category1Layout);
		bindCategoryView(category2Layout);
		bindCategoryView(category3Layout);
		bindItemView(bookTokenLayout);
		bindItemView(freeRegionLayout);
		bindItemView(favoriteBookLayout);
		bindItemView(favoriteTipsLayout);
		bindItemView(favoriteStuffLayout);
		bindItemView(moreLayout);
		bindItemView(shareLayout);

		// Runs after bindTopBar because the status bar colour comes from
		// getStatusbarBackgroundColor, which reads the account type just bound.
		requestStatusBarRender();
	}

	/**
	 * Fills the top bar and registers the tier area, head image and names as click targets. It
	 * also pushes the server's head image URL and nickname into LoginService, so other screens see
	 * the updated values.
	 */
	private void bindTopBar(LinearLayout topBarLayout) {
		usernameView.setOnClickListener(this);
		TextView userVersionIconView = (TextView) topBarLayout.findViewById(R.id.textview_mine_userversion_icon);
		TextView userVersionNameView = (TextView) topBarLayout.findViewById(R.id.textview_mine_userversion_name);
		userVersionNameView.setOnClickListener(this);
		TextView userVersionDes = (TextView) topBarLayout.findViewById(R.id.textview_mine_topdes);
		LinearLayout topupdatearea = (LinearLayout) topBarLayout.findViewById(R.id.linearlayout_mine_topupdatearea);
		topBarLayout.setBackgroundColor(this.getStatusbarBackgroundColor());
		usernameView.setText(LoginService.getUserName());
		if (mineData != null) {
			BitmapUtils.setBitmap2ImageView(mineData.headImg, headPortraitImage, R.drawable.user_default);
			LoginService.setUserImgUrl(mineData.headImg);
			// The server nickname replaces the cached name only when the two differ, and it is
			// written back to LoginService.
			if (!TextUtils.equals(LoginService.getUserName(), mineData.nickname)) {
				usernameView.setText(mineData.nickname);
				LoginService.setUserName(mineData.nickname);
			}
		}
		topupdatearea.setOnClickListener(this);
		headPortraitImage.setOnClickListener(this);
		// With no account type, the tier icon and texts keep whatever they showed before.
		if (mineData.accoutType == null) {
			Log.e("MineActivity", "mMineData.accoutType==null");
			return;
		}
		// Codes 0, 1 and 2 each pick an icon and label; any other code reaches default and changes
		// nothing. Codes 1 and 2 also show an expiry text.
		switch (Integer.parseInt(mineData.accoutType)) {
		case 0:
			userVersionIconView.setBackgroundResource(R.drawable.ic_svg_studentversionicon_withcircle);
			userVersionNameView.setText("学生版");
			userVersionDes.setText("升级会员领书免券");
			break;
		case 1:
			userVersionIconView.setBackgroundResource(R.drawable.ic_svg_version_whitecollaricon_withcircle);
			userVersionNameView.setText("白领版");
			// When expireDate is null, a fixed fallback string is shown in its place.
			userVersionDes.setText("有效期至 " + (mineData.expireDate == null ? "2020/1/1" : mineData.expireDate));
			break;
		case 2:
			userVersionIconView.setBackgroundResource(R.drawable.ic_svg_version_honor_withcircle);
			userVersionNameView.setText("荣誉版");
			userVersionDes.setText("有效期至 " + (mineData.expireDate == null ? "2020/1/1" : mineData.expireDate));
			break;
		default:
			break;
		}
	}

	/**
	 * Binds one of three cards, chosen by the view id, in three states decided by its count. For
	 * example, bookCount -1 gives a 35dp empty-shelf icon with the count hidden; 0 gives the same
	 * icon with "0本"; 3 gives a full-size FIT_XY cover with a gray stroke and "3本".
	 */
	private void bindCategoryView(View view) {
		view.setOnClickListener(this);
		TextView categoryName = (TextView) view.findViewById(R.id.textview_mine_category_tv_name);
		ImageView categoryIcon = (ImageView) view.findViewById(R.id.imageview_mine_category_tv_icon);
		TextView categoryDes = (TextView) view.findViewById(R.id.textview_mine_category_tv_des);
		ViewGroup.LayoutParams layoutParams = categoryIcon.getLayoutParams();
		switch (view.getId()) {
		case R.id.linearlayout_mine_category_tv1:
			categoryName.setText("书架");
			// Counts of 0 or less shrink the icon to 35dp square; a positive count lets it fill
			// the card.
			if (mineData.bookCount <= 0) {
				layoutParams.width = ScreenUtils.convertDp2Px(35);
				layoutParams.height = ScreenUtils.convertDp2Px(35);
				categoryIcon.setLayoutParams(layoutParams);
			} else {
				// -1 is ViewGroup.LayoutParams.MATCH_PARENT.
				layoutParams.width = -1;
				layoutParams.height = -1;
				categoryIcon.setLayoutParams(layoutParams);
			}
			if (mineData.bookCount < 0) {
				categoryDes.setVisibility(View.INVISIBLE);

				categoryIcon.setScaleType(ScaleType.FIT_CENTER);
				categoryIcon.setBackground(null);
				categoryIcon.setImageResource(R.drawable.ic_svg_bookrick_none);
			} else if (mineData.bookCount == 0) {
				categoryDes.setVisibility(View.VISIBLE);

				categoryIcon.setScaleType(ScaleType.FIT_CENTER);
				categoryIcon.setBackground(null);
				categoryIcon.setImageResource(R.drawable.ic_svg_bookrick_none);
			} else {
				categoryDes.setVisibility(View.VISIBLE);

				categoryIcon.setScaleType(ScaleType.FIT_XY);
				categoryIcon.setBackground(getResources().getDrawable(R.drawable.rectangle_stroke_gray));
			}
			// Only a non-null URL that differs from the last one loaded starts a Picasso request.
			// The 43x60dp resize keeps the cover's aspect, and the URL is remembered afterwards.
			if (mineData.bookImg != null && !TextUtils.equals(bookImageUrl, mineData.bookImg)) {
				Picasso.with(this).load(mineData.bookImg).placeholder(R.drawable.book_default)
						.resize(ScreenUtils.convertDp2Px(43), ScreenUtils.convertDp2Px(60)).into(categoryIcon);
				bookImageUrl = mineData.bookImg;
			}
			categoryDes.setText(mineData.bookCount + "本");
			break;
		case R.id.linearlayout_mine_category_tv2:
			if (mineData.noteCount <= 0) {
				layoutParams.width = ScreenUtils.convertDp2Px(35);
				layoutParams.height = ScreenUtils.convertDp2Px(35);
				categoryIcon.setLayoutParams(layoutParams);
			} else {
				layoutParams.width = -1;
				layoutParams.height = -1;
				categoryIcon.setLayoutParams(layoutParams);
			}
			// Unlike the other two cards, the note card sets the background on the icon's parent,
			// which must be a FrameLayout or the cast throws ClassCastException.
			if (mineData.noteCount < 0) {
				categoryDes.setVisibility(View.INVISIBLE);

				categoryIcon.setScaleType(ScaleType.FIT_CENTER);
				((FrameLayout) categoryIcon.getParent()).setBackground(null);
				categoryIcon.setImageResource(R.drawable.ic_svg_note_none);
			} else if (mineData.noteCount == 0) {
				categoryDes.setVisibility(View.VISIBLE);

				categoryIcon.setScaleType(ScaleType.FIT_CENTER);
				((FrameLayout) categoryIcon.getParent()).setBackground(null);
				categoryIcon.setImageResource(R.drawable.ic_svg_note_none);
			} else {
				categoryDes.setVisibility(View.VISIBLE);

				categoryIcon.setScaleType(ScaleType.FIT_XY);
				((FrameLayout) categoryIcon.getParent())
						.setBackground(getResources().getDrawable(R.drawable.default_notecover));
			}
			categoryName.setText("笔记");
			if (mineData.noteImg != null && !TextUtils.equals(noteImageUrl, mineData.noteImg)) {
				Picasso.with(this).load(mineData.noteImg).placeholder(R.drawable.book_default)
						.resize(ScreenUtils.convertDp2Px(43), ScreenUtils.convertDp2Px(60)).into(categoryIcon);
				noteImageUrl = mineData.noteImg;
			}
			categoryDes.setText(mineData.noteCount + "份");
			break;
		case R.id.linearlayout_mine_category_tv3:
			if (mineData.materialCount <= 0) {
				layoutParams.width = ScreenUtils.convertDp2Px(35);
				layoutParams.height = ScreenUtils.convertDp2Px(35);
				categoryIcon.setLayoutParams(layoutParams);
			} else {
				layoutParams.width = -1;
				layoutParams.height = -1;
				categoryIcon.setLayoutParams(layoutParams);
			}
			if (mineData.materialCount < 0) {
				categoryDes.setVisibility(View.INVISIBLE);

				categoryIcon.setScaleType(ScaleType.FIT_CENTER);
				categoryIcon.setBackground(null);
				categoryIcon.setImageResource(R.drawable.ic_svg_stuff_none);
			} else if (mineData.materialCount == 0) {
				categoryDes.setVisibility(View.VISIBLE);

				categoryIcon.setScaleType(ScaleType.FIT_CENTER);
				categoryIcon.setBackground(null);
				categoryIcon.setImageResource(R.drawable.ic_svg_stuff_none);
			} else {
				categoryDes.setVisibility(View.VISIBLE);

				categoryIcon.setScaleType(ScaleType.FIT_XY);
				categoryIcon.setBackground(getResources().getDrawable(R.drawable.rectangle_stroke_gray));
			}
			categoryName.setText("有料");
			if (mineData.materialImg != null && !TextUtils.equals(materialImageUrl, mineData.materialImg)) {
				Picasso.with(this).load(mineData.materialImg).placeholder(R.drawable.book_default)
						.resize(ScreenUtils.convertDp2Px(43), ScreenUtils.convertDp2Px(60)).into(categoryIcon);
				materialImageUrl = mineData.materialImg;
			}
			categoryDes.setText(mineData.materialCount + "条");
			break;
		default:
			break;
		}
	}

	/**
	 * Every row is first reset to a default state (name and text visible, icon gone), because the
	 * same views are rebound on each response. Then the view id picks the row's label, count text
	 * and, for two rows, a small cover.
	 */
	private void bindItemView(View view) {
		view.setOnClickListener(this);
		TextView itemNameView = (TextView) view.findViewById(R.id.textview_mine_itemview_itemname);
		ImageView itemIconView = (ImageView) view.findViewById(R.id.imageview_mine_itemview_itemicon);
		TextView itemDesView = (TextView) view.findViewById(R.id.textview_mine_itemview_itemdes);

		itemIconView.setImageResource(R.drawable.book_default);
		itemNameView.setVisibility(View.VISIBLE);
		itemIconView.setVisibility(View.GONE);
		itemDesView.setVisibility(View.VISIBLE);

		switch (view.getId()) {
		case R.id.linearlayout_mine_booktoken:
			itemIconView.setVisibility(View.GONE);
			itemDesView.setText(mineData.couponCount + "张");
			itemNameView.setText("书券");
			break;
		case R.id.linearlayout_mine_freeregion:
			itemIconView.setVisibility(View.VISIBLE);
			if (mineData.freeBookImg != null) {
				Picasso.with(this).load(mineData.freeBookImg).placeholder(R.drawable.book_default)
						.resize(ScreenUtils.convertDp2Px(9), ScreenUtils.convertDp2Px(18)).into(itemIconView);
			}
			// INVISIBLE hides the cover while keeping its space, so the count text stays in the
			// same place when the count is 0.
			if (mineData.freeBookCount == 0)
				itemIconView.setVisibility(View.INVISIBLE);
			else
				itemIconView.setVisibility(View.VISIBLE);
			itemDesView.setText(mineData.freeBookCount + "本");
			itemNameView.setText("免券专区");
			break;
		case R.id.linearlayout_mine_favorite_book:
			itemIconView.setVisibility(View.VISIBLE);
			if (mineData.collectBookImg != null) {
				Picasso.with(this).load(mineData.collectBookImg).placeholder(R.drawable.book_default)
						.resize(ScreenUtils.convertDp2Px(9), ScreenUtils.convertDp2Px(18)).into(itemIconView);
			}
			if (mineData.collectBookCount == 0)
				itemIconView.setVisibility(View.INVISIBLE);
			else
				itemIconView.setVisibility(View.VISIBLE);
			itemDesView.setText(mineData.collectBookCount + "本");
			itemNameView.setText("收藏的书");
			break;
		case R.id.linearlayout_mine_favorite_tips:
			itemNameView.setVisibility(View.VISIBLE);
			itemIconView.setVisibility(View.GONE);
			itemDesView.setVisibility(View.VISIBLE);
			itemDesView.setText(mineData.collectLKCount + "条");
			itemNameView.setText("收藏的小知识");
			break;
		case R.id.linearlayout_mine_favorite_stuff:
			itemNameView.setVisibility(View.VISIBLE);
			itemIconView.setVisibility(View.GONE);
			itemDesView.setVisibility(View.VISIBLE);
			itemDesView.setText(mineData.collectMaterialCount + "条");
			itemNameView.setText("收藏的有料");
			break;
		case R.id.linearlayout_mine_share:
			// The share and more rows are plain entries with no count text.
			itemDesView.setVisibility(View.GONE);
			itemNameView.setText("分享拿铁");
			break;
		case R.id.linearlayout_mine_more:
			itemDesView.setVisibility(View.GONE);
			itemNameView.setText("更多");
			break;
		default:
			break;
		}
	}

	/**
	 * 根据账户类型返回状态栏背景色
	 */
	@Override
	public int getStatusbarBackgroundColor() {
		// Starts from the code-0 colour, so a null account type or an unknown code keeps that
		// colour.
		int darkStatusbarColor = getResources().getColor(R.color.color_E67527);
		if (mineData != null && mineData.accoutType != null) {
			if (TextUtils.equals("0", mineData.accoutType)) {
				darkStatusbarColor = getResources().getColor(R.color.color_E67527);
			} else if (TextUtils.equals("1", mineData.accoutType)) {
				darkStatusbarColor = getResources().getColor(R.color.color_blue_whitcollar);
			} else if(TextUtils.equals("2", mineData.accoutType)) {
				darkStatusbarColor = getResources().getColor(R.color.color_yellow_honor);
			}
		}
		return darkStatusbarColor;
	}

	@Override
	protected void onLRequestSuccess(NRequest request, NResponse response) {
		// Dismissed before the null check, so the dialog also closes when the response carries no
		// data.
		dismissLoadingDialog();
		if (response.getResultData() == null) {
			Logger.d("MineActivity", "接口返回data=null");
			return;
		}
		String data = response.getResultData();
		// Both queries report to this one callback, and the API name decides which one is handled.
		if (TextUtils.equals(request.getAPIName(), "myMain")) {
			if (data != null) {
				// The parsed object replaces all placeholder values, including the -1 counts, and
				// the account type is cached in LoginService before the views are rebound.
				mineData = JSON.parseObject(data, MineData.class);
				LoginService.setAccountType(mineData.accoutType);
				updateViews();
			}
		} else if (TextUtils.equals(request.getAPIName(), "shareApp")) {
			if (response == null || response.getResultData() == null) {
                return;
			}
            shareData = JSONObject.parseObject(data, AppShareData.class);
            // The listener is attached only on creation; because it reads shareData at click time,
            // later responses still change what is shared.
            if (shareDialog==null) {
                shareDialog = new ShareLatteDialog(this);
                shareDialog.setOnFromButtonClickListener(new ShareLatteDialog.OnShareClickListener() {
                    @Override
                    public void onFromWeChatClick() {
                        // The dialog is dismissed right after the load is started; the share
                        // itself happens later, in a Picasso callback.
                        loadLogoAndShare(false);
                        if(shareDialog != null && shareDialog.isShowing()) {
                            shareDialog.dismiss();
                        }
                     }

                    @Override
                    public void onFromMomentsClick() {
                        loadLogoAndShare(true);
                        if(shareDialog != null && shareDialog.isShowing()) {
                            shareDialog.dismiss();
                        }

                        }
                });
            }
            shareDialog.show();
		}
	}

    private void loadLogoAndShare(boolean toMoments) {
        ShareLogoTarget logoTarget = new ShareLogoTarget( toMoments);
        // Picasso keeps targets only weakly, so the tag holds a strong reference and the target
        // stays alive until its callback runs.
        topBarLayout.setTag(logoTarget);
        Picasso.with(this).load(shareData.logopath).into(logoTarget);
    }

    /**
     * 分享出去的logo图标加上白色背景后分享到微信，bitmap为空时使用默认logo
     */
    private void shareBitmap(Bitmap bitmap, boolean toMoments) {
        // Whether the logo load succeeded or failed, a bitmap always exists here, taken from
        // ic_logo when none was delivered.
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.ic_logo);
        }
        bitmap = drawableBitmapOnWhiteBg(this, bitmap);
        // The white-backed bitmap is passed to compressBitmap with 1024 * 32 = 32768 as its size
        // argument, and the resulting bytes become the share thumbnail.
        byte[] bytes = BitmapUtils.compressBitmap(bitmap, 1024 * 32);
        if (toMoments) {
            // For moments, pyqdes is passed as both title and description; the friend branch uses
            // hytitle and hydes.
            AuthManager.getInstance().shareUrl2WeiChat(LatteReadApplication.getInstance(), shareData.url, shareData.pyqdes, shareData.pyqdes, bytes, true);
        } else {
            AuthManager.getInstance().shareUrl2WeiChat(LatteReadApplication.getInstance(), shareData.url, shareData.hytitle, (toMoments ? (shareData.pyqdes) : (shareData.hydes)), bytes, toMoments);
        }
        Logger.i("MineActivity", "cost time:" + System.currentTimeMillis());
    }

    /**
     * Picasso target that carries the chosen share destination. Both load results end in
     * shareBitmap; a failure passes null so that the default logo is used.
     */
    private class ShareLogoTarget implements  Target {
        private boolean toMoments;

        public ShareLogoTarget( boolean toMoments) {
            this.toMoments = toMoments;
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Skips the share if the activity's top bar reference is gone by the time the load
            // finishes.
            if (topBarLayout != null) {
            	shareBitmap(bitmap, toMoments);
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            if (topBarLayout != null) {
				shareBitmap(null, toMoments);
            }
        }
    }

    /**
     * 将图片居中画在200x200的白色背景上
     */
    public static Bitmap drawableBitmapOnWhiteBg(Context context, Bitmap bitmap) {
		// The output is always 200x200 ARGB_8888 with a white fill, and the whole source bitmap is
		// drawn into a square destination.
		Bitmap newBitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newBitmap);
		canvas.drawColor(context.getResources().getColor(android.R.color.white));
		Paint paint = new Paint();
		Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		int start=0, end=0;
		// A narrow image is centred at its own width; for example, width 100 gives start
		// (200-100)>>1 = 50 and end 150. Width 180 or more is scaled into the square from 10 to
		// 190, leaving a 10-pixel margin. The square uses the width for both sides, so the height
		// is scaled to match it.
		if (bitmap.getWidth() < 180) {
			start = (200 - bitmap.getWidth())>>1;
			end = start + bitmap.getWidth();
		} else {
			start = 10;
			end = 190;
		}
		Rect dest = new Rect(start, start, end, end);
		canvas.drawBitmap(bitmap, src, dest, paint);
		return newBitmap;
	}

	@Override
	protected void onLRequestFailed(NRequest request, String errMsg) {
		this.dismissLoadingDialog();
		// Both queries get a failure toast, picked by API name; the loading dialog is already
		// dismissed.
		if (TextUtils.equals(request.getAPIName(), "myMain")) {
			this.showToast("加载失败");
		} else if (TextUtils.equals(request.getAPIName(), "shareApp")) {
			this.showToast("获取分享信息失败");
		}
	}

	@Override
	public void onClick(View view) {
		// The click view's id picks the destination, and most rows open a detail screen through
		// this one intent. The share row instead starts a query, and unknown ids do nothing.
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.linearlayout_mine_category_tv1:
			intent.setClass(this, MineBookrackActivity.class);
			// Passes the count as it currently stands, so -1 reaches the shelf screen if the first
			// load has not finished.
			intent.putExtra("BOOK_COUNT", mineData.bookCount);
			startActivity(intent);
			break;
		case R.id.linearlayout_mine_category_tv2:
			intent.setClass(this, MineNoteActivity.class);
			startActivity(intent);
			break;
		case R.id.linearlayout_mine_category_tv3:
			intent.setClass(this, NoteMaterialListActivity.class);
			intent.putExtra("KEY_NOTE_MATERIAL_TYPE", "my");
			startActivity(intent);
			break;
		case R.id.linearlayout_mine_booktoken:
			intent.setClass(this, MineBookTokenActivity.class);
			startActivity(intent);
			break;
		case R.id.linearlayout_mine_freeregion:
			intent.setClass(this, MineTokenFreeZoneActivity.class);
			startActivity(intent);
			break;
		case R.id.linearlayout_mine_favorite_book:
			intent.setClass(this, MineFavoriteBookActivity.class);
			startActivity(intent);
			break;
		case R.id.linearlayout_mine_favorite_tips:
			intent.setClass(this, MineTipActivity.class);
			startActivity(intent);
			break;
		case R.id.linearlayout_mine_favorite_stuff:
			intent.setClass(this, NoteMaterialListActivity.class);
			intent.putExtra("KEY_NOTE_MATERIAL_TYPE", "collection");
			startActivity(intent);
			break;
		case R.id.linearlayout_mine_share:
			// The loading dialog is closed in onLRequestSuccess or onLRequestFailed when the
			// shareApp reply arrives.
			ReaderBusinessHelper.queryShareLatte2FriendsInfo(getOkHttpService());
			showLoadingDialog();
			break;
		case R.id.linearlayout_mine_more:
			intent.setClass(this, MineMoreActivity.class);
			startActivity(intent);
			break;
		case R.id.circleimage_mine_headportrait:
		case R.id.textview_mine_username:
			intent.setClass(this, MinePersonalInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.textview_mine_userversion_name:
		case R.id.linearlayout_mine_topupdatearea:
		case R.id.textview_mine_topdes:
			intent.setClass(this, MineUserGradeUpdateActivity.class);
			// Passing MineData as an extra compiles only because it is Serializable or Parcelable;
			// the whole current object goes to the upgrade screen.
			intent.putExtra("KEY_MINEDATA_TYPE", mineData);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Time of the last back press that showed the exit hint; 0 makes the first press always show
	 * it.
	 */
	private long lastBackPressTime = 0; // unit: ms

	@Override
	public void onBackPressed() {
		long now = System.currentTimeMillis();
		// Two presses within 2000 ms exit. For example, a press at 10000 ms shows the hint, and
		// one at 11500 ms (1500 apart) navigates with exit=true. A press at 12500 ms after the
		// hint at 10000 would only show the hint again. super is never called, so the activity is
		// not finished by the default back handling.
		if (now - lastBackPressTime > 2000) {
			ToastUtils.toast("再按一次退出拿铁知识");
			lastBackPressTime = now;
		} else {
			// Records this page as the last route before navigating to the home route with the
			// exit parameter.
			Router.lastNavigatedUrl = "latte://home/my.html";
			com.talrevio.sdk.tools.URL url = new com.talrevio.sdk.tools.URL("latte://home/khierarchy.html");
			url.addParameter("exit", "true");
			Router.navigate(this, url.toString());
		}
		return;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onPaySuccessEvent(PayResultEvent payResultEvent) {
		// Only a successful payment sets the flag, so the next onResume shows a loading dialog
		// while fresh data loads. The event is delivered on the main thread, so the field is
		// written there.
		if (payResultEvent.paySuccess) {
			needsReload = true;
		}
	}
}
