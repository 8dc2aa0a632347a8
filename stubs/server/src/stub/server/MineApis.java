// Stand-in for the app's backend (not to be had): a test-scope stub server, not part of the app.
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * "Mine": the account summary, bookrack and favourites, collected cards, free books, coupons and
 * codes, the member upgrade (F-code; an order is made but never paid), articles, notes by skill.
 * Pages are 10 items by pageIndex.
 */
final class MineApis {

    static final int PAGE = 10;

    private MineApis() {
    }

    static List<JSONObject> received(Store s, Store.User u) {
        List<Store.BookState> states = s.statesOf(u.userid);
        states.sort((x, y) -> Long.compare(y.receiveTime, x.receiveTime));
        List<JSONObject> out = new ArrayList<>();
        for (Store.BookState st : states) if (st.received && s.books.get(st.bookid) != null) out.add(s.books.get(st.bookid));
        return out;
    }

    static List<JSONObject> collected(Store s, Store.User u) {
        List<Store.BookState> states = s.statesOf(u.userid);
        states.sort((x, y) -> Long.compare(y.collectTime, x.collectTime));
        List<JSONObject> out = new ArrayList<>();
        for (Store.BookState st : states) if (st.collected && s.books.get(st.bookid) != null) out.add(s.books.get(st.bookid));
        return out;
    }

    static List<JSONObject> freeBooks(Store s) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : s.books.values()) if (s.isFree(b)) out.add(b);
        return out;
    }

    /** The first book's cover, or null (left out) when there is none: the mine page loads any cover it is given. */
    static String cover(List<JSONObject> books) {
        return books.isEmpty() ? null : books.get(0).getString("hotImgPath");
    }

    /** A book on a mine list: the book fields with the user's progress. */
    static JSONObject item(Store s, Store.User u, JSONObject b) {
        JSONObject o = HomeApis.bookItem(s, b);
        Store.BookState st = s.stateIfAny(u.userid, b.getString("bookid"));
        o.put("progress", st == null ? "0" : String.valueOf(st.progress));
        o.put("isreceive", st != null && st.received ? "1" : "0");
        return o;
    }

    /** MineData: account type and the counts and covers of the mine page; payDataList for the upgrade. */
    static void myMain(Call c) {
        Store s = c.store;
        Store.User u = c.user;
        if (!"0".equals(u.accoutType) && !u.expireDate.isEmpty() && u.expireDate.compareTo(Store.now("yyyy-MM-dd")) < 0) {
            u.accoutType = "0";
        }
        List<JSONObject> books = received(s, u);
        List<Store.Note> notes = s.notesOf(u.userid, null);
        List<Store.Material> mats = new ArrayList<>();
        for (Store.Material m : s.materials.values()) if (m.userid.equals(u.userid)) mats.add(m);
        List<JSONObject> collect = collected(s, u);
        List<JSONObject> free = freeBooks(s);
        JSONObject favourites = HomeApis.collections(s, u, null);
        JSONObject lastNoteBook = notes.isEmpty() ? null : s.books.get(notes.get(notes.size() - 1).bookid);
        JSONObject lastMatBook = mats.isEmpty() ? null : s.books.get(mats.get(mats.size() - 1).bookid);
        c.put("accoutType", u.accoutType);
        c.put("expireDate", u.expireDate);
        c.put("nickname", u.nickname);
        c.put("headImg", u.headImg);
        c.put("bookCount", books.size());
        c.put("bookImg", cover(books));
        c.put("noteCount", notes.size());
        c.put("noteImg", lastNoteBook == null ? null : lastNoteBook.getString("hotImgPath"));
        c.put("materialCount", mats.size());
        c.put("materialImg", lastMatBook == null ? null : lastMatBook.getString("hotImgPath"));
        c.put("couponCount", u.coupons);
        c.put("freeBookCount", free.size());
        c.put("freeBookImg", cover(free));
        c.put("collectBookCount", collect.size());
        c.put("collectBookImg", cover(collect));
        c.put("collectLKCount", favourites.getIntValue("myCollectLKCount"));
        c.put("collectMaterialCount", favourites.getIntValue("myCollectMaterialCount"));
        JSONArray pay = s.seed.getJSONArray("payList");
        c.put("payDataList", pay == null ? new JSONArray() : pay);
    }

    /** MineTipFullData: the collected knowledge cards. */
    static void myCollectLKList(Call c) {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject k : c.store.lks.values()) {
            Long t = c.store.lkLikes(k.getString("lkid")).collects.get(c.user.userid);
            if (t == null) continue;
            JSONObject b = c.store.books.get(k.getString("bookid"));
            all.add(Json.o("lkid", k.getString("lkid"), "title", k.getString("title"), "content", k.getString("content"),
                    "bookname", b == null ? "" : b.getString("bookname"),
                    "hotImgPath", b == null ? "" : b.getString("hotImgPath"), "time", t));
        }
        all.sort((x, y) -> Long.compare(y.getLongValue("time"), x.getLongValue("time")));
        c.put("myCollectLKCount", all.size());
        c.put("myCollectLKList", Json.a(Json.page(all, c.i("pageIndex", 0), PAGE)));
    }

    /** MineTokenFreeZoneFullData: the free books. */
    static void myFreeBookList(Call c) {
        List<JSONObject> all = new ArrayList<>();
        for (JSONObject b : freeBooks(c.store)) all.add(item(c.store, c.user, b));
        c.put("myFreeBookCount", all.size());
        c.put("myFreeBookList", Json.a(Json.page(all, c.i("pageIndex", 0), PAGE)));
    }

    /** The coupon count and the log of coupons got and spent. */
    static void coupondetail(Call c) {
        c.put("count", c.user.coupons);
        c.put("couponList", Json.a(c.user.couponLog));
        JSONArray banner = new JSONArray();
        banner.add(c.store.img("coupon_banner"));
        c.put("bannerList", banner);
    }

    /** Redeems a coupon code (fcode) once per user. */
    static void exCoupon(Call c) {
        String code = c.s("fcode", "").trim();
        JSONObject cc = c.store.couponCodes.get(code);
        if (cc == null) {
            c.code("0019", "兑换码无效");
            return;
        }
        JSONArray usedBy = cc.getJSONArray("usedBy");
        if (usedBy == null) cc.put("usedBy", usedBy = new JSONArray());
        if (usedBy.contains(c.user.userid)) {
            c.code("0020", "该兑换码已使用");
            return;
        }
        usedBy.add(c.user.userid);
        int n = cc.getIntValue("count");
        c.user.coupons += n;
        c.store.couponLog(c.user, "兑换码兑换", n);
        c.code("0000", "兑换成功，获得" + n + "张书券");
    }

    /** An unused F-code makes the user a member for its months ("0018" when bad or used). */
    static void checkf(Call c) {
        JSONObject f = c.store.fcodes.get(c.s("fcode", "").trim());
        if (f == null || f.getString("usedBy") != null) {
            c.code("0018", "F码无效或已被使用");
            return;
        }
        f.put("usedBy", c.user.userid);
        Calendar cal = Calendar.getInstance();
        try {
            if (!c.user.expireDate.isEmpty() && c.user.expireDate.compareTo(Store.now("yyyy-MM-dd")) > 0) {
                cal.setTime(new java.text.SimpleDateFormat("yyyy-MM-dd").parse(c.user.expireDate));
            }
        } catch (java.text.ParseException ignored) {
        }
        cal.add(Calendar.MONTH, f.getIntValue("months"));
        c.user.accoutType = f.getString("type") == null ? "1" : f.getString("type");
        c.user.expireDate = new java.text.SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());
        c.put("expireDate", c.user.expireDate);
    }

    /** Makes an unpaid order for a pay type; its orderStr goes to the payment SDK. Nothing here ever pays it. */
    static void order(Call c) {
        String payType = c.s("payType", "");
        JSONObject plan = null;
        for (JSONObject p : Store.list(c.store.seed, "payList")) if (p.getString("payType").equals(payType)) plan = p;
        if (plan == null) {
            c.code("0001", "没有这种支付方式");
            return;
        }
        String id = Store.now("yyyyMMddHHmmss") + c.store.randomDigits(4);
        c.store.orders.add(Json.o("orderid", id, "userid", c.user.userid, "payType", payType,
                "price", plan.getString("price"), "status", "unpaid"));
        c.put("orderStr", "app_id=stub&method=alipay.trade.app.pay&out_trade_no=" + id
                + "&total_amount=" + plan.getString("price") + "&subject=" + plan.getString("name"));
    }

    static void article(Call c) {
        JSONObject a = c.store.articles.getJSONObject(c.s("articleid", ""));
        if (a == null) {
            c.code("0001", "文章不存在");
            c.put("articleList", new JSONArray());
            return;
        }
        c.put("title", a.getString("title"));
        JSONArray list = new JSONArray();
        for (JSONObject p : Store.list(a, "articleList")) {
            list.add(Json.o("inner_title", p.getString("title"), "inner_content", p.getString("content"), "inner_image", p.getString("imgPath")));
        }
        c.put("articleList", list);
    }

    /** The received books the user can share for coupons. */
    static void myBookToShare(Call c) {
        JSONArray list = new JSONArray();
        for (JSONObject b : received(c.store, c.user)) list.add(item(c.store, c.user, b));
        c.put("bookToShareList", list);
    }

    /** MineNoteFullData: per txtwo, the books the user has notes on. */
    static void myNoteList(Call c) {
        Store s = c.store;
        Map<String, Map<String, List<Store.Note>>> byTxtwo = new LinkedHashMap<>();
        List<Store.Note> notes = s.notesOf(c.user.userid, null);
        for (Store.Note n : notes) {
            JSONObject b = s.books.get(n.bookid);
            if (b == null) continue;
            byTxtwo.computeIfAbsent(b.getString("txtwo"), k -> new LinkedHashMap<>())
                    .computeIfAbsent(n.bookid, k -> new ArrayList<>()).add(n);
        }
        JSONArray groups = new JSONArray();
        for (Map.Entry<String, Map<String, List<Store.Note>>> g : byTxtwo.entrySet()) {
            JSONArray books = new JSONArray();
            for (Map.Entry<String, List<Store.Note>> e : g.getValue().entrySet()) {
                JSONObject o = item(s, c.user, s.books.get(e.getKey()));
                o.put("noteCount", String.valueOf(e.getValue().size()));
                o.put("editTime", e.getValue().get(e.getValue().size() - 1).edittime);
                books.add(o);
            }
            groups.add(Json.o("txtwo", s.txtwoName(g.getKey()), "txtwoCount", books.size(), "myNoteList", books));
        }
        c.put("myNoteCount", notes.size());
        c.put("myNoteList", groups);
    }

    /** The bookrack: received books (type "unreadover" = not read to the end). */
    static void myBookList(Call c) {
        boolean unfinished = "unreadover".equals(c.s("type"));
        JSONArray list = new JSONArray();
        for (JSONObject b : received(c.store, c.user)) {
            Store.BookState st = c.store.state(c.user.userid, b.getString("bookid"));
            if (!unfinished || st.progress < 100) list.add(item(c.store, c.user, b));
        }
        c.put("myBookCount", list.size());
        c.put("myBookList", list);
    }

    /** Favourite books, sorted by collect time (sort "1", newest first) or read time (sort "2", shortest first). */
    static void myCollectBookList(Call c) {
        List<JSONObject> books = collected(c.store, c.user);
        if ("2".equals(c.s("sort"))) {
            books.sort((x, y) -> x.getIntValue("readtime") - y.getIntValue("readtime"));
        }
        JSONArray list = new JSONArray();
        for (JSONObject b : books) list.add(item(c.store, c.user, b));
        c.put("myCollectBookCount", list.size());
        c.put("myCollectBookList", list);
    }
}
