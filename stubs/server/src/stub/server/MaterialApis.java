// Stand-in for the app's backend (not to be had): a test-scope stub server, not part of the app.
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Materials ("有料"): notes the users publish, their lists (page size 10 by materialIndex),
 * details, zans, collects and shares, and the same-book feed.
 */
final class MaterialApis {

    static final int PAGE = 10;

    private MaterialApis() {
    }

    /** MaterialData as the viewer sees it. */
    static JSONObject material(Store s, Store.User viewer, Store.Material m) {
        JSONObject b = s.books.get(m.bookid);
        Store.User owner = s.user(m.userid);
        int comments = 0;
        boolean commented = false;
        Store.Comment best = null;
        for (Store.Comment c : s.comments.values()) {
            if ("material".equals(c.target) && c.targetId.equals(String.valueOf(m.materialid))) {
                comments++;
                commented |= viewer != null && c.userid.equals(viewer.userid);
                if (c.parentId == 0 && (best == null || c.zans.size() > best.zans.size())) best = c;
            }
        }
        Store.User bestUser = best == null ? null : s.user(best.userid);
        String v = viewer == null ? "" : viewer.userid;
        return Json.o("materialid", m.materialid, "userid", Integer.parseInt(m.userid),
                "bookid", Integer.parseInt(m.bookid), "chapterid", m.chapterid, "type", m.type,
                "mark", m.mark, "note", m.note,
                "nickname", owner == null ? "" : owner.nickname, "headImg", owner == null ? "" : owner.headImg,
                "publicTime", Store.format(m.time, "yy/MM/dd HH:mm"),
                "zanCount", m.likes.zans.size(), "commentCount", comments, "shareCount", m.likes.shares,
                "collectCount", m.likes.collects.size(),
                "isZan", m.likes.zans.contains(v) ? 1 : 0, "isCollect", m.likes.collects.containsKey(v) ? 1 : 0,
                "isComment", commented ? 1 : 0, "isShare", m.likes.sharers.contains(v) ? 1 : 0, "couponCount", 0,
                "txtwo", b == null ? "" : s.txtwoName(b.getString("txtwo")),
                "bookname", b == null ? "" : b.getString("bookname"), "author", b == null ? "" : b.getString("author"),
                "original_wn", b == null ? "" : b.getString("original_wn"),
                "compress_wn", b == null ? "" : b.getString("compress_wn"),
                "readtime", b == null ? "" : b.getString("readtime"), "grade", b == null ? "" : b.getString("grade"),
                "fromTip", b == null ? "" : "摘自《" + b.getString("bookname") + "》",
                "wordCountTip", b == null ? "" : "原书" + b.getString("original_wn") + "万字",
                "readTimeTip", b == null ? "" : "精读" + b.getString("readtime") + "分钟",
                "coverImgPath", b == null ? "" : b.getString("coverImgPath"),
                "backgroundImgPath", b == null ? "" : b.getString("backgroundImgPath"),
                "firstComment", best == null ? "" : (bestUser == null ? "" : bestUser.nickname + "：") + best.content,
                "firstCommentHeadImg", bestUser == null ? "" : bestUser.headImg);
    }

    static List<Store.Material> newestFirst(Iterable<Store.Material> all) {
        List<Store.Material> out = new ArrayList<>();
        for (Store.Material m : all) out.add(m);
        out.sort((x, y) -> Long.compare(y.time, x.time) != 0 ? Long.compare(y.time, x.time) : y.materialid - x.materialid);
        return out;
    }

    /** NoteMaterialData of one page of the list. */
    static void putPage(Call c, List<Store.Material> all) {
        JSONArray list = new JSONArray();
        for (Store.Material m : Json.page(all, c.i("materialIndex", 0), PAGE)) list.add(material(c.store, c.user, m));
        c.put("materialCount", all.size());
        c.put("materialList", list);
    }

    /** All materials, newest first, with the three most zanned as the top banner. */
    static void materialList(Call c) {
        List<Store.Material> all = newestFirst(c.store.materials.values());
        putPage(c, all);
        List<Store.Material> top = new ArrayList<>(all);
        top.sort((x, y) -> y.likes.zans.size() - x.likes.zans.size());
        JSONArray banner = new JSONArray();
        for (Store.Material m : top.subList(0, Math.min(3, top.size()))) {
            Store.User u = c.store.user(m.userid);
            JSONObject b = c.store.books.get(m.bookid);
            banner.add(Json.o("materialid", (long) m.materialid, "userid", Long.parseLong(m.userid),
                    "nickname", u == null ? "" : u.nickname, "headImg", u == null ? "" : u.headImg, "note", m.note,
                    "backGroundImg", b == null ? "" : b.getString("backgroundImgPath")));
        }
        c.put("topMaterialList", banner);
    }

    static void myMaterial(Call c) {
        List<Store.Material> mine = new ArrayList<>();
        for (Store.Material m : c.store.materials.values()) if (m.userid.equals(c.user.userid)) mine.add(m);
        putPage(c, newestFirst(mine));
    }

    /** Materials the user collected, last collected first. */
    static void myCollectMaterialList(Call c) {
        List<Store.Material> list = new ArrayList<>();
        for (Store.Material m : c.store.materials.values()) if (m.likes.collects.containsKey(c.user.userid)) list.add(m);
        String u = c.user.userid;
        list.sort((x, y) -> Long.compare(y.likes.collects.get(u), x.likes.collects.get(u)));
        putPage(c, list);
    }

    /** The materials on one book (type "1" line excerpts, "2" notes, absent all); marks them seen. */
    static void materialListByBook(Call c) {
        String bookid = c.s("bookid", "");
        String type = c.s("type");
        List<Store.Material> list = new ArrayList<>();
        for (Store.Material m : c.store.materials.values()) {
            if (m.bookid.equals(bookid) && (type == null || type.equals(m.type))) list.add(m);
        }
        c.user.sameBookSeen.put(bookid, c.store.tick());
        putPage(c, newestFirst(list));
    }

    /** Other users' materials on the books this user has read or noted, grouped by book. */
    static Map<String, List<Store.Material>> sameBook(Store s, Store.User u) {
        Map<String, List<Store.Material>> byBook = new LinkedHashMap<>();
        for (Store.Material m : newestFirst(s.materials.values())) {
            if (m.userid.equals(u.userid)) continue;
            Store.BookState st = s.stateIfAny(u.userid, m.bookid);
            boolean mine = (st != null && (st.received || st.opened)) || !s.notesOf(u.userid, m.bookid).isEmpty();
            if (!mine) continue;
            byBook.computeIfAbsent(m.bookid, k -> new ArrayList<>()).add(m);
        }
        return byBook;
    }

    static int unread(Store.User u, String bookid, List<Store.Material> list) {
        Long seen = u.sameBookSeen.get(bookid);
        int n = 0;
        for (Store.Material m : list) if (seen == null || m.time > seen) n++;
        return n;
    }

    /** ResonanceData under "materialSameBook". */
    static void materialSameBook(Call c) {
        Store s = c.store;
        Map<String, List<Store.Material>> byBook = sameBook(s, c.user);
        List<JSONObject> books = new ArrayList<>();
        int unreadAll = 0;
        for (Map.Entry<String, List<Store.Material>> e : byBook.entrySet()) {
            JSONObject b = s.books.get(e.getKey());
            List<Store.Material> list = e.getValue();
            int unread = unread(c.user, e.getKey(), list);
            unreadAll += unread;
            JSONArray imgs = new JSONArray();
            Long seen = c.user.sameBookSeen.get(e.getKey());
            for (Store.Material m : list) {
                Store.User w = s.user(m.userid);
                if ((seen == null || m.time > seen) && w != null && !imgs.contains(w.headImg) && imgs.size() < 3) {
                    imgs.add(w.headImg);
                }
            }
            Store.User last = s.user(list.get(0).userid);
            books.add(Json.o("bookid", e.getKey(), "bookname", b == null ? "" : b.getString("bookname"),
                    "coverImgPath", b == null ? "" : b.getString("coverImgPath"), "unReadUserImg", imgs,
                    "allCount", list.size(), "unReadCount", unread, "lastUserName", last == null ? "" : last.nickname));
        }
        c.put("materialSameBook", Json.o("bookList", Json.a(Json.page(books, c.i("materialIndex", 0), PAGE)),
                "unReadCount", unreadAll));
    }

    static Store.Material find(Call c) {
        Store.Material m = c.store.materials.get(c.i("materialid", -1));
        if (m == null) c.code("0001", "该有料不存在");
        return m;
    }

    static void materialDetail(Call c) {
        Store.Material m = find(c);
        if (m != null) c.put("material", material(c.store, c.user, m));
    }

    /** operType 1 zan / 2 collect, action 1 do / 2 undo. */
    static void materialOper(Call c) {
        Store.Material m = find(c);
        if (m == null) return;
        String op = c.s("operType", "");
        boolean undo = "2".equals(c.s("action"));
        String u = c.user.userid;
        String id = String.valueOf(m.materialid);
        if ("1".equals(op)) {
            if (undo) {
                m.likes.zans.remove(u);
            } else if (m.likes.zans.add(u)) {
                c.store.interact("material", 1, m.userid, u, id, "", m.note, "赞了你的有料");
            }
        } else if ("2".equals(op)) {
            if (undo) {
                m.likes.collects.remove(u);
            } else if (!m.likes.collects.containsKey(u)) {
                m.likes.collects.put(u, c.store.tick());
                c.store.interact("material", 2, m.userid, u, id, "", m.note, "收藏了你的有料");
            }
        } else {
            c.code("0001", "未知操作");
        }
    }

    static void materialShareInfo(Call c) {
        Store.Material m = find(c);
        if (m != null) c.put("qrCode", ReaderApis.qr(c.store, "material" + m.materialid));
    }

    static void addMaterialShareRecord(Call c) {
        Store.Material m = find(c);
        if (m == null) return;
        m.likes.shares++;
        if (m.likes.sharers.add(c.user.userid)) {
            c.store.interact("material", 3, m.userid, c.user.userid, String.valueOf(m.materialid), "", m.note,
                    "分享了你的有料");
        }
    }

    static Store.Material ofNote(Store s, String noteid) {
        for (Store.Material m : s.materials.values()) if (noteid != null && noteid.equals(m.noteid)) return m;
        return null;
    }

    /** Publishes one of the user's notes (once per note). */
    static void addMaterial(Call c) {
        Store.Note n = c.store.notes.get(c.s("noteid", ""));
        if (n == null || !n.userid.equals(c.user.userid)) {
            c.code("0001", "笔记不存在");
            return;
        }
        if (ofNote(c.store, n.noteid) != null) {
            c.code("0025", "这条笔记已经发布过了");
            return;
        }
        String note = c.s("note", n.note);
        if (note.trim().isEmpty()) {
            c.code("0026", "笔记内容不能为空");
            return;
        }
        Store.Material m = c.store.addMaterial(c.user.userid, n.bookid, c.s("chapterid", n.chapterid), n.noteid,
                c.s("type", "1"), c.s("mark", n.mark), note);
        c.put("materialid", m.materialid);
    }

    /** desc "1" when the note is already published, "0" otherwise. */
    static void haveSentMaterial(Call c) {
        Store.Material m = ofNote(c.store, c.s("noteid"));
        c.data.put("desc", m != null && m.userid.equals(c.user.userid) ? "1" : "0");
    }

    /** BookNoteData: the books the user has notes on, with their note and material counts. */
    static void myNoteToMaterial(Call c) {
        Map<String, List<Store.Note>> byBook = new LinkedHashMap<>();
        for (Store.Note n : c.store.notesOf(c.user.userid, null)) byBook.computeIfAbsent(n.bookid, k -> new ArrayList<>()).add(n);
        JSONArray list = new JSONArray();
        for (Map.Entry<String, List<Store.Note>> e : byBook.entrySet()) {
            JSONObject b = c.store.books.get(e.getKey());
            int published = 0;
            String edit = "";
            for (Store.Note n : e.getValue()) {
                if (ofNote(c.store, n.noteid) != null) published++;
                if (n.edittime.compareTo(edit) > 0) edit = n.edittime;
            }
            list.add(Json.o("bookid", e.getKey(), "bookname", b == null ? "" : b.getString("bookname"),
                    "hotImgPath", b == null ? "" : b.getString("hotImgPath"), "editTime", edit,
                    "mCount", String.valueOf(published), "noteCount", String.valueOf(e.getValue().size())));
        }
        c.put("myNoteToMaterialList", list);
    }
}
