/*
 * Stand-in for the app's police-affairs backend server, which cannot be had. A small HTTP server on
 * loopback that serves every path of PoliceAffairRequestDataType with in-memory state seeded from
 * seed.json beside this class: POST /service/<module>/<operation>/0 with the JSON body that
 * PoliceAffairServiceMediatorAPI builds (upload: multipart part "uploadfile"); the answer is HTTP 200
 * with header resultCode ("0" or the business error code) and body {"result": ..., "message": ...}.
 * GET serves uploaded files and the news and guide pages by the addresses it hands out.
 * SMS codes are not sent anywhere: they are printed on the console (and returned as the result).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

public class StubServer {

    static final String TOKEN_INVALID = "15030003";
    static final String FAILED = "1";

    private final HttpServer server;
    private final JsonObject seed;
    private final List<JsonObject> users = new ArrayList<>();
    private final List<JsonObject> businesses = new ArrayList<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> lastSms = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int nextUserId;
    private long nextYwbId;
    private String host;

    /** A business error: answered with HTTP 200, header resultCode = code and the message. */
    static class Fail extends RuntimeException {
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private StubServer(int port) throws IOException {
        InputStream in = StubServer.class.getResourceAsStream("seed.json");
        if (in == null) in = Files.newInputStream(Paths.get("stubs/server/resources/stubserver/seed.json"));
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(reader).getAsJsonObject();
        }
        for (JsonElement e : seed.getAsJsonArray("users")) {
            users.add(e.getAsJsonObject());
            nextUserId = Math.max(nextUserId, e.getAsJsonObject().get("userId").getAsInt() + 1);
        }
        for (JsonElement e : seed.getAsJsonArray("businesses")) {
            JsonObject b = e.getAsJsonObject();
            if (!b.has("replies")) b.add("replies", new JsonArray());
            businesses.add(b);
            nextYwbId = Math.max(nextYwbId, b.get("ywbId").getAsLong() + 1);
        }
        files.put("app-" + s(seed.getAsJsonObject("version"), "versionName") + ".apk",
                "stand-in installation package".getBytes(StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts the server on 127.0.0.1; port 0 takes a free port. */
    public static StubServer start(int port) {
        try {
            StubServer stub = new StubServer(port);
            stub.server.start();
            return stub;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last SMS code sent to this mobile (also printed on the console). */
    public synchronized String lastSmsCode(String mobile) {
        return lastSms.get(mobile);
    }

    public static void main(String[] args) {
        StubServer stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8686);
        System.out.println("Stand-in server listening on http://127.0.0.1:" + stub.port());
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        host = ex.getRequestHeaders().getFirst("Host");
        if (host == null) host = "127.0.0.1:" + port();
        String path = ex.getRequestURI().getPath();
        byte[] body = ex.getRequestBody().readAllBytes();
        if ("GET".equals(ex.getRequestMethod())) {
            serveGet(ex, path);
            return;
        }
        String op = path.matches("/service/\\w+/\\w+/0") ? path.split("/")[3] : "";
        String code = "0", message = "成功";
        JsonElement result;
        try {
            if (op.equals("upload")) {
                result = upload(ex.getRequestHeaders().getFirst("Content-Type"), body);
            } else {
                String text = new String(body, StandardCharsets.UTF_8).trim();
                JsonObject q = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text).getAsJsonObject();
                result = dispatch(op, q, ex.getRequestHeaders().getFirst("userId"), ex.getRequestHeaders().getFirst("version"));
            }
        } catch (Fail f) {
            code = f.code;
            message = f.getMessage();
            result = JsonNull.INSTANCE;
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
            return;
        }
        if (result == null) {
            send(ex, 404, "text/plain", ("no such path " + path).getBytes(StandardCharsets.UTF_8), null);
            return;
        }
        JsonObject answer = new JsonObject();
        answer.add("result", result);
        answer.addProperty("message", message);
        send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8), code);
    }

    private void send(HttpExchange ex, int status, String type, byte[] data, String resultCode) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (resultCode != null) ex.getResponseHeaders().set("resultCode", resultCode);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(data);
        }
    }

    private void serveGet(HttpExchange ex, String path) throws IOException {
        String[] p = path.split("/");
        if (p.length == 3 && p[1].equals("files") && files.containsKey(p[2])) {
            String type = p[2].matches("(?i).*\\.(jpe?g)") ? "image/jpeg" : p[2].matches("(?i).*\\.png") ? "image/png" : "application/octet-stream";
            send(ex, 200, type, files.get(p[2]), null);
            return;
        }
        JsonObject item = null;
        if (p.length == 4 && p[1].equals("pages") && p[3].matches("\\d+")) {
            if (p[2].equals("news")) item = find(all(), b -> b.get("ywbId").getAsLong() == Long.parseLong(p[3]));
            if (p[2].equals("bszn")) item = find(list(seed.getAsJsonArray("bszn")), g -> s(g, "id").equals(p[3]));
        }
        if (item == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
            return;
        }
        String html = "<html><head><meta charset=\"utf-8\"><title>" + esc(s(item, "bt")) + "</title></head><body><h3>"
                + esc(s(item, "bt")) + "</h3><p>" + esc(s(item, "nr")) + "</p></body></html>";
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8), null);
    }

    private JsonElement dispatch(String op, JsonObject q, String userId, String version) {
        JsonObject u;
        switch (op) {
            case "login":
                u = byAccount(s(q, "accountName"));
                if (u == null) throw fail("该帐号不存在");
                if (!s(u, "password").equals(s(q, "password"))) throw fail("密码错误");
                return userView(u);
            case "logout":
                return ok();
            case "doRegister":
                if (empty(s(q, "accountName")) || empty(s(q, "password"))) throw fail("帐号和密码不能为空");
                if (byAccount(s(q, "accountName")) != null) throw fail("该手机号已注册");
                u = new JsonObject();
                u.addProperty("userId", nextUserId++);
                u.addProperty("accountName", s(q, "accountName"));
                u.addProperty("password", s(q, "password"));
                u.addProperty("yhlx", "2");
                u.addProperty("userType", 1);
                users.add(u);
                return u.get("userId");
            case "updateUserInfo":
                u = me(userId);
                for (String k : new String[]{"pcsbm", "pcsmc", "jwhdm", "jwhmc", "jzdz", "nc", "xm"}) u.add(k, q.get(k));
                if (empty(s(u, "gzjwhdm"))) follow(u, s(q, "pcsmc"), s(q, "jwhdm"));
                return ok();
            case "userInfo":
                return userView(me(userId));
            case "updatePwd":
                u = me(userId);
                if (!s(u, "password").equals(s(q, "theOldPwd"))) throw fail("原密码错误");
                u.addProperty("password", s(q, "theNewPwd"));
                return ok();
            case "resetPwd":
                u = byAccount(s(q, "accountName"));
                if (u == null) throw fail("该手机号未注册");
                String key = s(q, "accountName") + "/RP";
                if (s(q, "smsCode") == null || !s(q, "smsCode").equals(smsCodes.get(key))) throw fail("验证码错误");
                smsCodes.remove(key);
                u.addProperty("password", s(q, "password"));
                return ok();
            case "uploadAvatar":
                me(userId).addProperty("avatarUrl", s(q, "avatarUrl"));
                return ok();
            case "uploadPosition":
                u = me(userId);
                u.addProperty("x", s(q, "x"));
                u.addProperty("y", s(q, "y"));
                return ok();
            case "bindJwh":
                u = me(userId);
                if (jwh(s(q, "jwhdm")) == null) throw fail("居委会不存在");
                if ("1".equals(s(q, "isFirst"))) {
                    u.addProperty("pcsbm", s(q, "pcsbm"));
                    u.addProperty("pcsmc", s(q, "pcsmc"));
                    u.addProperty("jwhdm", s(q, "jwhdm"));
                    u.addProperty("jwhmc", s(jwh(s(q, "jwhdm")), "jwhmc"));
                }
                follow(u, s(q, "pcsmc"), s(q, "jwhdm"));
                return ok();
            case "getChangeJwhList":
                return map(list(seed.getAsJsonArray("stations")), this::stationView);
            case "dicList":
                if ("pcs".equals(s(q, "dicName"))) {
                    return map(list(seed.getAsJsonArray("stations")), st -> dic(s(st, "pcsbm"), s(st, "pcsmc")));
                }
                JsonElement dic = seed.getAsJsonObject("dics").get(String.valueOf(s(q, "dicName")));
                return dic == null ? new JsonArray() : dic;
            case "getJwhForPcs":
                JsonObject st = station(s(q, "pcsDm"));
                return st == null ? new JsonArray() : map(list(st.getAsJsonArray("jwhList")), j -> dic(s(j, "jwhdm"), s(j, "jwhmc")));
            case "getJwsList":
                String pcsdm = s(q, "pcsdm");
                JsonArray rooms = new JsonArray();
                for (JsonObject r : list(seed.getAsJsonArray("rooms"))) {
                    if (empty(pcsdm) || pcsdm.equals(s(r, "pcsbm"))) rooms.add(roomView(r));
                }
                return rooms;
            case "doClientRegister":
                return new JsonPrimitive(UUID.randomUUID().toString().replace("-", ""));
            case "isVersionUpdate":
                JsonObject latest = seed.getAsJsonObject("version");
                if (compareVersions(s(latest, "versionName"), version) <= 0) throw fail("当前已是最新版本");
                JsonObject v = latest.deepCopy();
                v.addProperty("downloadUrl", "http://" + host + "/files/app-" + s(latest, "versionName") + ".apk");
                return v;
            case "getSMSCode":
                String mobile = s(q, "mobile"), type = s(q, "smsType");
                if (empty(mobile)) throw fail("手机号不能为空");
                if ("RT".equals(type) && byAccount(mobile) != null) throw fail("该手机号已注册");
                if ("RP".equals(type) && byAccount(mobile) == null) throw fail("该手机号未注册");
                String code = String.format("%06d", random.nextInt(1000000));
                smsCodes.put(mobile + "/" + type, code);
                lastSms.put(mobile, code);
                System.out.println("SMS code for " + mobile + " (" + type + "): " + code);
                return new JsonPrimitive(code);
            case "bannerList":
                return pager(q, list(seed.getAsJsonArray("banners")), "businessList", b -> bizView(b, null));
            case "headlines":
                return pager(q, sorted(b -> "0".equals(s(b, "sftt"))), "businessList", b -> row(b, user(userId)));
            case "unReplay":
                u = me(userId);
                boolean police = "1".equals(s(u, "yhlx"));
                int count = 0;
                for (JsonObject b : businesses) {
                    boolean mine = police ? "01|02|04".contains(s(b, "ywlxdm")) : s(u, "userId").equals(s(b, "userId"));
                    if (mine && b.getAsJsonArray("replies").size() == 0) count++;
                }
                JsonObject box = new JsonObject();
                box.addProperty("count", count);
                return box;
            case "ywList":
                String lx = s(q, "ywlxdm"), bt = s(q, "bt");
                return pager(q, sorted(b -> s(b, "ywlxdm").equals(lx) && (empty(bt) || s(b, "bt").contains(bt))),
                        "businessList", b -> row(b, user(userId)));
            case "ywDetail":
                JsonObject b = business(q);
                b.addProperty("djl", b.has("djl") ? b.get("djl").getAsInt() + 1 : 1);
                u = user(userId);
                if (u != null && s(u, "userId").equals(s(b, "userId"))) b.addProperty("hfsl", 0);
                return bizView(b, u);
            case "addYw":
                u = me(userId);
                if (empty(s(q, "ywlxdm")) || empty(s(q, "bt")) || empty(s(q, "nr"))) throw fail("标题和内容不能为空");
                JsonObject nb = new JsonObject();
                nb.addProperty("ywbId", nextYwbId++);
                for (String k : new String[]{"ywlxdm", "bt", "nr", "sfnm", "zxlbdm"}) nb.add(k, q.get(k));
                nb.add("attachmentList", q.get("attachmentList") == null || q.get("attachmentList").isJsonNull() ? new JsonArray() : q.get("attachmentList"));
                nb.addProperty("cjsj", now());
                nb.add("userId", u.get("userId"));
                nb.addProperty("sftt", "1");
                nb.add("replies", new JsonArray());
                businesses.add(nb);
                return ok();
            case "delYw":
                u = me(userId);
                b = business(q);
                if (!s(u, "userId").equals(s(b, "userId"))) throw fail("只能删除自己发布的信息");
                businesses.remove(b);
                return ok();
            case "ywHfList":
                b = business(q);
                return pager(q, list(b.getAsJsonArray("replies")), "replyList", this::replyView);
            case "addYwHf":
                u = me(userId);
                b = business(q);
                if (empty(s(q, "nr"))) throw fail("回复内容不能为空");
                JsonObject r = new JsonObject();
                r.add("userId", u.get("userId"));
                r.add("sfnm", q.get("sfnm"));
                r.add("nr", q.get("nr"));
                r.add("attachmentList", q.get("attachmentList") == null || q.get("attachmentList").isJsonNull() ? new JsonArray() : q.get("attachmentList"));
                r.addProperty("cjsj", now());
                b.getAsJsonArray("replies").add(r);
                if (!s(u, "userId").equals(s(b, "userId"))) b.addProperty("hfsl", (b.has("hfsl") ? b.get("hfsl").getAsInt() : 0) + 1);
                return ok();
            case "bsznList":
                return pager(q, list(seed.getAsJsonArray("bsznTypes")), "bsznList", Function.identity());
            case "bsznDetailList":
                List<JsonObject> guides = new ArrayList<>();
                for (JsonObject g : list(seed.getAsJsonArray("bszn"))) if (s(g, "ywlxdm").equals(s(q, "ywlxdm"))) guides.add(g);
                return pager(q, guides, "bsznList", g -> {
                    JsonObject o = new JsonObject();
                    o.add("ywlxdm", g.get("ywlxdm"));
                    o.add("bt", g.get("bt"));
                    o.addProperty("url", "http://" + host + "/pages/bszn/" + s(g, "id"));
                    return o;
                });
            case "queryAuthorInfoBySjhm":
                me(userId);
                u = byAccount(s(q, "sjhm"));
                if (u == null) throw fail("用户不存在");
                return authorView(u);
            case "myList":
                String id = s(me(userId), "userId");
                return pager(q, sorted(x -> id.equals(s(x, "userId"))), "businessList", x -> row(x, user(userId)));
            case "curStatus":
                JsonObject status = new JsonObject();
                status.add("ztdm", me(userId).get("ztdm"));
                return status;
            case "updateStatus":
                me(userId).addProperty("ztdm", s(q, "ztdm"));
                return ok();
            default:
                return null;
        }
    }

    /** Reads the multipart body and keeps the "uploadfile" part; the answer's httpUrl serves it. */
    private JsonElement upload(String contentType, byte[] body) {
        if (contentType == null || !contentType.contains("boundary=")) throw fail("上传失败");
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).trim();
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        int at = raw.indexOf("name=\"uploadfile\"");
        int start = raw.indexOf("\r\n\r\n", at) + 4;
        int end = raw.indexOf("\r\n" + boundary, start);
        if (at < 0 || start < 4 || end < 0) throw fail("上传失败");
        String name = "file";
        int fn = raw.indexOf("filename=\"", at);
        if (fn >= 0 && fn < start) name = raw.substring(fn + 10, raw.indexOf('"', fn + 10)).replaceAll("[^A-Za-z0-9._-]", "_");
        name = files.size() + "-" + name;
        files.put(name, raw.substring(start, end).getBytes(StandardCharsets.ISO_8859_1));
        JsonObject image = new JsonObject();
        image.addProperty("httpUrl", "http://" + host + "/files/" + name);
        return image;
    }

    // ---- views in the shape of the app's models ----

    private JsonObject userView(JsonObject u) {
        JsonObject v = u.deepCopy();
        v.remove("password");
        v.add("sqmjList", "2".equals(s(u, "yhlx")) ? sqmjOf(j -> j.equals(s(u, "gzjwhdm"))) : new JsonArray());
        if (u.get("userType").getAsInt() == 2) {
            int followers = 0;
            for (JsonObject x : users) if ("2".equals(s(x, "yhlx")) && same(s(u, "jwhdm"), s(x, "gzjwhdm"))) followers++;
            v.addProperty("gzrs", String.valueOf(followers));
        }
        return v;
    }

    private JsonObject authorView(JsonObject u) {
        JsonObject a = new JsonObject();
        for (String k : new String[]{"xm", "nc", "jh", "pcsmc", "jwhmc", "gzpcsmc", "gzjwhmc", "jzdz", "userType"}) a.add(k, u.get(k));
        JsonObject place = station(s(u, "pcsbm"));
        String dz = "dz", dh = "lxdh";
        for (JsonObject r : list(seed.getAsJsonArray("rooms"))) {
            if (u.get("userType").getAsInt() == 2 && r.getAsJsonArray("jwh").contains(new JsonPrimitive(String.valueOf(s(u, "jwhdm"))))) {
                place = r;
                dh = "dh";
            }
        }
        if (place != null) {
            a.add("jwsdz", place.get(dz));
            a.add("jwsdh", place.get(dh));
        }
        return a;
    }

    private JsonObject bizView(JsonObject b, JsonObject viewer) {
        JsonObject v = b.deepCopy();
        v.remove("replies");
        v.addProperty("hfs", b.has("replies") ? b.getAsJsonArray("replies").size() : 0);
        boolean author = viewer != null && s(viewer, "userId").equals(s(b, "userId"));
        v.addProperty("hfsl", author && b.has("hfsl") ? b.get("hfsl").getAsInt() : 0);
        JsonObject u = user(s(b, "userId"));
        if (u != null) {
            v.addProperty("xm", "1".equals(s(b, "sfnm")) ? "匿名" : name(u));
            v.add("sjhm", u.get("accountName"));
        }
        if ("10".equals(s(b, "ywlxdm"))) v.addProperty("newsurl", "http://" + host + "/pages/news/" + s(b, "ywbId"));
        return v;
    }

    /** A list row: the business without its pictures, which only its detail carries. */
    private JsonObject row(JsonObject b, JsonObject viewer) {
        JsonObject v = bizView(b, viewer);
        v.remove("attachmentList");
        return v;
    }

    private JsonObject replyView(JsonObject r) {
        JsonObject v = r.deepCopy();
        JsonObject u = user(s(r, "userId"));
        if (u != null) {
            v.addProperty("xm", "1".equals(s(r, "sfnm")) ? "匿名" : name(u));
            v.add("sjhm", u.get("accountName"));
            v.add("avatarUrl", u.get("avatarUrl"));
        }
        return v;
    }

    private JsonObject stationView(JsonObject st) {
        JsonObject v = st.deepCopy();
        for (JsonElement e : v.getAsJsonArray("jwhList")) {
            JsonObject j = e.getAsJsonObject();
            j.add("sqmjList", sqmjOf(d -> d.equals(s(j, "jwhdm"))));
        }
        return v;
    }

    private JsonObject roomView(JsonObject r) {
        JsonObject v = new JsonObject();
        for (String k : new String[]{"mc", "dz", "x", "y"}) v.add(k, r.get(k));
        JsonObject st = station(s(r, "pcsbm"));
        v.add("pcsmc", st == null ? JsonNull.INSTANCE : st.get("pcsmc"));
        v.add("sqmjList", sqmjOf(d -> r.getAsJsonArray("jwh").contains(new JsonPrimitive(d))));
        return v;
    }

    /** The community police (userType 2) whose committee code passes the test. */
    private JsonArray sqmjOf(Predicate<String> jwhdm) {
        JsonArray list = new JsonArray();
        for (JsonObject u : users) {
            if (u.get("userType").getAsInt() != 2 || empty(s(u, "jwhdm")) || !jwhdm.test(s(u, "jwhdm"))) continue;
            JsonObject m = new JsonObject();
            m.add("xm", u.get("xm"));
            m.add("mjdh", u.get("accountName"));
            String zt = s(u, "ztdm");
            m.addProperty("ztmc", "1".equals(zt) ? "警务区" : "2".equals(zt) ? "警务室" : "3".equals(zt) ? "休假" : "");
            list.add(m);
        }
        return list;
    }

    private JsonObject pager(JsonObject q, List<JsonObject> items, String listName, Function<JsonObject, JsonObject> view) {
        JsonObject in = q.has("page") && q.get("page").isJsonObject() ? q.getAsJsonObject("page") : new JsonObject();
        int index = Math.max(1, in.has("pageIndex") ? in.get("pageIndex").getAsInt() : 1);
        int size = Math.max(1, in.has("pageSize") ? in.get("pageSize").getAsInt() : 10);
        JsonArray rows = new JsonArray();
        for (int i = (index - 1) * size; i < Math.min(items.size(), index * size); i++) rows.add(view.apply(items.get(i)));
        JsonObject page = new JsonObject();
        page.addProperty("pageIndex", index);
        page.addProperty("pageSize", size);
        page.addProperty("totalCount", items.size());
        page.addProperty("totalPage", (items.size() + size - 1) / size);
        JsonObject pager = new JsonObject();
        pager.add("page", page);
        pager.add(listName, rows);
        return pager;
    }

    // ---- state look-ups ----

    private void follow(JsonObject u, String pcsmc, String jwhdm) {
        JsonObject j = jwh(jwhdm);
        u.addProperty("gzpcsmc", pcsmc);
        u.addProperty("gzjwhdm", jwhdm);
        u.addProperty("gzjwhmc", j == null ? null : s(j, "abbr"));
    }

    private JsonObject me(String userId) {
        JsonObject u = user(userId);
        if (u == null) throw new Fail(TOKEN_INVALID, "登录已失效，请重新登录");
        return u;
    }

    private JsonObject user(String userId) {
        return empty(userId) ? null : find(users, u -> s(u, "userId").equals(userId));
    }

    private JsonObject byAccount(String account) {
        return account == null ? null : find(users, u -> account.equals(s(u, "accountName")));
    }

    private JsonObject station(String pcsbm) {
        return find(list(seed.getAsJsonArray("stations")), st -> s(st, "pcsbm").equals(pcsbm));
    }

    private JsonObject jwh(String jwhdm) {
        for (JsonObject st : list(seed.getAsJsonArray("stations"))) {
            JsonObject j = find(list(st.getAsJsonArray("jwhList")), x -> s(x, "jwhdm").equals(jwhdm));
            if (j != null) return j;
        }
        return null;
    }

    private JsonObject business(JsonObject q) {
        JsonObject b = q.has("ywbId") ? find(businesses, x -> x.get("ywbId").getAsLong() == q.get("ywbId").getAsLong()) : null;
        if (b == null) throw fail("该信息不存在或已删除");
        return b;
    }

    private List<JsonObject> all() {
        List<JsonObject> list = new ArrayList<>(businesses);
        list.addAll(list(seed.getAsJsonArray("banners")));
        return list;
    }

    /** Businesses that pass the test, pinned ones first, then newest first. */
    private List<JsonObject> sorted(Predicate<JsonObject> test) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject b : businesses) if (test.test(b)) list.add(b);
        list.sort(Comparator.<JsonObject>comparingInt(b -> b.has("zdbz") ? -b.get("zdbz").getAsInt() : 0)
                .thenComparing(b -> s(b, "cjsj"), Comparator.reverseOrder()));
        return list;
    }

    // ---- helpers ----

    private static List<JsonObject> list(JsonArray array) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) list.add(e.getAsJsonObject());
        return list;
    }

    private static JsonArray map(List<JsonObject> items, Function<JsonObject, JsonObject> f) {
        JsonArray out = new JsonArray();
        for (JsonObject o : items) out.add(f.apply(o));
        return out;
    }

    private static JsonObject find(List<JsonObject> items, Predicate<JsonObject> test) {
        for (JsonObject o : items) if (test.test(o)) return o;
        return null;
    }

    private static JsonObject dic(String dm, String mc) {
        JsonObject d = new JsonObject();
        d.addProperty("dm", dm);
        d.addProperty("mc", mc);
        return d;
    }

    /** A property as text (numbers too); null when absent or JSON null. */
    private static String s(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean same(String a, String b) {
        return a != null && a.equals(b);
    }

    private static boolean empty(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static String name(JsonObject u) {
        return !empty(s(u, "xm")) ? s(u, "xm") : !empty(s(u, "nc")) ? s(u, "nc") : s(u, "accountName");
    }

    private static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    private static JsonElement ok() {
        return new JsonPrimitive("");
    }

    private static Fail fail(String message) {
        return new Fail(FAILED, message);
    }

    private static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Compares dotted version names number by number; a missing or odd part counts as 0. */
    static int compareVersions(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\."), y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(part(x, i), part(y, i));
            if (d != 0) return d;
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
