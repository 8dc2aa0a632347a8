package com.talrevio.services.base.net;

/**
 * Receives the parsed reply of one ApiClient2 call on the UI thread.
 */
public abstract class ResultCallback<T> {

    /**
     * Called once for each successful reply. The result is null when the reply could not be
     * parsed.
     */
    public abstract void getResult(T result);
}
