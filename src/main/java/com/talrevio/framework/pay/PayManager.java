/*
 * Pays an Alipay order on a new thread, because payV2 blocks, then wraps the result in PayResult
 * and hands the outcome to TaskExecutor for delivery to one listener.
 */
package com.talrevio.framework.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.talrevio.component.utils.ToastUtils;
import com.talrevio.sdk.tools.TaskExecutor;

import java.util.Map;

public class PayManager {

	/**
	 * Only one listener is held, and it is read when the result is delivered, not when pay starts.
	 */
	private PayResultListener listener;

	public void setOnPayResultListener(PayResultListener listener) {
		this.listener = listener;
	}

	public void pay(final Activity activity, final String orderInfo) {
		// An empty or null order shows a toast and never calls the listener.
		if (TextUtils.isEmpty(orderInfo))
			ToastUtils.toast("支付失败，请稍后重试");
		else {
			Runnable payRunnable = new Runnable() {
				@Override
				public void run() {
					PayTask alipay = new PayTask(activity);
					Map<String, String> result = alipay.payV2(orderInfo, true);

					PayResult payResult = new PayResult(result);
					String resultInfo = payResult.getResultStatus();
					// deliver the result back via the task executor
					TaskExecutor.submitTask(new Runnable() {
						@Override
						public void run() {
							// Only status "9000" calls onPaySucessed; any other status, including
							// null, calls onPayFailed.
							if (TextUtils.equals(resultInfo, "9000")) {
								if (listener != null)
									listener.onPaySucessed(payResult);
							} else if (listener != null)
								listener.onPayFailed(payResult);
						}
					}, true);
				}
			};
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		}
	}

	public interface PayResultListener {
		void onPaySucessed(PayResult payResult);
		void onPayFailed(PayResult payResult);
	}
}
