// Stand-in for the app's backend (not to be had): a test-scope stub server, not part of the app.
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A book's detail page: detail, receiving (coupons, one book a day), collecting, and sharing a
 * book or the app.
 */
final class BookApis {

    private BookApis() {
    }

    static JSONObject book(Call c) {
        JSONObject b = c.store.books.get(c.s("bookid", ""));
        if (b == null) c.code("0001", "没有这本书");
        return b;
    }

    /** Members (account type other than "0") need no coupon. */
    static boolean member(Store.User u) {
        return !"0".equals(u.accoutType);
    }

    /** The catalogue as the detail page splits it: chapter titles joined by "rn". */
    static String catalogue(JSONObject b) {
        StringBuilder s = new StringBuilder();
        for (JSONObject ch : Store.list(b, "chapters")) {
            if (s.length() > 0) s.append("rn");
            s.append("第").append(ch.getString("chapterid")).append("章 ").append(ch.getString("title"));
        }
        return s.toString();
    }

    /** The most underlined sentences of a book (line notes of all users, or of all but one). */
    static Map<String, Map<String, Integer>> marks(Store s, String bookid, String exceptUserid) {
        Map<String, Map<String, Integer>> byChapter = new LinkedHashMap<>();
        for (Store.Note n : s.notes.values()) {
            if (!n.bookid.equals(bookid) || n.mark.isEmpty() || n.userid.equals(exceptUserid)) continue;
            if ("0".equals(n.chapterid) || "-1".equals(n.chapterid)) continue;
            Map<String, Integer> m = byChapter.get(n.chapterid);
            if (m == null) byChapter.put(n.chapterid, m = new LinkedHashMap<>());
            m.merge(n.mark, 1, Integer::sum);
        }
        return byChapter;
    }

    static void bookdetail(Call c) {
        JSONObject b = book(c);
        if (b == null) return;
        Store.BookState st = c.store.stateIfAny(c.user.userid, b.getString("bookid"));
        List<JSONObject> together = new ArrayList<>();
        for (Map<String, Integer> m : marks(c.store, b.getString("bookid"), null).values()) {
            for (Map.Entry<String, Integer> e : m.entrySet()) {
                together.add(Json.o("sentence", e.getKey(), "markCount", String.valueOf(e.getValue())));
            }
        }
        together.sort((x, y) -> y.getIntValue("markCount") - x.getIntValue("markCount"));
        JSONObject d = Json.o("bookid", b.getString("bookid"), "txname", c.store.txtwoName(b.getString("txtwo")),
                "bookname", b.getString("bookname"), "author", b.getString("author"),
                "readtime", b.getString("readtime"), "compress_wn", b.getString("compress_wn"),
                "original_wn", b.getString("original_wn"), "douban", b.getString("douban"),
                "shareurl", c.store.baseUrl + "/share/book/" + b.getString("bookid"),
                "mindImgPath", b.getString("mindImgPath"), "middleMindImgPath", b.getString("middleMindImgPath"),
                "willlearn", b.getString("willlearn"), "hotsummary", b.getString("hotsummary"),
                "summary", b.getString("summary"),
                "isreceive", st != null && st.received ? "1" : "0",
                "iscollect", st != null && st.collected ? "1" : "0",
                "free", b.getString("free"), "isbn", b.getString("isbn"),
                "sharewords", b.getString("sharewords"), "sharetip", b.getString("sharetip"),
                "goldenwords", b.getString("goldenwords"), "mainpoints", b.getString("mainpoints"),
                "catalogue", catalogue(b), "coverImgPath", b.getString("coverImgPath"),
                "backgroundImgPath", b.getString("backgroundImgPath"), "publisher", b.getString("publisher"),
                "bookMallList", b.getJSONArray("bookMallList") == null ? new JSONArray() : b.getJSONArray("bookMallList"),
                "togetherSentenceList", Json.a(together.subList(0, Math.min(5, together.size()))));
        c.put("bookDetail", d);
    }

    /** True when the user already received a paid book today. */
    static boolean receivedToday(Store s, Store.User u) {
        long dayStart = System.currentTimeMillis() / 86400000L;
        for (Store.BookState st : s.statesOf(u.userid)) {
            JSONObject b = s.books.get(st.bookid);
            if (st.received && b != null && !s.isFree(b)
                    && st.receiveTime / 86400000L == dayStart) {
                return true;
            }
        }
        return false;
    }

    static boolean receivedAnyPaid(Store s, Store.User u) {
        for (Store.BookState st : s.statesOf(u.userid)) {
            JSONObject b = s.books.get(st.bookid);
            if (st.received && b != null && !s.isFree(b)) return true;
        }
        return false;
    }

    /**
     * Whether the user may receive this book: 0004 already received, 0005 one book a day, else
     * type 1 (first book, has coupons), 2 (has coupons), 3 (no coupons) with the coupon count.
     */
    static void receiveConfirm(Call c) {
        JSONObject b = book(c);
        if (b == null) return;
        Store.BookState st = c.store.stateIfAny(c.user.userid, b.getString("bookid"));
        if (st != null && st.received) {
            c.code("0004", "您已领取此书");
            return;
        }
        if (!c.store.isFree(b) && receivedToday(c.store, c.user)) {
            c.code("0005", "每天只能领取一本书");
            return;
        }
        int coupons = c.user.coupons;
        int type = coupons <= 0 ? 3 : receivedAnyPaid(c.store, c.user) ? 2 : 1;
        c.put("type", type);
        c.put("count", coupons);
        c.put("des", type == 3 ? "书券不足" : "使用1张书券领取本书");
        c.put("content", type == 3 ? "分享书籍可获得书券，升级会员可免券读书" : "领取后即可阅读全文");
        c.put("image", b.getString("coverImgPath"));
    }

    /** Receives the book: free books and members without a coupon, others spend one (0017 when none left). */
    static void receive(Call c) {
        JSONObject b = book(c);
        if (b == null) return;
        Store.BookState st = c.store.state(c.user.userid, b.getString("bookid"));
        if (st.received) {
            c.code("0004", "您已领取此书");
            return;
        }
        boolean free = c.store.isFree(b);
        if (!free && receivedToday(c.store, c.user)) {
            c.code("0005", "每天只能领取一本书");
            return;
        }
        if (!free && !member(c.user)) {
            if (c.user.coupons <= 0) {
                c.code("0017", "书券不足");
                return;
            }
            c.user.coupons--;
            c.store.couponLog(c.user, "领取《" + b.getString("bookname") + "》", -1);
        }
        st.received = true;
        st.receiveTime = c.store.tick();
    }

    static void collect(Call c) {
        JSONObject b = book(c);
        if (b == null) return;
        Store.BookState st = c.store.state(c.user.userid, b.getString("bookid"));
        if (st.collected) {
            c.code("0006", "该书已收藏");
            return;
        }
        st.collected = true;
        st.collectTime = c.store.tick();
    }

    static void cancelcollect(Call c) {
        JSONObject b = book(c);
        if (b == null) return;
        Store.BookState st = c.store.stateIfAny(c.user.userid, b.getString("bookid"));
        if (st != null) st.collected = false;
    }

    /** BookShareData for sharing a book (type "0" to a friend). */
    static void shareinfo(Call c) {
        JSONObject b = book(c);
        if (b == null) return;
        String url = c.store.baseUrl + "/share/book/" + b.getString("bookid") + "?u=" + c.user.userid;
        int received = 0;
        for (Store.BookState st : c.store.statesOf(c.user.userid)) if (st.received) received++;
        c.put("bookid", b.getString("bookid"));
        c.put("coverImgPath", b.getString("coverImgPath"));
        c.put("desc", b.getString("hotsummary"));
        c.put("shareUrl3", url);
        c.put("shareFriendUrl3", url + "&t=" + c.s("type", "0"));
        c.put("sharewords", b.getString("sharewords"));
        // the app colours the part in braces (and needs both in each tip)
        c.put("friendtip", "好友通过你的分享领书，你可获得{1张书券}");
        c.put("tip", "{" + b.getString("sharetip") + "}");
        c.put("tipTitle", "分享好书");
        c.put("tipContent", "邀请好友一起读《" + b.getString("bookname") + "》");
        c.put("multipleTip", "");
        c.put("bookCount", String.valueOf(received));
        c.put("goldenwords", b.getString("goldenwords"));
    }

    /** AppShareData for sharing the app. */
    static void shareApp(Call c) {
        c.put("hytitle", "拿铁阅读");
        c.put("hydes", "每天一杯咖啡的时间，读懂一本好书");
        c.put("url", c.store.baseUrl + "/share/app?u=" + c.user.userid);
        c.put("pyqdes", "我在拿铁阅读读书，一起来吧");
        c.put("logopath", c.store.start.getString("leadpic"));
    }
}
