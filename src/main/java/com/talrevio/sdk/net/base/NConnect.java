/*
 * Pairs one request with its listener, a new empty response and a status that starts at
 * waitingForSend. The fields are protected, so same-package code such as ResponseRunnable reads
 * request, response and listener directly.
 */
package com.talrevio.sdk.net.base;

public class NConnect {
    public static enum Status {
        waitingForSend,
        waitingForComplete,
        completed;
    }

    protected NRequest request = null;
    protected final ResponseListener listener;
    protected NResponse response = null;
    protected Status status = null;

    public NConnect(NRequest request, ResponseListener listener) {
        this.request = request;
        this.listener = listener;
        this.status = Status.waitingForSend;
        // The response is created empty here, so getResponse returns an object rather than null
        // until something replaces it.
        this.response = new NResponse();
    }

    public NRequest getRequest() {
        return this.request;
    }

    public NResponse getResponse() {
        return this.response;
    }

    public Status getStatus() {
        return this.status;
    }

    public ResponseListener getListener() {
        return listener;
    }
}
