/*
 * Base class for API calls sent through NRequest. Subclasses set apiName and add string
 * parameters, then prepareRequest turns them into the URL in data and a JSON body in context. The
 * body always carries the device id, a signature, and the current LoginService token and user id.
 * HttpService calls prepareRequest just before sending.
 */
package com.talrevio.services.request;

import com.alibaba.fastjson.JSON;
import com.talrevio.component.AppConfig;
import com.talrevio.component.utils.DigestUtils;
import com.talrevio.sdk.net.base.NRequest;
import com.talrevio.services.login.LoginService;

import java.util.HashMap;
import java.util.Map;

public class ApiRequest extends NRequest {

    public static final String OS = "A";
    public static final String VERSION = AppConfig.getVersion();

    protected Map<String, String> params;
    protected String API_VERSION = "2.0";
    protected String apiName = "";

    protected ApiRequest() {

    }

    protected ApiRequest(String apiName) {
        this.apiName = apiName;
    }

    /**
     * Adopts the caller's map itself, so prepareRequest later adds its four entries into that same
     * map.
     */
    public ApiRequest setParams(Map<String, String> paramsMap) {
        this.params = paramsMap;
        return this;
    }


    @Override
    public String getAPIName() {
        return apiName;
    }

    public ApiRequest setAPI_VERSION(String version) {
        API_VERSION = version;
        return this;
    }

    public ApiRequest setParams(String key, String value) {

        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, value);
        return this;
    }

    public ApiRequest prepareRequest() {

        final String SALT = AppConfig.saltString;

        // With apiName "record" and the default API_VERSION, the query is q=record&t=A&p=2.0&v=
        // followed by the app version.
        this.data = String.format("%s?q=%s&t=%s&p=%s&v=%s", AppConfig.getBaseURL(), apiName, OS, API_VERSION, VERSION);


        // The signature is the MD5 of apiName, version, OS flag and API version in a different
        // order from the URL, with the salt added as key. The request parameters themselves are
        // not part of it.
        final String sign = DigestUtils
                .getMD5(String.format("q=%s&v=%s&t=%s&p=%s&key=%s", apiName, AppConfig.getVersion(), OS, API_VERSION, SALT));

        if (this.params == null) {
            this.params = new HashMap<>();
        }

        // These puts overwrite any caller values under the same four keys.
        this.params.put("terminfo", AppConfig.deviceId);
        this.params.put("sign", sign);
        this.params.put("token", LoginService.token);
        this.params.put("userid", LoginService.userId);

        String jsonString = "";
        // A serialisation failure leaves the body as an empty string.
        try {
            jsonString = JSON.toJSONString(params);
        } catch (Exception e) {
        }
        this.context = jsonString;

        return this;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
