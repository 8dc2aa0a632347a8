// Stand-in for the app's backend (not to be had): a test-scope stub server, not part of the app.
package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A stand-in for the app's backend, which can't be had: a small HTTP server on loopback that speaks
 * the app's protocol and does the real work on an in-memory {@link Store} seeded from
 * stub-data.json.
 *
 * Protocol: POST {base}?q=&lt;api&gt;&amp;t=A&amp;p=2.0&amp;v=&lt;ver&gt;, body "data=&lt;JSON&gt;" (not URL-encoded);
 * answer {"ret":"0000","api":q,"data":{"code":"0000","desc":"",...}}. A missing or unknown token on
 * an API that needs a user answers code "9998"; an unknown api answers HTTP 404.
 *
 * Alone: see stubs/server/README.md (java ... stub.server.StubServer [port], default 8089).
 */
public class StubServer {

    public static final String NO_USER = "9998";

    private final HttpServer http;
    private final ExecutorService pool;
    private final Store store;
    private final Map<String, Api> apis = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private final List<Received> received = new ArrayList<>();

    /** One request as it reached the server: its URL query and raw body. */
    public static final class Received {
        public String api, query, body;
        public JSONObject params;
    }

    private StubServer(HttpServer http, Store store) {
        this.http = http;
        this.store = store;
        this.pool = Executors.newFixedThreadPool(4);
        table();
    }

    /** The one table of APIs: open(...) accepts calls without a user, user(...) needs a valid token. */
    private void table() {
        // start, push, tracking
        open("start", StartApis::start);
        open("record", StartApis::record);
        open("updateHuaweiAppToken", StartApis::updateHuaweiAppToken);
        // account (ApiClient2)
        open("login", AccountApis::login);
        open("simagecode", AccountApis::simagecode);
        open("sendsms", AccountApis::sendsms);
        open("register", AccountApis::register);
        open("verifysmscode", AccountApis::verifysmscode);
        open("resetpwd", AccountApis::resetpwd);
        open("wechattoken", AccountApis::wechattoken);
        // interests
        open("txList", AccountApis::txList);
        user("addUserInterestTxtwo", AccountApis::addUserInterestTxtwo);
        // home tabs, search, skill pages, reading calendar
        user("txMainList", HomeApis::txMainList);
        user("txWeeklyNewBookNoticeNumber", HomeApis::txWeeklyNewBookNoticeNumber);
        user("weeklyNewBooks", HomeApis::weeklyNewBooks);
        user("searchBookList", HomeApis::searchBookList);
        user("txUserTxtwoMain", HomeApis::txUserTxtwoMain);
        user("txUserTxtwoNote", HomeApis::txUserTxtwoNote);
        user("txUserTxtwoCollect", HomeApis::txUserTxtwoCollect);
        user("daily", HomeApis::daily);
        // book detail and sharing
        user("bookdetail", BookApis::bookdetail);
        user("receiveConfirm", BookApis::receiveConfirm);
        user("receive", BookApis::receive);
        user("collect", BookApis::collect);
        user("cancelcollect", BookApis::cancelcollect);
        user("shareinfo", BookApis::shareinfo);
        user("shareApp", BookApis::shareApp);
        // reader
        user("openBook", ReaderApis::openBook);
        user("chapter", ReaderApis::chapter);
        user("togetherMark", ReaderApis::togetherMark);
        user("mynote", ReaderApis::mynote);
        user("addnote", ReaderApis::addnote);
        user("addbookprogress", ReaderApis::addbookprogress);
        user("addchapterprogress", ReaderApis::addchapterprogress);
        user("noteShareInfo", ReaderApis::noteShareInfo);
        // materials
        user("materialList", MaterialApis::materialList);
        user("myMaterial", MaterialApis::myMaterial);
        user("myCollectMaterialList", MaterialApis::myCollectMaterialList);
        user("materialListByBook", MaterialApis::materialListByBook);
        user("materialSameBook", MaterialApis::materialSameBook);
        user("materialDetail", MaterialApis::materialDetail);
        user("materialOper", MaterialApis::materialOper);
        user("materialShareInfo", MaterialApis::materialShareInfo);
        user("addMaterialShareRecord", MaterialApis::addMaterialShareRecord);
        user("addMaterial", MaterialApis::addMaterial);
        user("haveSentMaterial", MaterialApis::haveSentMaterial);
        user("myNoteToMaterial", MaterialApis::myNoteToMaterial);
        user("materialCommentList", CommentApis::materialCommentList);
        user("materialSecondCommentList", CommentApis::materialSecondCommentList);
        user("addMaterialComment", CommentApis::addMaterialComment);
        user("addMaterialSecondComment", CommentApis::addMaterialSecondComment);
        user("addMaterialCommentZan", CommentApis::addMaterialCommentZan);
        // knowledge cards
        user("lkList", KnowledgeApis::lkList);
        user("lkDetail", KnowledgeApis::lkDetail);
        user("lkOper", KnowledgeApis::lkOper);
        user("lkPushSwitch", KnowledgeApis::lkPushSwitch);
        user("lkShareInfo", KnowledgeApis::lkShareInfo);
        user("addLKShareRecord", KnowledgeApis::addLKShareRecord);
        user("lkCommentList", CommentApis::lkCommentList);
        user("lkSecondCommentList", CommentApis::lkSecondCommentList);
        user("addLKComment", CommentApis::addLKComment);
        user("addLKSecondComment", CommentApis::addLKSecondComment);
        user("addLKCommentZan", CommentApis::addLKCommentZan);
        // interactions
        user("newInteraction", InteractionApis::newInteraction);
        user("lkInteraction", InteractionApis::lkInteraction);
        user("lkInteractionList", InteractionApis::lkInteractionList);
        user("materialInteraction", InteractionApis::materialInteraction);
        user("materialInteractionList", InteractionApis::materialInteractionList);
        // mine
        user("myMain", MineApis::myMain);
        user("myCollectLKList", MineApis::myCollectLKList);
        user("myFreeBookList", MineApis::myFreeBookList);
        user("coupondetail", MineApis::coupondetail);
        user("exCoupon", MineApis::exCoupon);
        user("checkf", MineApis::checkf);
        user("order", MineApis::order);
        open("article", MineApis::article);
        user("myBookToShare", MineApis::myBookToShare);
        user("myNoteList", MineApis::myNoteList);
        user("myBookList", MineApis::myBookList);
        user("myCollectBookList", MineApis::myCollectBookList);
    }

    private void open(String name, Api api) {
        apis.put(name, api);
        open.add(name);
    }

    private void user(String name, Api api) {
        apis.put(name, api);
    }

    /** Starts on the given port (0 = a free one), bound to loopback. */
    public static StubServer start(int port) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
            String root = "http://localhost:" + http.getAddress().getPort();
            StubServer server = new StubServer(http, Store.seeded(root + "/img"));
            http.createContext("/", server::exchange);
            http.setExecutor(server.pool);
            http.start();
            server.store.baseUrl = server.baseUrl();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stub server can't listen on " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://localhost:" + port() + "/api";
    }

    public Store store() {
        return store;
    }

    /** The requests received so far (the last 200), oldest first. */
    public List<Received> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The last request received for this api, or null. */
    public Received last(String api) {
        List<Received> all = received();
        for (int i = all.size() - 1; i >= 0; i--) if (api.equals(all.get(i).api)) return all.get(i);
        return null;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.endsWith("/imagecode")) {
                imageCode(ex);
                return;
            }
            if (path.startsWith("/img/")) {
                picture(ex, path.substring(5));
                return;
            }
            String q = query(ex.getRequestURI().getRawQuery(), "q");
            Received r = new Received();
            r.api = q;
            r.query = ex.getRequestURI().getRawQuery();
            r.body = read(ex.getRequestBody());
            synchronized (received) {
                received.add(r);
                if (received.size() > 200) received.remove(0);
            }
            Api api = q == null ? null : apis.get(q);
            if (api == null) {
                log("unknown api " + q);
                reply(ex, 404, "unknown api: " + q);
                return;
            }
            JSONObject params = body(r.body);
            r.params = params;
            String answer;
            synchronized (store) {
                Call call = new Call(params, store);
                call.user = store.userByToken(call.s("token"));
                if (call.user == null && !open.contains(q)) {
                    call.code(NO_USER, "登录已失效，请重新登录");
                } else {
                    api.handle(call);
                }
                JSONObject envelope = new JSONObject(true);
                envelope.put("ret", "0000");
                envelope.put("api", q);
                envelope.put("data", call.data);
                answer = JSON.toJSONString(envelope, SerializerFeature.DisableCircularReferenceDetect);
                log(q + " " + params.getString("userid") + " -> " + call.data.getString("code"));
            }
            reply(ex, 200, answer);
        } catch (Throwable t) {
            t.printStackTrace();
            reply(ex, 500, String.valueOf(t));
        }
    }

    /** GET imagecode?ukey=: the image code of that key drawn into a small PNG. */
    private void imageCode(HttpExchange ex) throws IOException {
        String code;
        synchronized (store) {
            code = store.imageCodes.get(query(ex.getRequestURI().getRawQuery(), "ukey"));
        }
        if (code == null) {
            reply(ex, 404, "no such image code");
            return;
        }
        png(ex, 80, 30, java.awt.Color.WHITE, code);
    }

    /** GET img/<name>.png: a plain placeholder picture in a colour of its name (seed images). */
    private void picture(HttpExchange ex, String name) throws IOException {
        log("img " + name);
        png(ex, 120, 160, new java.awt.Color(0x808080 | (name.hashCode() & 0x7f7f7f)), null);
    }

    private static void png(HttpExchange ex, int w, int h, java.awt.Color bg, String text) throws IOException {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(w, h,
                java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(bg);
        g.fillRect(0, 0, w, h);
        if (text != null) {
            g.setColor(java.awt.Color.DARK_GRAY);
            g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.BOLD, 20));
            g.drawString(text, 14, 22);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", png);
        byte[] bytes = png.toByteArray();
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The body is "data=" followed by JSON that is not URL-encoded; URL-decoding is only a fallback. */
    static JSONObject body(String text) throws IOException {
        String raw = text.trim();
        String json = raw.startsWith("data=") ? raw.substring(5) : raw;
        if (json.isEmpty()) return new JSONObject();
        try {
            return JSON.parseObject(json);
        } catch (RuntimeException e) {
            String decoded = URLDecoder.decode(raw, "UTF-8");
            if (decoded.startsWith("data=")) decoded = decoded.substring(5);
            JSONObject o = JSON.parseObject(decoded);
            return o == null ? new JSONObject() : o;
        }
    }

    static String read(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
        return new String(buf.toByteArray(), StandardCharsets.UTF_8);
    }

    static String query(String rawQuery, String key) throws IOException {
        if (rawQuery == null) return null;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(key)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    private static void reply(HttpExchange ex, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static void log(String line) {
        System.out.println("[stub-server] " + line);
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.awt.headless", "true");
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        StubServer server = start(port);
        System.out.println("stub server listening on " + server.baseUrl());
        Thread.currentThread().join();
    }
}
