/*
 * Builds an OkHttp POST from a connect's request and enqueues it, with the connect itself as the
 * callback. The URL comes from the request's data field, and the form body is "data=" followed by
 * the request context's text. The send is skipped silently, with no listener callback, when the
 * net is gone, the URL is empty or the shared client is null.
 */
package com.talrevio.sdk.net.okhttp;

import android.text.TextUtils;

import com.talrevio.sdk.log.Logger;
import com.talrevio.sdk.net.base.NConnect;

import java.lang.ref.WeakReference;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Sends a connect's request to the server via OkHttp
 */

public class OkHttpConnectExecutor {
    public static final MediaType FORM_MEDIA_TYPE = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    private WeakReference<OkHttpNet> netRef = null;

    public OkHttpConnectExecutor(OkHttpNet net) {
        this.netRef = new WeakReference(net);
    }

    public void asyncSend(NConnect connect) {
        if (connect == null) {
            return;
        }
        Logger.i("OkHttpConnectExecutor", "asyncSend():" + connect.toString());

        OkHttpNet net = (netRef == null) ? null : netRef.get();
        if (net == null) {
            Logger.d("OkHttpConnectExecutor", "asyncSend(): OkHttpNet is null");
            return;
        }
        // data holds the target URL, so a missing request or an empty URL aborts the send before
        // any call is made.
        if (connect.getRequest() == null || TextUtils.isEmpty(connect.getRequest().data)) {
            Logger.i("OkHttpConnectExecutor", "asyncSend(): connect params is null");
            return;
        }

        // The context's toString text follows data= as is; a null context sends data= with an
        // empty value.
        RequestBody body = RequestBody.create(FORM_MEDIA_TYPE, String
                .format("data=%s", connect.getRequest().context == null ? "" : connect.getRequest().context.toString()));
        Request request = new Request.Builder().url(connect.getRequest().data).post(body).build();
        // The client comes from the singleton, not from the weakly held net; the weak reference
        // only decides whether to go on.
        OkHttpClient client = OkHttpNet.getInstance().getClient();
        if (client == null) {
            Logger.i("OkHttpConnectExecutor", "asynSend(): OkHttpClient is null");
            return;
        }
        // SendTask always supplies an OkHttpConnect here; OkHttp later calls its onFailure or
        // onResponse on a dispatcher thread.
        client.newCall(request).enqueue((OkHttpConnect) connect);
    }

}
