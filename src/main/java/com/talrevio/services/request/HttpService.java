/*
 * Sends NRequest objects asynchronously through the shared OkHttpNet instance. ApiRequest
 * subclasses are prepared first, so their URL and signed JSON body are built at send time. One
 * overload uses the listener given to the constructor or setter. The other takes a listener per
 * call and falls back to a logging DefaultListener when that listener is null.
 */
package com.talrevio.services.request;

import com.talrevio.sdk.log.Logger;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.talrevio.sdk.net.base.ResponseListener;
import com.talrevio.sdk.net.okhttp.OkHttpNet;

public class HttpService {

    private ResponseListener listener;
    private DefaultListener defaultListener = null;

    public HttpService() {
    }

    public HttpService(ResponseListener responseListener) {
        this.listener = responseListener;
    }

    public void setListener(ResponseListener listener) {
        this.listener = listener;
    }


    public void request(NRequest request) {
        // A null request is ignored; the stored listener may itself still be null here.
        if (request != null) {

            if (request instanceof ApiRequest) {
                ApiRequest apiRequest = (ApiRequest) request;
                apiRequest.prepareRequest();
            }
            OkHttpNet.getInstance().asyncSendRequest(request, listener);

        }
    }

    public void request(NRequest request, ResponseListener listener) {

        if (request != null) {
            boolean isNull = listener == null ? true : false;

            // The fallback is created once per HttpService and reused for later calls that pass no
            // listener.
            if (null == listener && null == defaultListener) {
                defaultListener = new DefaultListener();
            }

            // prepareRequest runs on every send, so resending the same ApiRequest recomputes the
            // signature and picks up the current token and user id.
            if (request instanceof ApiRequest) {
                ApiRequest apiRequest = (ApiRequest) request;
                apiRequest.prepareRequest();
            }

            OkHttpNet.getInstance().asyncSendRequest(request, isNull ? defaultListener : listener);

        }

    }

    /**
     * 默认网络异步请求的回调
     */
    public class DefaultListener implements ResponseListener {

        /**
         * Only logs the request and response strings; nothing else is done with the response.
         */
        @Override
        public void onSuccess(NRequest request, NResponse response) {
            Logger.info("OKHttpService", "onSuccess(): request is:"
                    + (request == null ? "null" : request.toString()));

            Logger.info("OKHttpService", "onSuccess(): resonse is:"
                    + (response == null ? "null" : response.toString()));

        }

        @Override
        public void onFailed(NRequest request, String err) {
            Logger.info("OKHttpService", "onFailed(): request is:"
                    + (request == null ? "null" : request.toString()) + "  " + err);
        }

        @Override
        public void onBadNetWork(NRequest request) {
            Logger.info("OKHttpService", "onBadNetWork(): request is:"
                    + (request == null ? "null" : request.toString()));

        }

        @Override
        public boolean needRunUIThread() {
            return false;
        }
    }
}
