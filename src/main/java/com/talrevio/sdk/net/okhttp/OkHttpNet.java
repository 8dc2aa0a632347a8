/*
 * Provides a lazily created singleton that owns one OkHttpClient and a three-thread executor.
 * init, and setInterceptor if needed, must run before the first getInstance, because the
 * constructor reads both static fields only once. asyncSendRequest wraps a request in an
 * OkHttpConnect and schedules a SendTask, which builds an OkHttpConnectExecutor to enqueue the
 * call. retry schedules the same connect again, and a failure to schedule is reported to the
 * listener instead.
 */
package com.talrevio.sdk.net.okhttp;

import android.content.Context;

import com.talrevio.sdk.log.Logger;
import com.talrevio.sdk.net.base.NConnect;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.ResponseListener;
import com.talrevio.sdk.net.interceptor.HeaderInterceptor;
import com.talrevio.sdk.tools.TaskExecutor;

import java.lang.ref.WeakReference;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class OkHttpNet {

    /**
     * Its threads only run SendTasks, which enqueue a call and return; OkHttp's own dispatcher
     * performs the network I/O.
     */
    private ScheduledThreadPoolExecutor executor;

    private final OkHttpClient client;

    private static OkHttpNet instance;
    private static Context appContext;
    private static Interceptor interceptor;

    private OkHttpNet() {
        // Without a prior init, both client and executor stay null for the life of the cached
        // instance. asyncSendRequest then fails on the null executor, and its catch turns that
        // into a listener failure.
        if (appContext == null) {
            this.client = null;
        } else {
            // Uses a 10-second connect timeout and a 104,857,600-byte disk cache in the app cache
            // directory; a preset interceptor replaces the default HeaderInterceptor.
            this.client = new OkHttpClient.Builder().connectTimeout(10L, TimeUnit.SECONDS)
                    .cache(new Cache(appContext.getCacheDir(), 100 * 1024 * 1024))
                    .addInterceptor(interceptor == null ? new HeaderInterceptor() : interceptor).build();
            this.executor = new ScheduledThreadPoolExecutor(3);
        }
    }

    /**
     * Has no effect on the client once getInstance has built the instance.
     */
    public static void init(Context context) {
        appContext = context;
    }

    public static OkHttpNet getInstance() {
        if (instance == null) {
            // The second null check under the class lock stops two first callers from each
            // building an instance.
            synchronized (OkHttpNet.class) {
                if (instance == null) {
                    instance = new OkHttpNet();
                }
            }
        }
        return instance;
    }

    public NConnect asyncSendRequest(NRequest request, ResponseListener listener) {
        if (request == null) {
            Logger.i("OkHttpNet", "asyncSendRequest(): request is null");
            return null;
        }
        boolean result;
        NConnect connect = null;
        try {
            OkHttpConnect newConnect = new OkHttpConnect(this, request, listener);
            // Only the handoff to the pool is inside try; network errors arrive later through
            // OkHttpConnect's callbacks.
            this.executor.execute(new SendTask(this, newConnect));
            connect = newConnect;
            result = true;
        } catch (Exception e) {
            result = false;
            Logger.e("OkHttpNet", "asyncSend(): EXCEPTION: " + e.getMessage());
            e.printStackTrace();
        }
        // A null return together with this callback means the request was never scheduled.
        if (listener != null && !result) {
            try {
                if (listener.needRunUIThread()) {
                    // The UI-thread path reports "invoke error" through FailureNotifier, while the
                    // direct path reports "unknown".
                    TaskExecutor.runOnUiThread(new FailureNotifier(request, listener));
                } else {
                    listener.onFailed(request, "unknown");
                }
            } catch (Exception ex2) {
                Logger.e("OkHttpNet", "asyncSend(): EXCEPTION: " + ex2.getMessage());
                ex2.printStackTrace();
            }
        }
        return connect;
    }

    /**
     * Resubmits the same connect object, so its decremented retry count carries over; connects of
     * any other type are ignored.
     */
    public void retry(NConnect connect) {
        if (connect instanceof OkHttpConnect) {
            this.executor.execute(new SendTask(this, (OkHttpConnect) connect));
        }
    }

    public static Interceptor getInterceptor() {
        return interceptor;
    }

    /**
     * Only the constructor reads this, so it must be set before the first getInstance to take
     * effect.
     */
    public static void setInterceptor(Interceptor interceptor) {
        OkHttpNet.interceptor = interceptor;
    }

    private static class FailureNotifier implements Runnable {
        private NRequest request;
        private ResponseListener callback;

        public FailureNotifier(NRequest request, ResponseListener callback) {
            this.request = request;
            this.callback = callback;
        }

        @Override
        public void run() {
            if (this.callback != null) {
                try {
                    this.callback.onFailed(this.request, "invoke error");
                } catch (Exception ex) {
                    Logger.e("OkHttpNet", "asyncSend(): EXCEPTION: " + ex.getMessage());
                    ex.printStackTrace();
                }
            }
        }
    }

    private static class SendTask implements Runnable {
        /**
         * Held weakly so that a queued task does not keep the net alive.
         */
        private WeakReference<OkHttpNet> netRef = null;
        private OkHttpConnect connect = null;

        public SendTask(OkHttpNet net, OkHttpConnect connect) {
            this.netRef = new WeakReference(net);
            this.connect = connect;
        }

        @Override
        public void run() {
            // Builds a fresh executor for each send; if the net has been collected, asyncSend logs
            // and returns without calling the listener.
            OkHttpConnectExecutor executor = new OkHttpConnectExecutor(((this.netRef != null) ? this.netRef.get() : null));
            executor.asyncSend(this.connect);
        }
    }

    public OkHttpClient getClient() {
        return client;
    }
}
