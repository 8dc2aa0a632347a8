/*
 * Wraps a raw reply and parses its string form with fastjson into a Result of ret, api and data.
 * getResultCode then parses that data string as a second JSON object to read its code field.
 */
package com.talrevio.sdk.net.base;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talrevio.sdk.log.Logger;

import java.io.Serializable;

public class NResponse {
    public Object rawData = null;
    public Result result;

    public static class Result implements Serializable {
        public String ret;
        public String api;
        public String data;
    }

    public Result getParseResult() {
        if (this.rawData == null) {
            return null;
        }
        try {
            // Every call parses rawData again and overwrites the cached result; on a parse failure
            // it logs and sets result to null.
            this.result = JSONObject.parseObject(this.rawData.toString(), Result.class);
        } catch (Exception e) {
            Logger.info("NResponse", "getParseResult() : error:" + e.toString());
            this.result = null;
        }
        return this.result;
    }

    public String getResultData() {
        // Parses only when nothing is cached; no result gives an empty string, but a result
        // without a data field still returns null.
        if (result == null) {
            result = getParseResult();
        }
        return (result == null ? "" : result.data);
    }

    public String getResultCode() {
        String strData = getResultData();
        if (TextUtils.isEmpty(strData)) {
            return "";
        }
        // data must itself be JSON object text, e.g. data {"code":"0"} gives "0", and one without
        // a code key gives an empty string.
        JSONObject jsonObj = JSON.parseObject(strData);
        if (jsonObj.containsKey("code")) {
            return jsonObj.getString("code");
        }
        return "";
    }

    public String getApi() {
        // Parses again on each call instead of reusing the cached result.
        Result r = getParseResult();
        return (r == null ? "" : r.api);
    }

    @Override
    public java.lang.String toString() {
        return "data is :" + (this.rawData == null ? "null" : (this.rawData.toString() + "" + (this.result == null ? "" : this.result.toString())));
    }
}
