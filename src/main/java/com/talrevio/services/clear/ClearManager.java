package com.talrevio.services.clear;

import com.talrevio.sdk.log.Logger;
import com.talrevio.services.cache.CacheManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Named clear hooks, run together by doClear (on logout and when the home page closes), which
 * also empties the page caches that hold the user's data.
 */
public class ClearManager {

    private static ClearManager instance = null;
    /**
     * A HashMap, so the hooks run in no set order.
     */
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
        // Caches are emptied by writing "", which reads back the same as an absent file. This
        // happens before any hook runs.
        CacheManager.saveCacheData("experience", "experience.info", "");
        CacheManager.saveCacheData("hierarchy", "hierarchy.info", "");
        CacheManager.saveCacheData("knowledge", "knowledge.info", "");
        for (Map.Entry<String, ClearListener> entry : getInstance().listeners.entrySet()) {
            Logger.info("ClearManager", "doClear(): " + entry.getKey());
            // A hook that throws stops the hooks after it.
            entry.getValue().doClear();
        }
    }
}
