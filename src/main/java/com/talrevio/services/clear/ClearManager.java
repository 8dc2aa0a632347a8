package com.talrevio.services.clear;

import com.talrevio.sdk.log.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Named clear hooks, run together by doClear (on logout and when the home page closes).
 */
public class ClearManager {

    private static ClearManager instance = null;
    private final Map<String, ClearListener> listeners = new HashMap<>();

    private ClearManager() {
    }

    public static synchronized ClearManager getInstance() {
        if (instance == null) {
            instance = new ClearManager();
        }
        return instance;
    }

    /**
     * A later listener under the same name replaces the earlier one.
     */
    public void registerListener(String name, ClearListener listener) {
        listeners.put(name, listener);
    }

    public static void doClear() {
        for (Map.Entry<String, ClearListener> entry : getInstance().listeners.entrySet()) {
            Logger.info("ClearManager", "doClear(): " + entry.getKey());
            entry.getValue().doClear();
        }
    }
}
