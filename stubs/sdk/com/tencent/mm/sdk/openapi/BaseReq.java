// Stand-in for the old WeChat SDK (not served by any registry): written from the app's calls only.
package com.tencent.mm.sdk.openapi;

/**
 * A request the app sends to WeChat.
 */
public abstract class BaseReq {
    public String transaction;
}
