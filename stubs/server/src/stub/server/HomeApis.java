// Stand-in for the app's backend (not to be had): a test-scope stub server, not part of the app.
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The home tabs (txMainList, weekly new books, search) and the skill (txtwo) pages: books by
 * status, notes and collections of one txtwo; the reading calendar (daily).
 */
final class HomeApis {

    private HomeApis() {
    }

    /** SkillBookDataDetail: the list form of a book. */
    static JSONObject bookItem(Store s, JSONObject b) {
        return Json.o("bookid", b.getString("bookid"), "bookname", b.getString("bookname"),
                "author", b.getString("author"), "hotImgPath", b.getString("hotImgPath"),
                "coverImgPath", b.getString("coverImgPath"), "hotsummary", b.getString("hotsummary"),
                "readtime", b.getString("readtime"), "txtwo", s.txtwoName(b.getString("txtwo")),
                "free", b.getString("free"), "grade", b.getString("grade"), "douban", b.getString("douban"));
    }

    /** Three tabs (the txone fields in order): the user's interests, other txtwos, two picks of the day. */
    static void txMainList(Call c) {
        Store s = c.store;
        JSONArray tabs = new JSONArray();
        int day = (int) (System.currentTimeMillis() / 86400000L);
        for (int i = 0; i < s.taxonomy.size(); i++) {
            JSONObject one = s.taxonomy.getJSONObject(i);
            JSONArray interest = new JSONArray();
            JSONArray other = new JSONArray();
            List<JSONObject> fieldBooks = new ArrayList<>();
            for (JSONObject two : Store.list(one, "txTwo")) {
                String id = two.getString("txtwoId");
                List<JSONObject> books = s.booksOfTxtwo(id);
                fieldBooks.addAll(books);
                if (c.user.interests.contains(id)) {
                    interest.add(skill(s, c.user, two, books));
                } else {
                    other.add(Json.o("txtwoid", id, "txtwoname", two.getString("txtwoName"),
                            "imgpath", two.getString("txtwoImg"),
                            "bookid", books.isEmpty() ? "" : books.get(0).getString("bookid")));
                }
            }
            // Two picks of the day: unread books first, turning with the date.
            List<JSONObject> picks = new ArrayList<>();
            for (JSONObject b : fieldBooks) {
                if (s.bookStatus(c.user.userid, b.getString("bookid")) == Store.UNREAD) picks.add(b);
            }
            for (JSONObject b : fieldBooks) if (!picks.contains(b)) picks.add(b);
            JSONArray recommend = new JSONArray();
            for (int k = 0; k < Math.min(2, picks.size()); k++) {
                JSONObject b = picks.get((day + k) % picks.size());
                if (recommend.size() == 1 && picks.size() > 1 && b.getString("bookid")
                        .equals(recommend.getJSONObject(0).getString("bookid"))) {
                    b = picks.get((day + k + 1) % picks.size());
                }
                recommend.add(Json.o("txtwoname", s.txtwoName(b.getString("txtwo")),
                        "recommendwords", b.getString("recommendwords"), "readtime", b.getString("readtime"),
                        "imgpath", b.getString("hotImgPath"), "bookid", b.getString("bookid"),
                        "wxtwoid", b.getString("txtwo")));
            }
            tabs.add(Json.o("txoneid", one.getString("txoneId"), "txonename", one.getString("txoneName"),
                    "todayRecommendTwoBooks", recommend, "interestTxtwo", interest, "unInterestTxtwo", other));
        }
        c.put("txoneList", tabs);
    }

    /** SkillData: counts per status, up to three books, and a circle when the skill has grown since last shown. */
    static JSONObject skill(Store s, Store.User u, JSONObject two, List<JSONObject> books) {
        int[] n = new int[4];
        JSONArray shown = new JSONArray();
        for (JSONObject b : books) {
            n[s.bookStatus(u.userid, b.getString("bookid"))]++;
            if (shown.size() < 3) {
                shown.add(Json.o("bookId", b.getString("bookid"), "readtime", b.getString("readtime"),
                        "imgpath", b.getString("hotImgPath")));
            }
        }
        String id = two.getString("txtwoId");
        int weight = n[Store.READ] + 2 * n[Store.OBTAINED] + 3 * n[Store.MASTER];
        Integer seen = u.skillSeen.put(id, weight);
        boolean grew = seen != null && weight > seen;
        return Json.o("txtwoid", id, "txtwoname", two.getString("txtwoName"),
                "unreceivednum", n[Store.UNREAD], "readednum", n[Store.READ],
                "obtainednum", n[Store.OBTAINED], "masternum", n[Store.MASTER],
                "drawcircle", grew ? 1 : 0,
                "drawcircletxt", grew ? "「" + two.getString("txtwoName") + "」有新进展" : "",
                "books", shown);
    }

    static List<JSONObject> weeklyBooks(Store s) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : s.books.values()) if (b.getIntValue("pubDaysAgo") <= 7) out.add(b);
        return out;
    }

    /** The count of this week's new books the user has not looked at, in desc. */
    static void txWeeklyNewBookNoticeNumber(Call c) {
        int count = 0;
        for (JSONObject b : weeklyBooks(c.store)) if (c.store.pubTime(b) > c.user.weeklySeen) count++;
        c.data.put("desc", String.valueOf(count));
    }

    /** This week's new books; looking at them clears the notice number. */
    static void weeklyNewBooks(Call c) {
        JSONArray list = new JSONArray();
        for (JSONObject b : weeklyBooks(c.store)) list.add(bookItem(c.store, b));
        c.user.weeklySeen = c.store.tick();
        c.put("myCollectBookList", list);
    }

    static void searchBookList(Call c) {
        String text = c.s("bookname", "").trim().toLowerCase();
        JSONArray list = new JSONArray();
        if (!text.isEmpty()) {
            for (JSONObject b : c.store.books.values()) {
                if (b.getString("bookname").toLowerCase().contains(text)) {
                    list.add(Json.o("bookid", b.getString("bookid"), "hotImgPath", b.getString("hotImgPath"),
                            "bookname", b.getString("bookname")));
                }
            }
        }
        c.put("searchBookList", list);
    }

    /** The books of one txtwo by status, with the note and collection counts of its tabs. */
    static void txUserTxtwoMain(Call c) {
        Store s = c.store;
        String id = c.s("txtwoid", "");
        JSONObject two = s.txtwo(id);
        if (two == null) {
            c.code("0001", "没有这个技能");
            return;
        }
        JSONArray[] lists = {new JSONArray(), new JSONArray(), new JSONArray(), new JSONArray()};
        List<JSONObject> books = s.booksOfTxtwo(id);
        for (JSONObject b : books) lists[s.bookStatus(c.user.userid, b.getString("bookid"))].add(bookItem(s, b));
        int notes = 0;
        for (JSONObject b : books) notes += s.notesOf(c.user.userid, b.getString("bookid")).size();
        JSONObject collect = collections(s, c.user, id);
        c.put("userTxtwoMain", Json.o("booksum", books.size(),
                "unreceivedsum", lists[Store.UNREAD].size(), "readedsum", lists[Store.READ].size(),
                "obtainedsum", lists[Store.OBTAINED].size(), "mastersum", lists[Store.MASTER].size(),
                "notesum", notes,
                "collectsum", collect.getIntValue("myCollectBookCount") + collect.getIntValue("myCollectLKCount")
                        + collect.getIntValue("myCollectMaterialCount"),
                "txtwoimgpath", two.getString("txtwoImg"), "txtwoid", id, "txtwonamd", two.getString("txtwoName"),
                "unreceivedbooks", lists[Store.UNREAD], "readedbooks", lists[Store.READ],
                "obtainedbooks", lists[Store.OBTAINED], "masterbooks", lists[Store.MASTER]));
    }

    /** NoteDetail of one note. */
    static JSONObject noteDetail(Store.Note n) {
        int chapter;
        try {
            chapter = Integer.parseInt(n.chapterid);
        } catch (NumberFormatException e) {
            chapter = 0;
        }
        return Json.o("noteid", n.noteid, "chapterid", chapter, "mark", n.mark, "note", n.note,
                "edittime", n.edittime, "mainPoint", "", "type", "");
    }

    /** The user's notes on the books of one txtwo, grouped by book. */
    static void txUserTxtwoNote(Call c) {
        Store s = c.store;
        JSONArray groups = new JSONArray();
        for (JSONObject b : s.booksOfTxtwo(c.s("txtwoid", ""))) {
            List<Store.Note> notes = s.notesOf(c.user.userid, b.getString("bookid"));
            if (notes.isEmpty()) continue;
            JSONArray list = new JSONArray();
            for (Store.Note n : notes) list.add(noteDetail(n));
            groups.add(Json.o("book", Json.o("bookid", b.getString("bookid"), "bookname", b.getString("bookname"),
                    "author", b.getString("author"), "hotImgPath", b.getString("hotImgPath"),
                    "mainpoints", b.getString("mainpoints")), "notelist", list));
        }
        c.put("userTxtwoNote", groups);
    }

    static void txUserTxtwoCollect(Call c) {
        c.putAll(collections(c.store, c.user, c.s("txtwoid", "")));
    }

    /** CollectionData: the collected books, knowledge items and materials (of one txtwo, or all when null). */
    static JSONObject collections(Store s, Store.User u, String txtwoid) {
        JSONArray books = new JSONArray();
        for (JSONObject b : s.books.values()) {
            Store.BookState st = s.stateIfAny(u.userid, b.getString("bookid"));
            if (st != null && st.collected && (txtwoid == null || txtwoid.equals(b.getString("txtwo")))) {
                books.add(bookItem(s, b));
            }
        }
        JSONArray lks = new JSONArray();
        for (JSONObject k : s.lks.values()) {
            JSONObject b = s.books.get(k.getString("bookid"));
            if (s.lkLikes(k.getString("lkid")).collects.containsKey(u.userid)
                    && (txtwoid == null || (b != null && txtwoid.equals(b.getString("txtwo"))))) {
                lks.add(Json.o("lkid", k.getString("lkid"), "title", k.getString("title"),
                        "hotImgPath", b == null ? "" : b.getString("hotImgPath")));
            }
        }
        JSONArray materials = new JSONArray();
        for (Store.Material m : s.materials.values()) {
            JSONObject b = s.books.get(m.bookid);
            if (m.likes.collects.containsKey(u.userid)
                    && (txtwoid == null || (b != null && txtwoid.equals(b.getString("txtwo"))))) {
                materials.add(MaterialApis.material(s, u, m));
            }
        }
        return Json.o("myCollectBookCount", books.size(), "myCollectBookList", books,
                "myCollectLKCount", lks.size(), "myCollectLKList", lks,
                "myCollectMaterialCount", materials.size(), "myCollectMaterialList", materials);
    }

    /** The reading calendar of one month (ymonth yyyyMM), with the book counts of the months around it. */
    static void daily(Call c) throws Exception {
        String ymonth = c.s("ymonth", Store.now("yyyyMM"));
        Calendar cal = Calendar.getInstance();
        cal.setTime(new java.text.SimpleDateFormat("yyyyMM").parse(ymonth));
        cal.add(Calendar.MONTH, -1);
        String before = new java.text.SimpleDateFormat("yyyyMM").format(cal.getTime());
        cal.add(Calendar.MONTH, 2);
        String after = new java.text.SimpleDateFormat("yyyyMM").format(cal.getTime());
        JSONArray days = new JSONArray();
        int beforeCount = 0, afterCount = 0;
        for (Store.BookState st : c.store.statesOf(c.user.userid)) {
            JSONObject b = c.store.books.get(st.bookid);
            boolean inBefore = false, inAfter = false;
            for (java.util.Map.Entry<String, Integer> e : st.readDates.entrySet()) {
                String date = e.getKey();
                if (date.startsWith(ymonth)) {
                    days.add(Json.o("date", date, "progress", String.valueOf(e.getValue()), "bookid", st.bookid,
                            "dailyImgPath", b == null ? "" : b.getString("dailyImgPath")));
                }
                inBefore |= date.startsWith(before);
                inAfter |= date.startsWith(after);
            }
            if (inBefore) beforeCount++;
            if (inAfter) afterCount++;
        }
        c.put("beforeCount", String.valueOf(beforeCount));
        c.put("afterCount", String.valueOf(afterCount));
        c.put("bookDailyList", days);
    }
}
