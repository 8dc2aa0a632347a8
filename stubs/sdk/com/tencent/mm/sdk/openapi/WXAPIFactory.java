// Stand-in for the old WeChat SDK (not served by any registry): written from the app's calls only.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.platformtools.MMApplicationContext;

public final class WXAPIFactory {

    private WXAPIFactory() {
    }

    /**
     * checkSignature is ignored in this stub; the real SDK uses it to check the WeChat app's
     * signature.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        MMApplicationContext.setContext(context.getApplicationContext());
        return new LocalWXApi(context.getApplicationContext(), appId);
    }
}
