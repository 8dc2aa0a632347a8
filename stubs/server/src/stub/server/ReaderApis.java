// Stand-in for the app's backend (not to be had): a test-scope stub server, not part of the app.
package stub.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

/** The reader: chapters, the user's notes (add/modify/delete), others' underlines, progress. */
final class ReaderApis {

    /** Line notes a student account ("0") may make in one book. */
    static final int STUDENT_LINE_NOTES = 10;

    private ReaderApis() {
    }

    /** Paid books can be read once received; free books always. */
    static JSONObject readable(Call c) {
        JSONObject b = BookApis.book(c);
        if (b == null) return null;
        Store.BookState st = c.store.stateIfAny(c.user.userid, b.getString("bookid"));
        if (!c.store.isFree(b) && (st == null || !st.received)) {
            c.code("0019", "请先领取此书");
            return null;
        }
        return b;
    }

    /** Marks today as a reading day of the book (keeping the day's progress). */
    static void readToday(Store s, Store.BookState st) {
        st.readTime = s.tick();
        st.readDates.put(Store.now("yyyyMMdd"), st.progress);
    }

    static void openBook(Call c) {
        JSONObject b = readable(c);
        if (b == null) return;
        Store.BookState st = c.store.state(c.user.userid, b.getString("bookid"));
        st.opened = true;
        readToday(c.store, st);
    }

    /** ReaderNoteData: type 2 for an apply note (chapter -1), 1 for a book note (0), 0 for a line note. */
    static JSONObject readerNote(Store s, Store.Note n, int noteNum) {
        JSONObject b = s.books.get(n.bookid);
        int type = "-1".equals(n.chapterid) ? 2 : "0".equals(n.chapterid) ? 1 : 0;
        return Json.o("bookid", n.bookid, "userid", n.userid, "chapterid", n.chapterid, "mark", n.mark,
                "note", n.note, "noteid", n.noteid, "edittime", n.edittime, "noteNum", String.valueOf(noteNum),
                "type", type, "bookname", b == null ? "" : b.getString("bookname"),
                "bookName", b == null ? "" : b.getString("bookname"),
                "bookTopic", b == null ? "" : b.getString("bookTopic"),
                "author", b == null ? "" : b.getString("author"));
    }

    /** ReaderFullData: the book's chapters with the user's progress and notes. */
    static void chapter(Call c) {
        JSONObject b = readable(c);
        if (b == null) return;
        String bookid = b.getString("bookid");
        Store.BookState st = c.store.stateIfAny(c.user.userid, bookid);
        JSONArray chapters = new JSONArray();
        StringBuilder context = new StringBuilder();
        for (JSONObject ch : Store.list(b, "chapters")) {
            Integer p = st == null ? null : st.chapterProgress.get(ch.getString("chapterid"));
            chapters.add(Json.o("bookid", bookid, "chapterid", ch.getString("chapterid"), "title", ch.getString("title"),
                    "content", ch.getString("content"), "progress", p == null ? 0 : p));
            if (context.length() > 0) context.append("##");
            context.append(ch.getString("title"));
        }
        List<Store.Note> notes = c.store.notesOf(c.user.userid, bookid);
        JSONArray noteList = new JSONArray();
        for (Store.Note n : notes) noteList.add(readerNote(c.store, n, notes.size()));
        c.put("bookId", bookid);
        c.put("bookName", b.getString("bookname"));
        c.put("readtime", b.getString("readtime"));
        c.put("mainpoints", b.getString("mainpoints"));
        c.put("bookTopic", b.getString("bookTopic"));
        c.put("original_wn", b.getString("original_wn"));
        c.put("compress_wn", b.getString("compress_wn"));
        c.put("leadpic", b.getString("backgroundImgPath"));
        c.put("coverImgPath", b.getString("coverImgPath"));
        c.put("context", context.toString());
        c.put("progress", st == null ? 0 : st.progress);
        c.put("chapterList", chapters);
        c.put("noteList", noteList);
    }

    /** Other users' underlines per chapter, most marked first. */
    static void togetherMark(Call c) {
        JSONObject b = BookApis.book(c);
        if (b == null) return;
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Map<String, Integer>> ch : BookApis.marks(c.store, b.getString("bookid"), c.user.userid).entrySet()) {
            JSONArray sentences = new JSONArray();
            int i = 0;
            for (Map.Entry<String, Integer> e : ch.getValue().entrySet()) {
                sentences.add(Json.o("sentenceId", ch.getKey() + "-" + (++i), "sentence", e.getKey(),
                        "markCount", String.valueOf(e.getValue())));
            }
            sentences.sort((x, y) -> ((JSONObject) y).getIntValue("markCount") - ((JSONObject) x).getIntValue("markCount"));
            list.add(Json.o("chapterid", ch.getKey(), "chapterSentenceList", sentences));
        }
        c.put("togetherMarkList", list);
    }

    /** MineReadNoteData: the user's notes on a book (one chapter when chapterid is sent). */
    static void mynote(Call c) {
        JSONObject b = BookApis.book(c);
        if (b == null) return;
        String chapterid = c.s("chapterid");
        JSONArray list = new JSONArray();
        List<Store.Note> notes = c.store.notesOf(c.user.userid, b.getString("bookid"));
        for (Store.Note n : notes) {
            if (chapterid == null || chapterid.equals(n.chapterid)) list.add(readerNote(c.store, n, notes.size()));
        }
        c.put("bookTopic", b.getString("bookTopic"));
        c.put("noteList", list);
    }

    /**
     * noteList items: type 1 adds (a book note, chapter 0 or -1, is one per book and is replaced),
     * 2 modifies, 3 deletes the user's note. Students may underline STUDENT_LINE_NOTES lines per
     * book ("0024"). Answers the note ids in noteidList.
     */
    static void addnote(Call c) {
        Store s = c.store;
        JSONArray items = c.arr("noteList");
        JSONArray ids = new JSONArray();
        for (int i = 0; i < items.size(); i++) {
            JSONObject it = items.getJSONObject(i);
            String type = it.getString("type");
            String bookid = it.getString("bookid");
            String chapterid = it.getString("chapterid") == null ? "0" : it.getString("chapterid");
            if ("1".equals(type)) {
                if (s.books.get(bookid) == null) {
                    c.code("0001", "没有这本书");
                    return;
                }
                boolean bookNote = "0".equals(chapterid) || "-1".equals(chapterid);
                Store.Note existing = null;
                int lines = 0;
                for (Store.Note n : s.notesOf(c.user.userid, bookid)) {
                    if (bookNote && n.chapterid.equals(chapterid)) existing = n;
                    if (!"0".equals(n.chapterid) && !"-1".equals(n.chapterid)) lines++;
                }
                if (existing != null) {
                    edit(s, existing, it);
                    ids.add(existing.noteid);
                    continue;
                }
                if (!bookNote && !BookApis.member(c.user) && lines >= STUDENT_LINE_NOTES) {
                    c.code("0024", "学生版每本书最多划线" + STUDENT_LINE_NOTES + "处");
                    return;
                }
                ids.add(s.addNote(c.user.userid, bookid, chapterid, it.getString("mark"), it.getString("note")).noteid);
            } else {
                Store.Note n = s.notes.get(it.getString("noteid"));
                if (n == null || !n.userid.equals(c.user.userid)) {
                    c.code("0001", "笔记不存在");
                    return;
                }
                if ("3".equals(type)) {
                    s.notes.remove(n.noteid);
                } else {
                    edit(s, n, it);
                }
                ids.add(n.noteid);
            }
        }
        c.put("noteidList", ids);
    }

    private static void edit(Store s, Store.Note n, JSONObject it) {
        if (it.getString("mark") != null) n.mark = it.getString("mark");
        if (it.getString("note") != null) n.note = it.getString("note");
        n.time = s.tick();
        n.edittime = Store.now("yyyy-MM-dd HH:mm");
    }

    /** bookList [{bookid, progress}]: the reading progress (0-100) of each book, noted for today. */
    static void addbookprogress(Call c) {
        JSONArray items = c.arr("bookList");
        for (int i = 0; i < items.size(); i++) {
            JSONObject it = items.getJSONObject(i);
            if (c.store.books.get(it.getString("bookid")) == null) continue;
            Store.BookState st = c.store.state(c.user.userid, it.getString("bookid"));
            st.progress = Math.max(0, Math.min(100, it.getIntValue("progress")));
            readToday(c.store, st);
        }
    }

    /** chapterList [{bookid, chapterid, progress}]: chapters read. */
    static void addchapterprogress(Call c) {
        JSONArray items = c.arr("chapterList");
        for (int i = 0; i < items.size(); i++) {
            JSONObject it = items.getJSONObject(i);
            if (c.store.books.get(it.getString("bookid")) == null) continue;
            Store.BookState st = c.store.state(c.user.userid, it.getString("bookid"));
            st.chapterProgress.put(it.getString("chapterid"), it.getIntValue("progress"));
            readToday(c.store, st);
        }
    }

    /** NoteShareData: the QR code picture that leads to the book. */
    static void noteShareInfo(Call c) {
        JSONObject b = BookApis.book(c);
        if (b == null) return;
        c.put("qrCode", qr(c.store, "book" + b.getString("bookid") + "_u" + c.user.userid));
    }

    static String qr(Store s, String name) {
        return s.img("qr_" + name);
    }
}
