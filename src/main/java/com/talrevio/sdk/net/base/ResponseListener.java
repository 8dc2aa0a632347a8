/*
 * Callbacks for the three outcomes of a request, plus needRunUIThread, which ResponseRunnable does
 * not consult.
 */
package com.talrevio.sdk.net.base;

public interface ResponseListener {
    public boolean needRunUIThread();
    public void onSuccess(NRequest request, NResponse response);
    public void onFailed(NRequest request, String errMsg);
    public void onBadNetWork(NRequest request);
}
