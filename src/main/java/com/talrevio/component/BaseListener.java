package com.talrevio.component;

import com.talrevio.sdk.log.Logger;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.sdk.net.base.NResponse;
import com.talrevio.sdk.net.base.ResponseListener;

/**
 * Base response listener. onSuccess sets succeeded when the response envelope's ret is "0000";
 * subclasses call super first and then read succeeded. Callbacks run on the UI thread unless a
 * subclass says otherwise.
 */
public abstract class BaseListener implements ResponseListener {

    public int channelId = 0;
    public boolean succeeded = false;
    /**
     * The runtime subclass's name, not "BaseListener".
     */
    protected String tag = getClass().getSimpleName();
    protected String logTag = "BaseListener:";

    public BaseListener() {
    }

    public BaseListener(int channelId) {
        this.channelId = channelId;
    }

    /**
     * Callbacks are delivered on the UI thread; a subclass returns false to take them elsewhere.
     */
    @Override
    public boolean needRunUIThread() {
        return true;
    }

    @Override
    public void onSuccess(NRequest request, NResponse response) {
        // A null response, a missing result or any ret other than "0000" counts as failure.
        NResponse.Result result = response == null ? null : response.getParseResult();
        succeeded = result != null && "0000".equals(result.ret);
        logMessage("onSuccess(): " + (request == null ? "" : request.getAPIName()) + " succeeded:" + succeeded);
    }

    @Override
    public void onFailed(NRequest request, String errMsg) {
        succeeded = false;
        logMessage("onFailed(): " + (request == null ? "" : request.getAPIName()) + " " + errMsg);
    }

    @Override
    public void onBadNetWork(NRequest request) {
        // Routed through onFailed with "bad network", so a subclass that overrides onFailed
        // handles it too.
        onFailed(request, "bad network");
    }

    protected void logMessage(String message) {
        Logger.info(logTag, message);
    }
}
