// Stand-in for the app's backend (not to be had): a test-scope stub server, not part of the app.
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Knowledge cards ("lk"): today's cards (ten, starting with the seed's items of day (epoch day % 3)), detail, zan
 * and collect, sharing, and the daily push switch.
 */
final class KnowledgeApis {

    private KnowledgeApis() {
    }

    /**
     * Today's cards: the items of day (epoch day % days) first, then the others in turn, at most
     * ten (the app lays the list out for a full day of cards, six at least).
     */
    static List<JSONObject> today(Store s) {
        int days = 0;
        for (JSONObject k : s.lks.values()) days = Math.max(days, k.getIntValue("day") + 1);
        int day = days == 0 ? 0 : (int) ((System.currentTimeMillis() / 86400000L) % days);
        List<JSONObject> out = new ArrayList<>();
        for (int d = 0; d < days; d++) {
            for (JSONObject k : s.lks.values()) {
                if (k.getIntValue("day") == (day + d) % days && out.size() < 10) out.add(k);
            }
        }
        return out;
    }

    /** KnowledgeInfo as the viewer sees it. */
    static JSONObject info(Store s, Store.User viewer, JSONObject k) {
        JSONObject b = s.books.get(k.getString("bookid"));
        Store.Likes l = s.lkLikes(k.getString("lkid"));
        String v = viewer == null ? "" : viewer.userid;
        int comments = 0;
        boolean commented = false;
        for (Store.Comment c : s.comments.values()) {
            if ("lk".equals(c.target) && c.targetId.equals(k.getString("lkid"))) {
                comments++;
                commented |= c.userid.equals(v);
            }
        }
        JSONArray others = new JSONArray();
        for (JSONObject o : s.lks.values()) {
            if (o != k && o.getString("bookid").equals(k.getString("bookid"))) others.add(o.getString("title"));
        }
        return Json.o("lkid", k.getString("lkid"), "title", k.getString("title"), "content", k.getString("content"),
                "txtwo", b == null ? "" : s.txtwoName(b.getString("txtwo")), "chapterid", k.getString("chapterid"),
                "bookid", k.getIntValue("bookid"), "bookname", b == null ? "" : b.getString("bookname"),
                "original_wn", b == null ? "" : b.getString("original_wn"),
                "compress_wn", b == null ? "" : b.getString("compress_wn"),
                "readtime", b == null ? "" : b.getString("readtime"), "lkFrom", k.getString("lkFrom"),
                "wordCountTip", b == null ? "" : "原书" + b.getString("original_wn") + "万字",
                "readTimeTip", b == null ? "" : "精读" + b.getString("readtime") + "分钟",
                "coverImgPath", b == null ? "" : b.getString("coverImgPath"),
                "zanCount", l.zans.size(), "commentCount", comments, "shareCount", l.shares,
                "collectCount", l.collects.size(), "isZan", l.zans.contains(v) ? 1 : 0,
                "isCollect", l.collects.containsKey(v) ? 1 : 0, "isComment", commented ? 1 : 0,
                "isShare", l.sharers.contains(v) ? 1 : 0, "otherLKTitleList", others);
    }

    static void lkList(Call c) {
        JSONObject tips = c.store.seed.getJSONObject("knowledge");
        if (tips != null) c.putAll(tips);
        JSONArray list = new JSONArray();
        JSONArray covers = new JSONArray();
        for (JSONObject k : today(c.store)) {
            JSONObject info = info(c.store, c.user, k);
            list.add(info);
            if (!covers.contains(info.getString("coverImgPath"))) covers.add(info.getString("coverImgPath"));
        }
        c.put("sdate", Store.now("M/d"));
        c.put("pushTip", c.user.lkPush ? "每日知识提醒已开启" : "开启每日知识提醒");
        c.put("lkList", list);
        c.put("bookImageList", covers);
    }

    static JSONObject find(Call c) {
        JSONObject k = c.store.lks.get(c.s("lkid", ""));
        if (k == null) c.code("0001", "知识不存在");
        return k;
    }

    static void lkDetail(Call c) {
        JSONObject k = find(c);
        if (k != null) c.put("lk", info(c.store, c.user, k));
    }

    /** operType 1 zan / 2 collect, action 1 do / 2 undo. */
    static void lkOper(Call c) {
        JSONObject k = find(c);
        if (k == null) return;
        Store.Likes l = c.store.lkLikes(k.getString("lkid"));
        boolean undo = "2".equals(c.s("action"));
        String u = c.user.userid;
        String op = c.s("operType", "");
        if ("1".equals(op)) {
            if (undo) l.zans.remove(u);
            else l.zans.add(u);
        } else if ("2".equals(op)) {
            if (undo) l.collects.remove(u);
            else l.collects.putIfAbsent(u, c.store.tick());
        } else {
            c.code("0001", "未知操作");
        }
    }

    /** switch "1" turns the daily push on, anything else off. */
    static void lkPushSwitch(Call c) {
        c.user.lkPush = "1".equals(c.s("switch"));
    }

    /** KnowledgeShareData for a card's share picture. */
    static void lkShareInfo(Call c) {
        JSONObject k = find(c);
        if (k == null) return;
        JSONObject b = c.store.books.get(k.getString("bookid"));
        c.put("shareLKTip1", k.getString("title"));
        c.put("shareLKTip2", k.getString("content"));
        c.put("shareLKTip3", k.getString("lkFrom"));
        c.put("shareLKTip4", c.user.nickname + " 邀你一起学习");
        c.put("shareLKTip5", b == null ? "" : "《" + b.getString("bookname") + "》");
        c.put("userImg", c.user.headImg);
        c.put("qrCode", ReaderApis.qr(c.store, "lk" + k.getString("lkid")));
    }

    static void addLKShareRecord(Call c) {
        JSONObject k = find(c);
        if (k == null) return;
        Store.Likes l = c.store.lkLikes(k.getString("lkid"));
        l.shares++;
        l.sharers.add(c.user.userid);
    }
}
