// Stand-in for the app's backend (not to be had): a test-scope stub server, not part of the app.
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * One request as the app sends it: the JSON params of the body, the user its
 * token names (null when none), and the answer's data object (code "0000", desc "" until set).
 */
public final class Call {
    public final JSONObject p;
    public final Store store;
    public Store.User user;
    public final JSONObject data = new JSONObject(true);

    Call(JSONObject params, Store store) {
        this.p = params;
        this.store = store;
        data.put("code", "0000");
        data.put("desc", "");
    }

    /** A param as a string (null when absent). */
    public String s(String key) {
        Object v = p.get(key);
        return v == null ? null : v.toString();
    }

    public String s(String key, String def) {
        String v = s(key);
        return v == null || v.isEmpty() ? def : v;
    }

    public int i(String key, int def) {
        try {
            return Integer.parseInt(s(key).trim());
        } catch (Exception e) {
            return def;
        }
    }

    /** A param that holds a JSON array, either as an array or as its JSON text. */
    public JSONArray arr(String key) {
        Object v = p.get(key);
        if (v instanceof JSONArray) return (JSONArray) v;
        if (v instanceof String && !((String) v).isEmpty()) return JSONArray.parseArray((String) v);
        return new JSONArray();
    }

    public Call code(String code, String desc) {
        data.put("code", code);
        data.put("desc", desc);
        return this;
    }

    public Call put(String key, Object value) {
        data.put(key, value);
        return this;
    }

    public Call putAll(JSONObject o) {
        if (o != null) data.putAll(o);
        return this;
    }
}
