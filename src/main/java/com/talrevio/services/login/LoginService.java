/*
 * Keeps the signed-in user's token, user id and profile in static fields, and mirrors them into a
 * private SharedPreferences file so they survive restarts. init stores the Context and reloads the
 * cache. Until init runs, every save is skipped and every load yields an empty value. The
 * updateLoginData overloads and logOut set the fields first and then persist all three. logOut
 * first calls each listener held by LogoutPluginManager. ApiRequest and TrackData read token and
 * userId straight from these fields.
 */
package com.talrevio.services.login;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.talrevio.data.vo.LoginData;
import com.talrevio.data.vo.RegisterData;
import com.talrevio.data.vo.ResetPwdData;
import com.talrevio.sdk.log.Logger;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class LoginService {

    private final static String KEY_TOKEN = "KEY_TOKEN";
    private final static String KEY_USERID = "KEY_USERID";
    private final static String KEY_USERINFO = "KEY_USERINFO";
    private final static String APP_DATA_FILE = "APP_DATA_FILE";
    /**
     * Null until init. Every save and load checks it, and does nothing or returns an empty result
     * when it is missing.
     */
    private static Context context;

    public static String token;
    public static String userId;

    /**
     * Null means logged out. isLogin and every profile getter test it before reading.
     */
    public static LoginData loginData = null;

    public static boolean enabled = true;

    public static void init(Context context1) {
        context = context1;
        loadFromCache();
    }


    public static String getUserName() {
        if (null != loginData && loginData.getUser() != null)
            return loginData.getUser().getNickname();

        return "";
    }

    public static String getUserImgUrl() {
        if (null != loginData && loginData.getUser() != null)
            return loginData.getUser().getImg_path();

        return "";
    }

    public static boolean isLogin() {
        return loginData != null;
    }

    /**
     * The fields are assigned before saveLoginData because the token's preference key is built
     * from userId.
     */
    public static void updateLoginData(String token1, String userid, LoginData logindata) {

        token = token1;
        userId = userid;
        loginData = logindata;

        saveLoginData();

        Logger.info("LoginService", "save logindata:" + (TextUtils.isEmpty(token) ? "" : "***") + "  USERID:" + userId);
    }

    public static void updateLoginData(String token1, String userid, RegisterData registerData) {
        token = token1;
        userId = userid;
        // The conversion may yield null, in which case isLogin reports logged out after this call.
        loginData = parseToLoginData(registerData);

        saveLoginData();

        Logger.info("LoginService", "save logindata:" + (TextUtils.isEmpty(token) ? "" : "***") + "  USERID:" + userId);
    }

    public static void updateLoginData(String token1, String userid, ResetPwdData resetPwdData) {
        token = token1;
        userId = userid;
        loginData = parseToLoginData(resetPwdData);

        saveLoginData();

        Logger.info("LoginService", "save logindata:" + (TextUtils.isEmpty(token) ? "" : "***") + "  USERID:" + userId);
    }

    /**
     * Converts by serialising to JSON and parsing the result back as LoginData, so only properties
     * with matching names carry over. A parse error is logged and null is returned.
     */
    public static LoginData parseToLoginData(RegisterData registerData) {
        LoginData userData = null;
        String jsonStr = JSONObject.toJSONString(registerData);
        try {
            userData = JSONObject.parseObject(jsonStr, LoginData.class);
        } catch (Exception e) {
            Logger.info("LoginService", "parseToLoginData():" + e.toString());
        }
        return userData;
    }

    /**
     * Same JSON round trip as the RegisterData overload, with the same null result on a parse
     * error.
     */
    public static LoginData parseToLoginData(ResetPwdData resetPwdData) {
        LoginData userData = null;
        String jsonStr = JSONObject.toJSONString(resetPwdData);
        try {
            userData = JSONObject.parseObject(jsonStr, LoginData.class);
        } catch (Exception e) {
            Logger.info("LoginService", "parseToLoginData():" + e.toString());
        }
        return userData;
    }


    /**
     * if need refresh token
     */
    public static boolean needRefresh() {
        boolean is = false;
        // True only when the token is null or empty.
        if (TextUtils.isEmpty(token)) {
            is = true;
        }

        return is;
    }


    public static void refreshToken() {
    }


    /**
     * Order matters only for the token, which is keyed by the current userId. All three writes use
     * apply, so they are committed asynchronously.
     */
    public static void saveLoginData() {
        saveToken();
        saveUserId();
        saveUserInfo();

    }


    private static void loadFromCache() {
        // userId must be read first, since loadToken looks up KEY_TOKEN joined with that id; with
        // userId "42" the key is "KEY_TOKEN42".
        userId = loadUserId();
        token = loadToken();
        loginData = loadUserInfo();

        Logger.info("LoginService", "getLoginDataFromCache():" + userId
                + "  token:" + (TextUtils.isEmpty(token) ? "" : "***"));
    }

    private static void saveToken() {

        if (context != null) {

            // Each user id gets its own token entry in the file.
            context.getSharedPreferences(APP_DATA_FILE, Context.MODE_PRIVATE
            ).edit().putString(KEY_TOKEN + userId, token).apply();

        }
    }

    private static String loadToken() {

        if (context == null) return "";

        return context.getSharedPreferences(APP_DATA_FILE,
                Context.MODE_PRIVATE).getString(KEY_TOKEN + userId, "");

    }

    private static void saveUserId() {

        if (context != null) {

            // The user id is stored under one fixed key, so only the most recent id is remembered.
            context.getSharedPreferences(APP_DATA_FILE, Context.MODE_PRIVATE)
                    .edit().putString(KEY_USERID, userId).apply();
        }
    }

    private static String loadUserId() {

        if (context == null) return "";

        return context.getSharedPreferences(APP_DATA_FILE,
                Context.MODE_PRIVATE).getString(KEY_USERID, "");

    }

    public static void saveUserInfo() {

        if (context != null) {
            try {

                // The profile is stored under the fixed key formed by joining the two constant
                // names, shared by every user. A null profile is written as an empty string rather
                // than removed.
                if (loginData != null) {
                    context.getSharedPreferences(APP_DATA_FILE, Context.MODE_PRIVATE)
                            .edit().putString(KEY_USERID + KEY_USERINFO, JSON.toJSONString(loginData)).apply();

                } else {
                    context.getSharedPreferences(APP_DATA_FILE, Context.MODE_PRIVATE)
                            .edit().putString(KEY_USERID + KEY_USERINFO, "").apply();

                }

            } catch (Exception e) {
                Logger.info("LoginService", "saveUserInfo(): error:" + e.toString());
            }
        }

    }

    private static LoginData loadUserInfo() {

        if (context == null) return null;

        LoginData userData = null;
        try {

            String jsonStr = context.getSharedPreferences(APP_DATA_FILE,
                    Context.MODE_PRIVATE).getString(KEY_USERID + KEY_USERINFO, "");

            // When nothing is stored, the empty default is parsed. Any exception is logged and
            // leaves the result null.
            userData = JSONObject.parseObject(jsonStr, LoginData.class);
        } catch (Exception e) {
            Logger.info("LoginService", "getUserInfo(): error:" + e.toString());
        }
        return userData;
    }


    /**
     * token 需要置为空
     * 上层要及时去登录
     */
    public static void logOut() {

        // Listeners run before the fields are cleared, so they can still read the outgoing token
        // and user id. None may register or unregister during this loop, because the HashMap
        // iterator would then throw ConcurrentModificationException.
        Map<String, LogoutListener> pluginMap = LogoutPluginManager.getInstance().getPluginMap();
        if (pluginMap != null && !pluginMap.isEmpty()) {
            Set<Map.Entry<String, LogoutListener>> entrySet = pluginMap.entrySet();
            Iterator<Map.Entry<String, LogoutListener>> iterator = entrySet.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, LogoutListener> next = iterator.next();
                LogoutListener value = next.getValue();
                value.dealLogout();
            }
        }



        // The cleared values are persisted right away, so a later init finds no profile and
        // isLogin returns false.
        token = "";
        userId = "";
        loginData = null;

        saveLoginData();
    }


    public static String getAccountType() {

        if (null != loginData && loginData.getUser() != null)
            return loginData.getUser().getAccount_type();

        return "";
    }

    public static void setAccountType(String type) {

        if (null != loginData && loginData.getUser() != null) {

            // Only a changed value triggers a write, and that write rewrites the token and user id
            // as well as the profile.
            if (!TextUtils.equals(type, loginData.getUser().getAccount_type())) {

                loginData.getUser().setAccount_type(type);
                saveLoginData();
            }

        }


    }

    /**
     * 用户注册时间
     *
     * @return 返回空字符串 表示没有登陆
     */
    public static String getRegisterDate() {
        // Requires the nested user object, although the date itself is read from loginData.
        if (null != loginData && loginData.getUser() != null)
            return loginData.getRegistDate();

        return "";
    }


    /**
     * 设置用户的头像地址
     * 成功返回true
     * 否则false
     */
    public static boolean setUserImgUrl(String path) {

        // Returns true when logged in and the path is either unchanged or accepted by LoginData.
        // Returns false when logged out or when LoginData rejects the path. For example, passing
        // the path already stored returns true without writing.
        boolean is = true;
        if (null != loginData) {
            if (!TextUtils.equals(loginData.getUserHeadImg(), path)) {
                if (loginData.setUserImgUrl(path)) {

                    saveUserInfo();

                } else {
                    is = false;
                }
            }
        } else {
            is = false;
        }
        return is;
    }

    /**
     * 设置用户的Nickname
     */
    public static void setUserName(String userName) {
        // The profile is saved even when logged out, which writes an empty string under the
        // profile key.
        if (null != loginData && loginData.getUser() != null)
            loginData.getUser().setNickname(userName);

        saveUserInfo();
    }


}
