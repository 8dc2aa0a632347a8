/*
 * An OkHttp interceptor that rebuilds each outgoing request with fixed client headers and passes
 * it down the chain. It then logs the headers it sent, the URL of the final request, the elapsed
 * milliseconds and the response headers.
 */
package com.talrevio.sdk.net.interceptor;

import java.io.IOException;

import com.talrevio.sdk.log.Logger;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求拦截处理，此处主要拦截打印修改请求的一些header数据
 */

public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (request == null) {
            return null;
        }

        Request originalRequest = request.newBuilder()
                .addHeader("User-Agent",  "Mobile")
                .addHeader("Chanel", "1.0")
                .removeHeader("Pragma")
                .addHeader("Content-Type", "application/x-www-form-urlencoded")
                .addHeader("Version", "0.1.0")
                .build();

        // The timing covers the rest of the chain, including the network call; e.g. a 12,345,678
        // ns difference is logged as 12.3ms.
        long t1 = System.nanoTime();

        Response proceed = null;
        proceed = chain.proceed(originalRequest);

        long t2 = System.nanoTime();

        Logger.info("BaseInterceptor", String.format("ReqService header = %s Received response for %s in %.1fms %n%s",
                originalRequest.headers(), (proceed == null ? "null" : proceed.request().url()),
                (double)(t2 - t1) / 1e6d, (proceed == null ? "null" : proceed.headers())));

		return proceed;
    }
}
