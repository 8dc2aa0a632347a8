// Stand-in for the Huawei HMS agent (not served by any registry): written from the app's calls only.
package com.huawei.android.hms.agent.push.handler;

import com.huawei.hms.support.api.push.TokenResult;

/**
 * Told whether the token request was accepted (0 = yes); the token itself arrives by broadcast.
 */
public interface GetTokenHandler {
    void onResult(int rst, TokenResult result);
}
