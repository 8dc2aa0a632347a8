/*
 * Base activity that sets the status bar color from a value each subclass supplies, and owns a
 * loading dialog plus an HTTP service that reports back to it. The service's callbacks arrive in
 * onSuccess, onFailed and onBadNetWork, which forward to two abstract hooks. Null responses are
 * dropped and failures always reach the failure hook with text. needRunUIThread reports true.
 */
package com.talrevio.page.home.mine;

import android.os.Bundle;
import android.widget.Toast;

import com.talrevio.component.widget.LoadingDialog;
import com.talrevio.framework.NActivity;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.talrevio.sdk.net.base.ResponseListener;
import com.talrevio.services.request.HttpService;

public abstract class BaseImmersionActivity extends NActivity implements
		ResponseListener {
	private static final int INVALID_VAL = -1;
	private LoadingDialog mLoadingDailog;
	private HttpService mOkHttpService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs inside super.onCreate, so a subclass's color must not depend on fields it sets
		// later in its own onCreate.
		setStatusbarBackgroundColor(getStatusbarBackgroundColor());
		mLoadingDailog = new LoadingDialog(this);
		mOkHttpService = new HttpService();
		mOkHttpService.setListener(this);
	}

	public abstract int getStatusbarBackgroundColor();

	public void showLoading() {
		if (mLoadingDailog == null) {
			mLoadingDailog = new LoadingDialog(this);
		}
		mLoadingDailog.show();
	}

	public void hideLoading() {
		if ((mLoadingDailog != null) && (mLoadingDailog.isShowing())) {
			mLoadingDailog.dismiss();
		}
	}

	public void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public HttpService getOkHttpService() {
		// Built on demand with this activity as listener, so callers before onCreate still get a
		// working service.
		if (mOkHttpService == null) {
			mOkHttpService = new HttpService();
			mOkHttpService.setListener(this);
		}
		return mOkHttpService;
	}

	public void requestStatusBarRender() {
		setStatusbarBackgroundColor(getStatusbarBackgroundColor());
	}

	@Override
	public void onSuccess(NRequest request, NResponse response) {
		// A null response is dropped silently, and no failure hook fires for it.
		if (response != null)
			onLRequestSuccess(request, response);
	}

	protected abstract void onLRequestSuccess(NRequest request,
			NResponse response);

	@Override
	public void onFailed(NRequest request, String error) {
		onLRequestFailed(request, error == null ? "请求失败，无具体信息" : error);
	}

	protected abstract void onLRequestFailed(NRequest request, String error);

	@Override
	public void onBadNetWork(NRequest request) {
		// A bad network reuses the failure hook with a fixed message, so subclasses handle both
		// cases in one place.
		onLRequestFailed(request, "网络连接错误");
	}

	@Override
	public boolean needRunUIThread() {
		return true;
	}
}
