/*
 * Builds a tracking event record. generatorTrackData fills the device, user, version and time
 * fields, callers build the event in dataMaps, and parseParamsToData freezes that map into
 * dataJson. The user id is copied when the object is created, so a later login or logout does not
 * change it. dataMaps is emptied after serialising, so all data must be added before
 * parseParamsToData.
 */
package com.talrevio.services.track2;

import com.alibaba.fastjson.JSON;
import com.talrevio.component.AppConfig;
import com.talrevio.sdk.log.Logger;
import com.talrevio.services.login.LoginService;

import java.util.HashMap;
import java.util.Map;

public class TrackData {
    public String deviceId;//设备串号
    public String userId;//用户id
    public String appVersion;//APP版本号
    public String os; //ios or android
    public String osVersion;//设备OS版本号
    public long time;//当前时间戳
    public int type;//类型,
    /**
     * Event content keyed by name. The "params" key holds a nested string map built by addParams.
     */
    public HashMap<String, Object> dataMaps = new HashMap<>();
    public String dataJson;

    public static TrackData generatorTrackData() {
        TrackData trackData = new TrackData();
        trackData.deviceId = AppConfig.deviceId;
        trackData.userId = LoginService.userId;
        trackData.appVersion = AppConfig.getVersion();
        // The OS flag here is lowercase "a", while ApiRequest sends uppercase "A".
        trackData.os = "a";
        trackData.osVersion = AppConfig.getOSVersion();
        trackData.time = System.currentTimeMillis();
        trackData.type = 1;
        return trackData;
    }

    public void parseParamsToData() {
        // A second call with no new data yields the JSON of an empty map.
        dataJson = JSON.toJSONString(dataMaps);
        dataMaps.clear();
    }

    public void setData(Map<String, Object> params) {
        if (params != null) {
            try {
                // Replaces the contents rather than merging; a null map leaves the current
                // contents untouched.
                dataMaps.clear();
                dataMaps.putAll(params);
            } catch (Exception e) {
                Logger.error("TrackData", "parse track data error:" + e.toString());
            }
        }
    }

    public void setParam(String key, Object value) {
        dataMaps.put(key, value);
    }

    public TrackData addEventName(String eventName) {
        dataMaps.put("eventName", eventName);
        return this;
    }

    public TrackData addAction(String action) {
        dataMaps.put("action", action);
        return this;
    }

    public TrackData addParams(String key, String val) {
        // Assumes any existing "params" entry is a map of strings, so a value of another type put
        // there through setParam or setData makes the cast fail. For example, addParams("a","1")
        // then addParams("b","2") gives params {a=1, b=2}.
        if (dataMaps.containsKey("params")) {
            Map<String, String> temp = (Map<String, String>) dataMaps.get("params");
            temp.put(key, val);
        } else {
            Map<String, String> temp = new HashMap<>();
            temp.put(key, val);
            dataMaps.put("params", temp);
        }
        return this;
    }

    @Override
    public String toString() {
        return "TrackData{" +
                "deviceid='" + deviceId + '\'' +
                ", userid='" + userId + '\'' +
                ", appversion='" + appVersion + '\'' +
                ", os='" + os + '\'' +
                ", osversion='" + osVersion + '\'' +
                ", time=" + time +
                ", type=" + type +
                ", dataMaps=" + dataMaps +
                ", data='" + dataJson + '\'' +
                '}';
    }
}
