package com.talrevio.page.home.mine.event;

/**
 * Broadcast after a payment succeeded, so the pages showing the account reload it.
 */
public class PayResultEvent {
    /**
     * Starts true, so a bare new instance reports success.
     */
    public boolean paySuccess = true;
}
