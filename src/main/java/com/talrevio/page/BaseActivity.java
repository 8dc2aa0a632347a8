/*
 * Base activity for the app's pages. It pins the screen orientation on each resume and gives every
 * instance its own ApiClient2. It also keeps one static WeChat response slot for subclasses, and
 * dismisses the loading dialog on teardown.
 */
package com.talrevio.page;

import android.widget.Toast;

import com.talrevio.data.vo.BaseData;
import com.talrevio.framework.NActivity;
import com.talrevio.services.base.net.ApiClient2;
import com.tencent.mm.sdk.openapi.BaseResp;

public class BaseActivity extends NActivity {
    protected final int                       orientation = 1;
    /**
     * Static, so every instance shares the one value; InterestInitActivity reads it in onResume
     * and then sets it back to null.
     */
    protected static BaseResp                 pendingWxResponse; //缓存的微信回调结果。
    protected final ApiClient2 apiClient = new ApiClient2();

    @Override
    protected void onResume() {
        // The orientation is requested only when it differs from the current request, so an
        // already-portrait activity makes no extra call.
        if (getRequestedOrientation() != orientation)
            setRequestedOrientation(orientation);

        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    //检查网络请求的返回码，提示消息，返回值是请求是否成功。
    protected <T extends BaseData> boolean checkResponse(T response) {
        boolean result = false;

        // Only the exact code "0000" counts as success. Any other code shows the response's
        // description as a short toast and returns false.
        if (response.getCode().equals("0000")) {
            result = true;
        } else {
            Toast.makeText(this, response.getDesc(), Toast.LENGTH_SHORT).show();
        }

        return result;
    }

    @Override
    protected void onDestroy() {
        // The loading dialog is dismissed before the superclass teardown runs.
        dismissLoadingDialog();
        super.onDestroy();
    }
}
