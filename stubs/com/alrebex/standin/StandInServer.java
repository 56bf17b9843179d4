package com.alrebex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend server and its Aliyun OSS bucket, which can't be had here. One
 * in-process HTTP server on 127.0.0.1 answers the backend's paths (/roomacceptance/mobile/...,
 * /roomacceptance/household/..., /roomacceptance/pubposition/...) from its own made-up data
 * (data.json beside this class) plus whatever the app uploads, and answers every other path as
 * the OSS service (/bucket/key). Accounts, sessions, captcha and tokens live in its own state.
 *
 * Use: StandInServer s = StandInServer.start(); s.url(); s.stop(); or startAndPoint(), which also
 * sets the system property roomacceptance.server to s.url() for the okhttputils stand-in.
 */
public class StandInServer {
    public static final String PROPERTY = "roomacceptance.server";
    static final String PREFIX = "/roomacceptance";
    /** Failed logins of one login name after which the captcha is demanded. */
    static final int MAX_FAILS = 3;
    /** A session unused this long has expired. */
    static final long SESSION_TTL_MS = 12L * 3600 * 1000;

    /** Thrown by a handler for a logical failure: HTTP 200 with success false. */
    static final class ApiError extends Exception {
        private static final long serialVersionUID = 1L;
        final int code;
        final JsonElement data;

        ApiError(int code, String message) {
            this(code, message, null);
        }

        ApiError(int code, String message, JsonElement data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    static final class Reply {
        final int status;
        final byte[] body;
        final Map<String, String> headers = new LinkedHashMap<>();

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.body = body;
            if (contentType != null) headers.put("Content-Type", contentType);
        }

        static Reply text(int status, String contentType, String text) {
            return new Reply(status, contentType + ";charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    static final class Session {
        final String token, jsessionId, userId, imei;
        long lastSeen = now();

        Session(String token, String jsessionId, String userId, String imei) {
            this.token = token;
            this.jsessionId = jsessionId;
            this.userId = userId;
            this.imei = imei;
        }
    }

    interface Handler {
        JsonElement handle(JsonObject body, Session session, HttpExchange ex) throws Exception;
    }

    final JsonObject data;
    final Backend backend;
    final OssStore oss;
    private final HttpServer server;
    private final ExecutorService pool;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, Handler> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Set<String> displaced = new HashSet<>();
    private final Map<String, Integer> failures = new HashMap<>();
    /** captcha code by JSESSIONID and by login name (the app sends both the cookie and the name). */
    private final Map<String, String> captchaBySession = new HashMap<>(), captchaByLogin = new HashMap<>();
    private String pendingCookie, pendingMessage;

    private StandInServer(int port) throws IOException {
        try (InputStream in = StandInServer.class.getResourceAsStream("data.json")) {
            if (in == null) throw new IOException("data.json of the stand-in is not on the class path");
            data = new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        JsonObject o = data.getAsJsonObject("oss");
        oss = new OssStore(str(o, "bunket"), str(o, "sapBunket"));
        backend = new Backend(data, oss);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::exchange);
        routes();
    }

    /** Starts on a free loopback port. */
    public static StandInServer start() throws IOException {
        return start(0);
    }

    public static StandInServer start(int port) throws IOException {
        StandInServer s = new StandInServer(port);
        s.server.start();
        return s;
    }

    /** Starts on a free port and points the app's hosts at it (system property roomacceptance.server). */
    public static StandInServer startAndPoint() throws IOException {
        StandInServer s = start();
        System.setProperty(PROPERTY, s.url());
        return s;
    }

    /** http://127.0.0.1:PORT (no trailing slash). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
        if (url().equals(System.getProperty(PROPERTY))) System.clearProperty(PROPERTY);
    }

    private void routes() {
        open.add("/mobile/muser/login.do");
        open.add("/mobile/appUpdate/checkUpdate.do");
        routes.put("/mobile/muser/login.do", (b, s, ex) -> login(b, ex));
        routes.put("/mobile/muser/logout.do", (b, s, ex) -> logout(s));
        routes.put("/mobile/muser/changepswd.do", (b, s, ex) -> changePassword(b, s));
        routes.put("/mobile/mresource/list.do", (b, s, ex) -> user(s.userId).get("permissions"));
        routes.put("/mobile/appUpdate/checkUpdate.do", (b, s, ex) -> checkUpdate(b));
        routes.put("/mobile/appfeedback/add.do", (b, s, ex) -> backend.feedback(b, s.userId));
        routes.put("/mobile/oss/getStsToken.do", (b, s, ex) -> stsToken());
        for (String m : new String[]{"rc", "hh", "pp"}) {
            String p = "rc".equals(m) ? "/mobile" : "hh".equals(m) ? "/household/mobile" : "/pubposition/mobile";
            if (!"pp".equals(m)) routes.put(p + "/syncdata/syncbatch.do", (b, s, ex) -> backend.syncBatch(m, s.userId));
            routes.put(p + "/syncdata/syncproject.do", (b, s, ex) -> backend.syncProject(m, s.userId));
            routes.put(p + "/syncdata/syncbuilding.do", (b, s, ex) -> backend.syncBuilding(m, s.userId, param(b)));
            if (!"pp".equals(m)) routes.put(p + "/syncdata/checkData.do", (b, s, ex) -> backend.checkData(m, b));
            routes.put(p + "/checkitemdesc/getCheckItemDescHots.do", (b, s, ex) -> backend.hots(m));
            routes.put(p + "/checkproblem/getproblems.do", (b, s, ex) -> backend.problems(m, param(b)));
            routes.put(p + "/checkproblem/getroomdeliverys.do", (b, s, ex) -> backend.deliveries(m, param(b)));
        }
        routes.put("/mobile/syncdata/uploaddata.do", (b, s, ex) -> backend.upload("rc", b.getAsJsonObject("postData")));
        routes.put("/household/mobile/syncdata/hhuploaddata.do", (b, s, ex) -> backend.upload("hh", b.getAsJsonObject("postData")));
        routes.put("/pubposition/mobile/syncdata/ppuploaddata.do", (b, s, ex) -> backend.upload("pp", b.getAsJsonObject("postData")));
        routes.put("/mobile/raimg/uploaddata.do", (b, s, ex) -> backend.roomImages("rc", b, "roomAcceptanceImgs"));
        routes.put("/household/mobile/hhimg/uploaddata.do", (b, s, ex) -> backend.roomImages("hh", b, "householdAacceptanceImgs"));
        routes.put("/mobile/roomDelivery/bak.do", (b, s, ex) -> backend.backup(b, s.userId));
        routes.put("/mobile/syncdata/getRoomStatusStat.do", (b, s, ex) -> backend.stat("status", s.userId, param(b)));
        routes.put("/mobile/syncdata/getRoomAcceptKeyStat.do", (b, s, ex) -> backend.stat("acceptKey", s.userId, param(b)));
        routes.put("/mobile/syncdata/getCheckItemProblemStat.do", (b, s, ex) -> backend.stat("checkItem", s.userId, param(b)));
    }

    private void exchange(HttpExchange ex) throws IOException {
        Reply r;
        try {
            byte[] body = readAll(ex.getRequestBody());
            String path = ex.getRequestURI().getPath();
            if (!path.startsWith(PREFIX + "/")) r = oss.handle(ex, body);
            else r = backend(ex, path.substring(PREFIX.length()), new String(body, StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            r = Reply.text(500, "text/plain", "stand-in error: " + e);
        }
        for (Map.Entry<String, String> h : r.headers.entrySet()) ex.getResponseHeaders().add(h.getKey(), h.getValue());
        ex.sendResponseHeaders(r.status, r.body == null || r.body.length == 0 ? -1 : r.body.length);
        if (r.body != null && r.body.length > 0) try (OutputStream out = ex.getResponseBody()) {
            out.write(r.body);
        }
        ex.close();
    }

    private synchronized Reply backend(HttpExchange ex, String path, String text) throws Exception {
        if ("GET".equals(ex.getRequestMethod())) {
            if (path.equals("/mobile/muser/valicode.do")) return captcha(ex);
            if (path.equals("/mobile/checkitem/list.do")) return Reply.text(200, "text/html", backend.checkGuide());
            if (path.startsWith("/files/")) {
                String[] bk = URLDecoder.decode(path.substring(7), "UTF-8").split("/", 2);
                OssStore.Obj o = bk.length == 2 ? oss.get(bk[0], bk[1]) : null;
                return o == null ? Reply.text(404, "text/plain", "not found") : new Reply(200, o.contentType, o.data);
            }
        }
        Handler h = routes.get(path);
        if (h == null) return Reply.text(404, "text/plain", "no such endpoint: " + path);
        JsonObject result = new JsonObject();
        pendingCookie = null;
        pendingMessage = null;
        try {
            JsonElement parsed = text.trim().isEmpty() ? new JsonObject() : new JsonParser().parse(text);
            JsonObject body = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            Session s = open.contains(path) ? null : session(body);
            JsonElement d = h.handle(body, s, ex);
            result.addProperty("success", true);
            result.addProperty("message", pendingMessage != null ? pendingMessage : "操作成功");
            if (d != null) result.add("data", d);
        } catch (ApiError e) {
            result.addProperty("success", false);
            result.addProperty("message", e.getMessage());
            result.addProperty("errCode", e.code);
            if (e.data != null) result.add("data", e.data);
        } catch (RuntimeException e) {
            e.printStackTrace();
            result.addProperty("success", false);
            result.addProperty("message", "请求数据有误：" + e.getMessage());
            result.addProperty("errCode", 200000);
        }
        Reply r = Reply.text(200, "application/json", result.toString());
        if (pendingCookie != null) r.headers.put("Set-Cookie", "JSESSIONID=" + pendingCookie + "; Path=" + PREFIX);
        return r;
    }

    // ---- accounts ----

    private Session session(JsonObject body) throws ApiError {
        JsonObject info = body.has("info") && body.get("info").isJsonObject() ? body.getAsJsonObject("info") : new JsonObject();
        String token = str(info, "token");
        if (token.isEmpty()) throw new ApiError(100007, "缺少登录凭证，请重新登录");
        versionCheck(info);
        if (displaced.contains(token)) throw new ApiError(100009, "您的账号已在其他设备登录，当前设备已离线");
        Session s = sessions.get(token);
        if (s == null) throw new ApiError(100003, "登录已失效，请重新登录");
        if (now() - s.lastSeen > SESSION_TTL_MS) {
            sessions.remove(token);
            throw new ApiError(100003, "登录已过期，请重新登录");
        }
        s.lastSeen = now();
        return s;
    }

    private void versionCheck(JsonObject info) throws ApiError {
        String v = str(info, "appVersion");
        String min = str(data.getAsJsonObject("version"), "minVersion");
        if (!v.isEmpty() && compareVersion(v, min) < 0)
            throw new ApiError(100006, "当前版本过低（" + v + "），请升级到 " + min + " 或以上版本");
    }

    JsonObject user(String id) {
        for (JsonElement u : data.getAsJsonArray("users"))
            if (id.equals(str(u.getAsJsonObject(), "id"))) return u.getAsJsonObject();
        return null;
    }

    private JsonObject userByLogin(String loginName) {
        for (JsonElement u : data.getAsJsonArray("users"))
            if (loginName.equals(str(u.getAsJsonObject(), "loginName"))) return u.getAsJsonObject();
        return null;
    }

    private JsonElement login(JsonObject body, HttpExchange ex) throws ApiError {
        JsonObject pd = obj(body, "postData");
        JsonObject info = obj(body, "info");
        String name = str(pd, "loginName").trim(), code = str(pd, "validCode").trim();
        if (name.isEmpty()) throw new ApiError(100002, "请输入用户名");
        int fails = failures.getOrDefault(name, 0);
        if (fails >= MAX_FAILS) {
            if (code.isEmpty()) throw new ApiError(100004, "请输入验证码");
            String expected = null;
            for (String c : cookies(ex)) if (expected == null) expected = captchaBySession.remove(c);
            String byName = captchaByLogin.remove(name);
            if (expected == null) expected = byName;
            if (expected == null || !expected.equalsIgnoreCase(code)) throw new ApiError(100005, "验证码错误，请重新输入");
        }
        JsonObject u = userByLogin(name);
        if (u == null || !str(u, "password").equals(str(pd, "password"))) {
            failures.put(name, ++fails);
            if (fails >= MAX_FAILS) throw new ApiError(100004, "用户名或密码错误，请输入验证码后重试");
            throw new ApiError(100001, "用户名或密码错误");
        }
        versionCheck(info);
        String userId = str(u, "id"), imei = str(info, "imei");
        Session live = null;
        for (Session s : sessions.values())
            if (s.userId.equals(userId) && now() - s.lastSeen <= SESSION_TTL_MS) live = s;
        if (live != null && !live.imei.equals(imei) && !"1".equals(str(pd, "forceLoginFlag")))
            throw new ApiError(100008, "该账号已在其他设备登录，是否强制登录？");
        failures.remove(name);
        for (Session s : new ArrayList<>(sessions.values()))
            if (s.userId.equals(userId)) {
                sessions.remove(s.token);
                if (!s.imei.equals(imei)) displaced.add(s.token);
            }
        Session s = new Session(UUID.randomUUID().toString().replace("-", ""), newSessionId(), userId, imei);
        sessions.put(s.token, s);
        pendingCookie = s.jsessionId;
        JsonObject user = new JsonObject();
        for (String k : new String[]{"id", "name", "mobile", "phone"}) user.addProperty(k, str(u, k));
        user.add("flag", u.get("flag"));
        JsonObject d = new JsonObject();
        d.addProperty("token", s.token);
        d.addProperty("needChangePswd", u.get("needChangePswd").getAsBoolean());
        d.add("user", user);
        return d;
    }

    private JsonElement logout(Session s) {
        sessions.remove(s.token);
        return null;
    }

    private JsonElement changePassword(JsonObject body, Session s) throws ApiError {
        JsonObject pd = obj(body, "postData");
        JsonObject u = user(s.userId);
        String oldP = str(pd, "oldPassword"), newP = str(pd, "newPassword");
        if (!str(u, "password").equals(oldP)) throw new ApiError(100010, "原密码错误");
        if (!newP.equals(str(pd, "repeatPassword"))) throw new ApiError(100011, "两次输入的新密码不一致");
        if (!newP.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]{6,20}$"))
            throw new ApiError(100012, "新密码须为6-20位字母和数字的组合");
        if (newP.equals(oldP)) throw new ApiError(100013, "新密码不能与原密码相同");
        u.addProperty("password", newP);
        u.addProperty("needChangePswd", false);
        sessions.values().removeIf(x -> x.userId.equals(s.userId));
        pendingMessage = "密码修改成功，请重新登录";
        return null;
    }

    private Reply captcha(HttpExchange ex) throws IOException {
        String q = ex.getRequestURI().getRawQuery(), name = "";
        if (q != null) for (String kv : q.split("&"))
            if (kv.startsWith("loginName=")) name = URLDecoder.decode(kv.substring(10), "UTF-8");
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) code.append(random.nextInt(10));
        String sid = newSessionId();
        captchaBySession.put(sid, code.toString());
        captchaByLogin.put(name.trim(), code.toString());
        Reply r = new Reply(200, "image/png", Png.captcha(code.toString(), random));
        r.headers.put("Set-Cookie", "JSESSIONID=" + sid + "; Path=" + PREFIX);
        r.headers.put("Cache-Control", "no-store");
        return r;
    }

    /** The code of the last captcha drawn for a login name (for tests; the app reads the image). */
    public synchronized String captchaCode(String loginName) {
        return captchaByLogin.get(loginName);
    }

    /** For tests: the latest version the update check offers (updateType "S" forced, "G" optional). */
    public synchronized void setLatestVersion(int apkcode, String apkVersion, String updateType) {
        JsonObject v = data.getAsJsonObject("version");
        v.addProperty("apkcode", apkcode);
        v.addProperty("apkVersion", apkVersion);
        v.addProperty("updateType", updateType);
    }

    /** For tests: whether the session of this token is still known. */
    public synchronized boolean hasSession(String token) {
        return sessions.containsKey(token);
    }

    private JsonElement checkUpdate(JsonObject body) {
        JsonObject pd = obj(body, "postData"), v = data.getAsJsonObject("version");
        int app = pd.has("apkcode") ? pd.get("apkcode").getAsInt() : 0;
        int latest = v.get("apkcode").getAsInt();
        JsonObject d = new JsonObject();
        d.addProperty("updateType", app >= latest ? "N" : app < v.get("minApkcode").getAsInt() ? "S" : str(v, "updateType"));
        d.addProperty("apkVersion", str(v, "apkVersion"));
        d.addProperty("apkName", str(v, "apkName"));
        d.addProperty("apkDesc", str(v, "apkDesc"));
        d.addProperty("apkDownLoad", "https://inspection.example" + PREFIX + "/files/apk/" + str(v, "apkName") + "_" + str(v, "apkVersion") + ".apk");
        d.add("deleteDb", v.get("deleteDb"));
        return d;
    }

    /** The credential last handed out and when it expires: handed out again until then. */
    private String[] sts;
    private long stsExpires;

    private synchronized JsonElement stsToken() {
        if (sts == null || System.currentTimeMillis() > stsExpires - 60 * 1000L) {
            sts = oss.issue();
            stsExpires = System.currentTimeMillis() + 3600 * 1000L;
        }
        JsonObject cr = new JsonObject();
        cr.addProperty("accessKeyId", sts[0]);
        cr.addProperty("accessKeySecret", sts[1]);
        cr.addProperty("securityToken", sts[2]);
        cr.addProperty("expiration", Backend.format(new Date(stsExpires)));
        JsonObject d = new JsonObject();
        d.add("credentials", cr);
        d.addProperty("endpoint", url());
        JsonObject o = data.getAsJsonObject("oss");
        d.addProperty("bunket", str(o, "bunket"));
        d.addProperty("sapBunket", str(o, "sapBunket"));
        return d;
    }

    // ---- helpers ----

    private String newSessionId() {
        return UUID.randomUUID().toString().replace("-", "").toUpperCase();
    }

    /** Every JSESSIONID value the request carries (the app may send its own and the cookie jar's). */
    private static List<String> cookies(HttpExchange ex) {
        List<String> out = new ArrayList<>();
        List<String> hs = ex.getRequestHeaders().get("Cookie");
        if (hs != null) for (String h : hs)
            for (String part : h.split(";")) {
                String p = part.trim();
                if (p.startsWith("JSESSIONID=")) out.add(p.substring(11));
            }
        return out;
    }

    static JsonObject obj(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : new JsonObject();
    }

    static JsonObject param(JsonObject body) {
        return obj(body, "param");
    }

    static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return "";
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int compareVersion(String a, String b) {
        String[] x = a.replaceAll("[^0-9.]", "").split("\\."), y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) return Integer.compare(p, q);
        }
        return 0;
    }

    static long now() {
        return new Date().getTime();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static JsonArray array(JsonObject o, String key) {
        return o != null && o.has(key) && o.get(key).isJsonArray() ? o.getAsJsonArray(key) : new JsonArray();
    }
}
