// Stand-in for the app's backend (not to be had): a test-scope stub server, not part of the app.
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The stub backend's in-memory state. Books, chapters, the interest taxonomy, knowledge items,
 * articles and codes come from stub-data.json; users, notes, materials, comments and the rest are
 * created by the APIs. Tests may read and change the public fields directly (lock on the store
 * while the app may be calling).
 */
public class Store {

    public final JSONObject seed;
    /** Start data answered by "start"; put an "appVersion" object here to offer an update. */
    public final JSONObject start;
    public final JSONArray taxonomy;
    public final Map<String, JSONObject> books = new LinkedHashMap<>();
    public final Map<String, JSONObject> lks = new LinkedHashMap<>();
    public final JSONObject articles;

    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Code> smsCodes = new LinkedHashMap<>();
    public final Map<String, String> imageCodes = new LinkedHashMap<>();
    public final Map<String, Integer> loginFails = new LinkedHashMap<>();
    public final Map<String, Integer> smsSends = new LinkedHashMap<>();
    /** The server's base URL (set when it starts), for URLs it hands out. */
    public String baseUrl = "http://localhost:8089/api";
    /** Where the server serves placeholder pictures: imgRoot + "/" + name + ".png". */
    public String imgRoot = "http://localhost:8089/img";
    public final Map<String, BookState> bookStates = new LinkedHashMap<>();
    public final Map<String, Note> notes = new LinkedHashMap<>();
    public final Map<Integer, Material> materials = new LinkedHashMap<>();
    public final Map<Integer, Comment> comments = new LinkedHashMap<>();
    public final Map<String, Likes> lkLikes = new LinkedHashMap<>();
    public final List<Interaction> interactions = new ArrayList<>();
    public final List<JSONObject> records = new ArrayList<>();
    /** hwtoken per device (terminfo) for calls without a user. */
    public final Map<String, String> hwTokens = new LinkedHashMap<>();
    /** F-codes (upgrade) and coupon codes from the seed, with who used them. */
    public final Map<String, JSONObject> fcodes = new LinkedHashMap<>();
    public final Map<String, JSONObject> couponCodes = new LinkedHashMap<>();
    public final List<JSONObject> orders = new ArrayList<>();

    public final long created = System.currentTimeMillis();
    private final SecureRandom random = new SecureRandom();
    private int nextUserid = 10001;
    private int nextNoteid = 1;
    private int nextMaterialid = 1;
    private int nextCommentid = 1;
    private int nextInteractionid = 1;

    public static class User {
        public String userid, loginname, password, token, nickname, headImg = "";
        public String accoutType = "0", expireDate = "", regDate, createTime, channelID, deviceID, pushID;
        public int coupons = 3, initCoupons = 3, haveTx;
        public final List<String> interests = new ArrayList<>();
        public String wechatOpenid, hwtoken;
        public boolean lkPush = true;
        /** Times (ms) up to which the user has seen interactions and the weekly new books. */
        public long lkSeen, materialSeen, weeklySeen;
        /** Per book, when the user last looked at others' materials on it. */
        public final Map<String, Long> sameBookSeen = new LinkedHashMap<>();
        public final List<JSONObject> couponLog = new ArrayList<>();
        /** Per txtwo, the learned-book weight last shown on the home page (for its circle). */
        public final Map<String, Integer> skillSeen = new LinkedHashMap<>();
    }

    public static class Code {
        public String ukey, mobile, code, type;
        public boolean verified;
    }

    /** One user's state of one book. */
    public static class BookState {
        public String userid, bookid;
        public boolean received, collected, opened;
        public long receiveTime, collectTime, readTime;
        public int progress;
        public final Map<String, Integer> chapterProgress = new LinkedHashMap<>();
        /** yyyyMMdd -> progress on that day. */
        public final Map<String, Integer> readDates = new LinkedHashMap<>();
    }

    public static class Note {
        public String noteid, userid, bookid, chapterid, mark, note, edittime;
        public long time;
    }

    public static class Material {
        public int materialid;
        public String userid, bookid, chapterid, noteid, type, mark, note;
        public long time;
        public final Likes likes = new Likes();
    }

    /** Zans, collects (with time) and shares on one material or knowledge item. */
    public static class Likes {
        public final Set<String> zans = new LinkedHashSet<>();
        public final Map<String, Long> collects = new LinkedHashMap<>();
        public final Set<String> sharers = new LinkedHashSet<>();
        public int shares;
    }

    /** A comment on a knowledge item ("lk") or a material; parentId 0 = first level. */
    public static class Comment {
        public int commentid, parentId;
        public String target, targetId, userid, content, beReplyCommentid, beReplyUserid, type = "1";
        public long time;
        public final Set<String> zans = new LinkedHashSet<>();
    }

    /** Something another user did to the user's material or comment. */
    public static class Interaction {
        public int id, type;
        public String area, touserid, fromuserid, targetId, content, commentid = "", words;
        public long time;
    }

    Store(JSONObject seed) {
        this.seed = seed;
        this.start = seed.getJSONObject("start") == null ? new JSONObject() : seed.getJSONObject("start");
        this.taxonomy = seed.getJSONArray("taxonomy") == null ? new JSONArray() : seed.getJSONArray("taxonomy");
        this.articles = seed.getJSONObject("articles") == null ? new JSONObject() : seed.getJSONObject("articles");
        for (JSONObject b : list(seed, "books")) books.put(b.getString("bookid"), b);
        for (JSONObject k : list(seed, "lk")) lks.put(k.getString("lkid"), k);
        for (JSONObject f : list(seed, "fcodes")) fcodes.put(f.getString("fcode"), f);
        for (JSONObject c : list(seed, "couponCodes")) couponCodes.put(c.getString("code"), c);
    }

    /**
     * A store seeded from stub-data.json (test classpath, or stubs/server/data when run alone);
     * "{img}" in the data becomes imgRoot, where the server serves placeholder pictures.
     */
    public static Store seeded(String imgRoot) {
        try (InputStream in = Store.class.getResourceAsStream("/stub-data.json")) {
            String text;
            if (in != null) {
                text = new String(readAll(in), StandardCharsets.UTF_8);
            } else {
                text = new String(Files.readAllBytes(new File("stubs/server/data/stub-data.json").toPath()),
                        StandardCharsets.UTF_8);
            }
            Store store = new Store(JSON.parseObject(text.replace("{img}", imgRoot), Feature.OrderedField));
            store.imgRoot = imgRoot;
            return store;
        } catch (Exception e) {
            throw new IllegalStateException("can't read stub-data.json", e);
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) out.write(b, 0, n);
        return out.toByteArray();
    }

    static List<JSONObject> list(JSONObject o, String key) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = o == null ? null : o.getJSONArray(key);
        if (a != null) for (int i = 0; i < a.size(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    // ---- users ----

    public User userByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (User u : users.values()) if (token.equals(u.token)) return u;
        return null;
    }

    public User userByPhone(String phone) {
        for (User u : users.values()) if (phone != null && phone.equals(u.loginname)) return u;
        return null;
    }

    public User user(String userid) {
        return userid == null ? null : users.get(userid);
    }

    /** Creates a user (or returns the one with this phone) with the given password. */
    public User createUser(String phone, String password) {
        User u = userByPhone(phone);
        if (u != null) return u;
        u = new User();
        u.userid = String.valueOf(nextUserid++);
        u.loginname = phone;
        u.password = password;
        u.nickname = phone == null || phone.length() < 4 ? "拿铁" + u.userid
                : "拿铁" + phone.substring(phone.length() - 4);
        u.headImg = img("head_" + u.userid);
        u.regDate = day(0, "yyyy-MM-dd");
        u.createTime = now("yyyy-MM-dd HH:mm:ss");
        u.coupons = u.initCoupons;
        couponLog(u, "注册赠送", u.initCoupons);
        users.put(u.userid, u);
        return u;
    }

    /** A fresh token for the user (a login replaces the old one). */
    public String newToken(User u) {
        u.token = randomHex(16);
        return u.token;
    }

    /** What a login answers for the user (LoginData/RegisterData): token, user and account figures. */
    public JSONObject loginData(User u) {
        JSONObject user = new JSONObject(true);
        user.put("userid", u.userid);
        user.put("loginname", u.loginname);
        user.put("nickname", u.nickname);
        user.put("img_path", u.headImg);
        user.put("headimgurl", u.headImg);
        user.put("account_type", u.accoutType);
        user.put("type", u.wechatOpenid != null ? "1" : "0");
        user.put("encry", "");
        user.put("create_time", u.createTime);
        user.put("reg_date", u.regDate);
        user.put("exp_date", u.expireDate);
        user.put("deviceID", u.deviceID);
        user.put("pushID", u.pushID);
        user.put("coupons", u.coupons);
        user.put("init_coupons", u.initCoupons);
        JSONObject d = new JSONObject(true);
        d.put("user", user);
        d.put("token", u.token);
        // The reading calendar parses registDate as yyyyMMdd.
        d.put("registDate", u.regDate.replace("-", ""));
        d.put("readCount", statesOf(u.userid).size());
        d.put("haveTx", u.haveTx);
        return d;
    }

    /** Sets the user's interests (txtwo ids) and marks the taxonomy as chosen. */
    public void setInterests(User u, List<String> txtwoIds) {
        u.interests.clear();
        for (String id : txtwoIds) if (txtwo(id) != null && !u.interests.contains(id)) u.interests.add(id);
        u.haveTx = 1;
    }

    public void couponLog(User u, String title, int count) {
        JSONObject e = new JSONObject(true);
        e.put("title", title);
        e.put("count", count);
        e.put("time", now("yyyy-MM-dd HH:mm"));
        u.couponLog.add(0, e);
    }

    public String randomDigits(int n) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < n; i++) b.append(random.nextInt(10));
        return b.toString();
    }

    public String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    // ---- taxonomy ----

    public JSONObject txtwo(String txtwoId) {
        for (int i = 0; i < taxonomy.size(); i++) {
            for (JSONObject two : list(taxonomy.getJSONObject(i), "txTwo")) {
                if (two.getString("txtwoId").equals(txtwoId)) return two;
            }
        }
        return null;
    }

    public String txtwoName(String txtwoId) {
        JSONObject t = txtwo(txtwoId);
        return t == null ? "" : t.getString("txtwoName");
    }

    public List<JSONObject> booksOfTxtwo(String txtwoId) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : books.values()) if (txtwoId.equals(b.getString("txtwo"))) out.add(b);
        return out;
    }

    // ---- user x book ----

    public BookState state(String userid, String bookid) {
        String key = userid + "/" + bookid;
        BookState s = bookStates.get(key);
        if (s == null) {
            s = new BookState();
            s.userid = userid;
            s.bookid = bookid;
            bookStates.put(key, s);
        }
        return s;
    }

    /** The state if there is one (no new entry). */
    public BookState stateIfAny(String userid, String bookid) {
        return bookStates.get(userid + "/" + bookid);
    }

    public List<BookState> statesOf(String userid) {
        List<BookState> out = new ArrayList<>();
        for (BookState s : bookStates.values()) if (s.userid.equals(userid)) out.add(s);
        return out;
    }

    /** Book status for a user, as the skill pages index it. */
    public static final int UNREAD = 3, READ = 0, OBTAINED = 1, MASTER = 2;

    /**
     * MASTER with an "apply" note (chapterid -1), OBTAINED with a book note (chapterid 0), READ
     * once opened or read, else UNREAD.
     */
    public int bookStatus(String userid, String bookid) {
        boolean obtained = false;
        for (Note n : notes.values()) {
            if (!n.userid.equals(userid) || !n.bookid.equals(bookid)) continue;
            if ("-1".equals(n.chapterid)) return MASTER;
            if ("0".equals(n.chapterid)) obtained = true;
        }
        if (obtained) return OBTAINED;
        BookState st = stateIfAny(userid, bookid);
        return st != null && (st.opened || st.progress > 0 || !st.readDates.isEmpty()) ? READ : UNREAD;
    }

    /** When the book came out: pubDaysAgo days before the store was made. */
    public long pubTime(JSONObject book) {
        return created - book.getIntValue("pubDaysAgo") * 86400000L;
    }

    public boolean isFree(JSONObject book) {
        return "1".equals(book.getString("free"));
    }

    // ---- notes, materials, comments, interactions ----

    public Note addNote(String userid, String bookid, String chapterid, String mark, String note) {
        Note n = new Note();
        n.noteid = String.valueOf(nextNoteid++);
        n.userid = userid;
        n.bookid = bookid;
        n.chapterid = chapterid == null ? "0" : chapterid;
        n.mark = mark == null ? "" : mark;
        n.note = note == null ? "" : note;
        n.time = tick();
        n.edittime = now("yyyy-MM-dd HH:mm");
        notes.put(n.noteid, n);
        return n;
    }

    public List<Note> notesOf(String userid, String bookid) {
        List<Note> out = new ArrayList<>();
        for (Note n : notes.values()) {
            if (n.userid.equals(userid) && (bookid == null || n.bookid.equals(bookid))) out.add(n);
        }
        return out;
    }

    public Material addMaterial(String userid, String bookid, String chapterid, String noteid, String type,
                                String mark, String note) {
        Material m = new Material();
        m.materialid = nextMaterialid++;
        m.userid = userid;
        m.bookid = bookid;
        m.chapterid = chapterid;
        m.noteid = noteid;
        m.type = type;
        m.mark = mark == null ? "" : mark;
        m.note = note == null ? "" : note;
        m.time = tick();
        materials.put(m.materialid, m);
        return m;
    }

    public Comment addComment(String target, String targetId, int parentId, String userid, String content) {
        Comment c = new Comment();
        c.commentid = nextCommentid++;
        c.target = target;
        c.targetId = targetId;
        c.parentId = parentId;
        c.userid = userid;
        c.content = content == null ? "" : content;
        c.time = tick();
        comments.put(c.commentid, c);
        return c;
    }

    public Likes lkLikes(String lkid) {
        Likes l = lkLikes.get(lkid);
        if (l == null) {
            l = new Likes();
            lkLikes.put(lkid, l);
        }
        return l;
    }

    /** Records an interaction for touserid unless the user acts on their own thing. */
    public Interaction interact(String area, int type, String touserid, String fromuserid, String targetId,
                                String commentid, String content, String words) {
        if (touserid == null || touserid.equals(fromuserid)) return null;
        Interaction i = new Interaction();
        i.id = nextInteractionid++;
        i.area = area;
        i.type = type;
        i.touserid = touserid;
        i.fromuserid = fromuserid;
        i.targetId = targetId;
        i.commentid = commentid == null ? "" : commentid;
        i.content = content == null ? "" : content;
        i.words = words;
        i.time = tick();
        interactions.add(i);
        return i;
    }

    /** A placeholder picture the server serves. */
    public String img(String name) {
        return imgRoot + "/" + name + ".png";
    }

    private long lastTick;

    /** The time of an event: the clock in ms, but always later than the last event's. */
    public long tick() {
        lastTick = Math.max(System.currentTimeMillis(), lastTick + 1);
        return lastTick;
    }

    // ---- dates ----

    public static String now(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    public static String day(int offsetDays, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(System.currentTimeMillis() + offsetDays * 86400000L));
    }

    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(time));
    }
}
