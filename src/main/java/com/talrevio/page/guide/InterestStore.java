/*
 * Wraps the guide's interest data. The tag list is fetched through HttpService, and a user's
 * chosen interests are sent through the shared OkHttp client. The choice is also kept as a JSON
 * string in the app's private preferences. Only the list query uses the service that the
 * constructor creates.
 */
package com.talrevio.page.guide;

import android.content.Context;

import com.talrevio.component.BaseListener;
import com.talrevio.component.LatteReadApplication;
import com.talrevio.page.guide.callback.AddInterestFieldCallback;
import com.talrevio.page.guide.request.AddUserInterestRequest;
import com.talrevio.page.guide.request.TxListRequest;
import com.talrevio.sdk.net.okhttp.OkHttpNet;
import com.talrevio.services.request.HttpService;

public class InterestStore {

    private HttpService service;

    public InterestStore() {
        this.service = new HttpService();
    }

    public void queryInterestList(BaseListener listener) {
        TxListRequest request = new TxListRequest();
        service.request(request, listener);
    }

    public static void addInterestFieldData(int channel, String json) {
        AddUserInterestRequest request = new AddUserInterestRequest();
        request.setTxList(json);
        AddInterestFieldCallback callback = new AddInterestFieldCallback(channel);
        // Each call builds its own callback, so the result event goes to the given channel for
        // this request alone.
        OkHttpNet.getInstance().asyncSendRequest(request.prepareRequest(), callback);
    }

    public static void saveInterestFieldData(String json) {
        LatteReadApplication.getInstance().getSharedPreferences("APP_DATA_FILE", Context.MODE_PRIVATE)
                .edit().putString("KEY_INTEREST_FIELD", json).apply();
    }

    public static String getInterestFieldData() {
        // Returns an empty string when nothing has been saved, which is the same value
        // clearInterestFieldData writes.
        return LatteReadApplication.getInstance().getSharedPreferences("APP_DATA_FILE", Context.MODE_PRIVATE)
                .getString("KEY_INTEREST_FIELD", "");
    }

    public static void clearInterestFieldData() {
        saveInterestFieldData("");
    }
}
