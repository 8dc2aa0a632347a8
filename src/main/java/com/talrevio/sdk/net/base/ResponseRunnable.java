/*
 * Packages one outcome of a connection as a Runnable so the matching listener callback can run
 * later or on another thread. The byte type chooses the callback.
 */
package com.talrevio.sdk.net.base;

public class ResponseRunnable implements Runnable {
    private NConnect connect = null;
    private byte type = 0;
    private String message = null;

    public ResponseRunnable(NConnect conn, byte type, String message) {
        this.connect = conn;
        this.type = type;
        this.message = message;
    }

    @Override
    public void run() {
        // With no connection or no listener the outcome is dropped silently.
        if(connect == null || connect.listener == null) {
            return;
        }

        // 1 = success, 2 = failed, 3 = bad network
        switch (this.type) {
            case 1:
                connect.listener.onSuccess(connect.request, connect.response);
                break;
            case 2:
                // Only the failure path passes message on, and it may be null.
                connect.listener.onFailed(connect.request, this.message);
                break;
            case 3:
                connect.listener.onBadNetWork(connect.request);
                break;
            // Any other type, including the field default 0, does nothing.
            default:
        }
    }
}
