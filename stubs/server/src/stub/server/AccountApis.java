// Stand-in for the app's backend (not to be had): a test-scope stub server, not part of the app.
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Accounts (ApiClient2: login, simagecode, sendsms, register, verifysmscode, resetpwd,
 * wechattoken) and the interest taxonomy (txList, addUserInterestTxtwo). SMS codes are printed to
 * the server log instead of being texted; image codes are served as a PNG at imagecodeUrl.
 */
final class AccountApis {

    /** Wrong passwords for one phone after which login asks for the image code ("0020"). */
    static final int FAILS_BEFORE_IMAGE_CODE = 3;
    /** SMS sends for one phone after which sendsms asks for the image code ("0008"). */
    static final int SENDS_BEFORE_IMAGE_CODE = 3;

    private AccountApis() {
    }

    /** The LoginData/RegisterData shape for a user: token, user and the account figures. */
    static void putLogin(Call c, Store.User u) {
        c.putAll(c.store.loginData(u));
    }

    /** A new image code: its key and URL go into the answer, the code itself to the log. */
    static void putImageCode(Call c) {
        String ukey = c.store.randomHex(8);
        String code = c.store.randomDigits(4);
        c.store.imageCodes.put(ukey, code);
        StubServer.log("image code " + code + " (ukey " + ukey + ")");
        c.put("ukey", ukey);
        c.put("imagecodeUrl", c.store.baseUrl + "/imagecode?ukey=" + ukey);
    }

    /** True when the call carries an image code that matches its ukey (the code is used up). */
    static boolean imageCodeOk(Call c) {
        String ukey = c.s("ukey");
        String code = ukey == null ? null : c.store.imageCodes.get(ukey);
        if (code != null && code.equalsIgnoreCase(c.s("imagecode", ""))) {
            c.store.imageCodes.remove(ukey);
            return true;
        }
        return false;
    }

    static void login(Call c) {
        String phone = c.s("loginname", "");
        Store.User u = c.store.userByPhone(phone);
        Integer fails = c.store.loginFails.get(phone);
        if (fails != null && fails >= FAILS_BEFORE_IMAGE_CODE && !imageCodeOk(c)) {
            c.code("0020", "请输入图片验证码");
            putImageCode(c);
            return;
        }
        if (u == null || u.password == null || !u.password.equals(c.s("password"))) {
            c.store.loginFails.put(phone, fails == null ? 1 : fails + 1);
            c.code("0003", u == null ? "该手机号未注册" : "账号或密码错误");
            return;
        }
        c.store.loginFails.remove(phone);
        u.deviceID = c.s("deviceID", u.deviceID);
        u.pushID = c.s("pushID", u.pushID);
        c.store.newToken(u);
        putLogin(c, u);
    }

    static void simagecode(Call c) {
        putImageCode(c);
    }

    /** type "0" = register (phone must be new), "1" = reset password (phone must exist). */
    static void sendsms(Call c) {
        String phone = c.s("mobile", "");
        String type = c.s("type", "0");
        if (!phone.matches("1\\d{10}")) {
            c.code("0001", "手机号格式不正确");
            return;
        }
        Store.User u = c.store.userByPhone(phone);
        if ("0".equals(type) && u != null && u.password != null) {
            c.code("0002", "该手机号已注册");
            return;
        }
        if ("1".equals(type) && u == null) {
            c.code("0003", "该手机号未注册");
            return;
        }
        Integer sends = c.store.smsSends.get(phone);
        if (sends != null && sends >= SENDS_BEFORE_IMAGE_CODE && !imageCodeOk(c)) {
            c.code("0008", "请输入图片验证码");
            putImageCode(c);
            return;
        }
        c.store.smsSends.put(phone, sends == null ? 1 : sends + 1);
        Store.Code code = new Store.Code();
        code.ukey = c.store.randomHex(8);
        code.mobile = phone;
        code.type = type;
        code.code = c.store.randomDigits(4);
        c.store.smsCodes.put(code.ukey, code);
        StubServer.log("SMS to " + phone + ": 验证码 " + code.code + " (ukey " + code.ukey + ")");
        c.put("ukey", code.ukey);
    }

    /** The SMS code sent under ukey to this phone, if the given code matches it. */
    static Store.Code smsCode(Call c, String phone) {
        Store.Code code = c.store.smsCodes.get(c.s("ukey", ""));
        if (code == null || !code.mobile.equals(phone) || !code.code.equals(c.s("smscode"))) return null;
        return code;
    }

    static void register(Call c) {
        String phone = c.s("loginname", "");
        Store.Code code = smsCode(c, phone);
        if (code == null || !"0".equals(code.type)) {
            c.code("0007", "短信验证码错误");
            return;
        }
        Store.User existing = c.store.userByPhone(phone);
        if (existing != null && existing.password != null) {
            c.code("0002", "该手机号已注册");
            return;
        }
        String pwd = c.s("password", "");
        if (pwd.length() < 6 || pwd.length() > 21) {
            c.code("0009", "密码须为6-21位");
            return;
        }
        c.store.smsCodes.remove(code.ukey);
        Store.User u = c.store.createUser(phone, pwd);
        u.password = pwd;
        u.deviceID = c.s("deviceID");
        u.pushID = c.s("pushID");
        u.channelID = c.s("channelID");
        String ids = c.s("txTwoIDs", "");
        if (!ids.isEmpty()) c.store.setInterests(u, split(ids));
        c.store.newToken(u);
        putLogin(c, u);
    }

    static void verifysmscode(Call c) {
        String phone = c.s("mobile", "");
        Store.Code code = smsCode(c, phone);
        if (code == null) {
            c.code("0007", "短信验证码错误");
            return;
        }
        code.verified = true;
        c.put("ukey", code.ukey);
    }

    static void resetpwd(Call c) {
        String phone = c.s("mobile", "");
        Store.Code code = c.store.smsCodes.get(c.s("ukey", ""));
        Store.User u = c.store.userByPhone(phone);
        if (code == null || !code.verified || !code.mobile.equals(phone) || u == null) {
            c.code("0007", "验证已失效，请重新获取验证码");
            return;
        }
        String pwd = c.s("pwd1", "");
        if (!pwd.equals(c.s("pwd2"))) {
            c.code("0010", "两次输入的密码不一致");
            return;
        }
        if (pwd.length() < 6 || pwd.length() > 21) {
            c.code("0009", "密码须为6-21位");
            return;
        }
        c.store.smsCodes.remove(code.ukey);
        c.store.loginFails.remove(phone);
        u.password = pwd;
        c.store.newToken(u);
        putLogin(c, u);
    }

    /**
     * The WeChat auth code ("<openid>.<fresh part>") signs in the user of its openid, kept in
     * wechatOpenid; an openid seen for the first time makes a new account and answers "0028".
     */
    static void wechattoken(Call c) {
        String code = c.s("code", c.s("wechatcode", ""));
        if (code.isEmpty()) {
            c.code("0011", "微信授权失败");
            return;
        }
        String openid = code.replaceAll("\\.[^.]*$", "");
        Store.User u = null;
        for (Store.User x : c.store.users.values()) if (openid.equals(x.wechatOpenid)) u = x;
        if (u == null) {
            u = c.store.createUser(null, null);
            u.wechatOpenid = openid;
            u.nickname = "微信用户" + u.userid;
            c.store.newToken(u);
            putLogin(c, u);
            c.code("0028", "");
            return;
        }
        c.store.newToken(u);
        putLogin(c, u);
    }

    /** The taxonomy: txList [{txoneId, txoneName, txTwo [{txtwoId, txtwoName, txtwoImg}]}]. */
    static void txList(Call c) {
        c.put("txList", c.store.taxonomy);
    }

    /** txList = JSON text {"txList":[{"txoneId","txTwo":[{"txtwoId"}]}]}: the user's interests. */
    static void addUserInterestTxtwo(Call c) {
        Object raw = c.p.get("txList");
        JSONArray fields;
        if (raw instanceof String) {
            Object parsed = JSON.parse((String) raw);
            fields = parsed instanceof JSONArray ? (JSONArray) parsed : ((JSONObject) parsed).getJSONArray("txList");
        } else if (raw instanceof JSONObject) {
            fields = ((JSONObject) raw).getJSONArray("txList");
        } else {
            fields = (JSONArray) raw;
        }
        List<String> ids = new ArrayList<>();
        if (fields != null) {
            for (int i = 0; i < fields.size(); i++) {
                for (JSONObject two : Store.list(fields.getJSONObject(i), "txTwo")) ids.add(two.getString("txtwoId"));
            }
        }
        if (ids.isEmpty()) {
            c.code("0001", "请选择兴趣");
            return;
        }
        c.store.setInterests(c.user, ids);
    }

    static List<String> split(String ids) {
        List<String> out = new ArrayList<>();
        for (String s : ids.split("[,;|\\s]+")) if (!s.isEmpty()) out.add(s);
        return out;
    }
}
