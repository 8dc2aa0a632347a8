// Stand-in for the app's backend (not to be had): a test-scope stub server, not part of the app.
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPInputStream;

/** The app's start: start data, tracking upload, push token. */
final class StartApis {

    private StartApis() {
    }

    /** Start data: lead picture, first tab, and appVersion only when the store has one configured. */
    static void start(Call c) {
        c.putAll(c.store.start);
    }

    /** recorddata = Base64(gzip(JSON array)) with "+" sent as "%2B"; the items are kept in the store. */
    static void record(Call c) throws Exception {
        String text = c.s("recorddata", "");
        if (text.isEmpty()) {
            c.code("0001", "没有数据");
            return;
        }
        byte[] zipped = Base64.getMimeDecoder().decode(text.replace("%2B", "+"));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(zipped))) {
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        }
        JSONArray items = JSON.parseArray(new String(out.toByteArray(), StandardCharsets.UTF_8));
        for (int i = 0; i < items.size(); i++) c.store.records.add(items.getJSONObject(i));
    }

    static void updateHuaweiAppToken(Call c) {
        String hw = c.s("hwtoken", "");
        if (c.user != null) c.user.hwtoken = hw;
        c.store.hwTokens.put(c.s("terminfo", ""), hw);
    }
}
