// Stand-in for the old WeChat SDK (not served by any registry): written from the app's calls only.
package com.tencent.mm.sdk.openapi;

/**
 * Sharing a message to a chat (WXSceneSession) or to the friends circle (WXSceneTimeline).
 */
public final class SendMessageToWX {

    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;

        public WXMediaMessage message;
        public int scene;
    }

    public static class Resp extends BaseResp {
    }
}
