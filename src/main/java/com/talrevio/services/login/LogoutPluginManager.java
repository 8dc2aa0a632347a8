/*
 * Holds one process-wide map from tag to LogoutListener, which LoginService.logOut walks on every
 * logout. Tags are unique and the first registration wins. The map is a plain HashMap handed out
 * directly, so use from several threads needs outside synchronisation.
 */
package com.talrevio.services.login;

import android.text.TextUtils;

import com.talrevio.sdk.log.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 如果需要登出时就同时做其他的事情，就要实现LogoutListener，把你的实现类传给Manager
 */

public class LogoutPluginManager {
    private static LogoutPluginManager instance = null;
    private Map<String, LogoutListener> plugins;

    private LogoutPluginManager() {
        plugins = new HashMap<>();
    }

    /**
     * Creates the single instance on first use, under a lock on the class.
     */
    public static LogoutPluginManager getInstance() {
        if (instance == null) {
            synchronized (LogoutPluginManager.class) {
                if (instance == null) {
                    instance = new LogoutPluginManager();
                }
            }
        }

        return instance;
    }

    public void registerPlugin(String tag, LogoutListener plugin) {
        // A duplicate tag is logged and ignored, keeping the listener already registered.
        if (plugins.containsKey(tag)) {
            log("LogoutPluginManger have a" + tag + " plugin,don''t need to register again");
        } else {
            plugins.put(tag, plugin);
        }

    }

    public void unRegisterPlugin(String tag, LogoutListener plugin) {
        // Removes by tag alone; the plugin argument is not compared.
        if (plugins.containsKey(tag)) {
            plugins.remove(tag);
        }
    }


    public LogoutListener getPlugin(String tag) {
        if (!TextUtils.isEmpty(tag) && plugins.containsKey(tag)) {
            return plugins.get(tag);
        } else {
            return null;
        }
    }

    /**
     * Returns the live map rather than a copy, so changes made by callers affect later logouts.
     */
    public Map<String, LogoutListener> getPluginMap() {
        return plugins;
    }

    private static void log(String msg) {
        Logger.info("LogoutPluginManager", msg);

    }

}
