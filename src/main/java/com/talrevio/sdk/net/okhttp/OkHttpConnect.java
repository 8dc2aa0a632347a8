/*
 * Acts as the OkHttp callback for one request, using the request, listener, response and status
 * held by NConnect. When a call fails, it asks the weakly held OkHttpNet to resend this same
 * object until its retries run out. It then turns the failure into a message for the listener. On
 * success it reads the body into NResponse.rawData. Either outcome is delivered to the listener
 * directly on OkHttp's thread or, when needRunUIThread is true, through a ResponseRunnable
 * submitted to TaskExecutor.
 */
package com.talrevio.sdk.net.okhttp;

import com.talrevio.component.utils.ToastUtils;
import com.talrevio.sdk.log.Logger;
import com.talrevio.sdk.net.base.NConnect;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.talrevio.sdk.net.base.ResponseListener;
import com.talrevio.sdk.net.base.ResponseRunnable;
import com.talrevio.sdk.tools.TaskExecutor;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.ConnectException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class OkHttpConnect extends NConnect implements Callback {
    private WeakReference<OkHttpNet> netRef;
    /**
     * Decremented before the check, so the first two failures trigger two resends and the third
     * failure reaches the listener, three attempts in all.
     */
    private int retryCount = 2;

    public OkHttpConnect(OkHttpNet net, NRequest request, ResponseListener listener) {
        super(request, listener);
        this.netRef = new WeakReference(net);
    }

    @Override
    public void onFailure(Call call, IOException exception) {
        Logger.i("OkHttpConnect", "onFailure(): request is:"
                + (request == null ? "null" : request.toString()) + " response is:"
                + (response == null ? "null" : response.toString()));

        // If OkHttpNet has been garbage-collected, the code stops retrying and reports the failure
        // at once.
        OkHttpNet net = (netRef == null) ? null : netRef.get();
        if (net != null && --retryCount >= 0) {
            net.retry(this);
        } else {
            status = Status.completed;
            if (listener != null) {
                String errMessage = "";
                // Every connection failure gets the same message, which tells the user the network
                // is weak. Only a cause of "Network is unreachable" also shows it as a toast
                // through TaskExecutor.
                if (exception instanceof ConnectException) {
                    // getCause() may be null for a ConnectException, so it is checked first.
                    if (exception.getCause() != null
                            && "Network is unreachable".equals(exception.getCause().getMessage())) {
                        errMessage = "网络不给力，请检查网络";

                        TaskExecutor.submitTask(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.toast("网络不给力，请检查网络");
                            }
                        }, true);

                    } else {
                        errMessage = "网络不给力，请检查网络";
                    }
                } else {
                    // A null exception still yields a non-empty message, so the listener always
                    // gets some text.
                    if (exception == null) {
                        errMessage = "UnKnow Error";
                    } else {
                        errMessage = exception.toString();
                    }
                }
                // On the UI path, ResponseRunnable carries the error text to the listener instead
                // of onFailed being called on OkHttp's worker thread.
                if (listener.needRunUIThread()) {
                    ResponseRunnable r = new ResponseRunnable(this, (byte) 2, errMessage);
                    TaskExecutor.submitTask(r, true);
                } else {
                    listener.onFailed(request, errMessage);
                }

            }
        }
    }

    @Override
    public void onResponse(Call call, Response okHttpResponse) throws IOException {
        Logger.i("OkHttpConnect", "onResponse():" + (okHttpResponse == null ? "null" : okHttpResponse.toString()));
        // Set before any branch, so non-2xx responses also count as completed; only IOExceptions
        // in onFailure lead to retries.
        status = Status.completed;
        if (okHttpResponse == null) {
            Logger.e("OkHttpConnect", "onResponse(): response is null");
            listener.onFailed(request, "response is null");
        } else if (okHttpResponse.isSuccessful()) {
            // Reuses an NResponse that already exists on the connect, otherwise creates one.
            if (this.response == null) {
                this.response = new NResponse();
            }
            // OkHttp's string() reads the whole body and closes it, so the body cannot be read a
            // second time.
            this.response.rawData = okHttpResponse.body().string();

            if (listener != null) {
                if (listener.needRunUIThread()) {
                    ResponseRunnable r = new ResponseRunnable(this, (byte) 1, null);
                    TaskExecutor.submitTask(r, true);
                } else {
                    listener.onSuccess(request, response);
                }
            }
        } else {
            if (listener != null) {
                if (listener.needRunUIThread()) {
                    // The UI path passes no body text, so that failure carries a null message,
                    // while the direct path hands the listener the body text.
                    ResponseRunnable r = new ResponseRunnable(this, (byte) 2, null);
                    TaskExecutor.submitTask(r, true);
                } else {
                    listener.onFailed(request, okHttpResponse.body().string());
                }
            }
            // Releases the body and its connection even when the UI path never read it.
            okHttpResponse.body().close();
        }
    }
}
