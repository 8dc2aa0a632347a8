package com.talrevio.services.clear;

/**
 * A hook run by ClearManager.doClear.
 */
public interface ClearListener {
    /**
     * Runs on whatever thread calls ClearManager.doClear.
     */
    void doClear();
}
