// Stand-in for the Huawei HMS agent (not served by any registry): written from the app's calls only.
package com.huawei.android.hms.agent.common.handler;

/**
 * Told the result of connecting to HMS (0 = connected).
 */
public interface ConnectHandler {
    void onConnect(int rst);
}
