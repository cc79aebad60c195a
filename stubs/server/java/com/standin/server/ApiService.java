/*
 * Part of the stand-in server (see StandInServer): the app's own API server, which can't be had
 * here. It serves the endpoints that com.mineno.net.sync.UserApi, NetAssets and MeProxy call, with
 * their parameters and the response shapes of com.mineno.net.me.data, from its own store in memory:
 * accounts (passwords checked, tokens, safe codes), per-user sync records with lastModify, feedback
 * posts and replies, uploaded novels, the remote config, reports, and the asset files that
 * standin/assets/config.json lists. Safe codes are not mailed: safeCode(email) hands them to a test.
 */
package com.standin.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.standin.server.Library.Book;
import com.standin.server.StandInServer.Request;
import com.standin.server.StandInServer.Response;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ApiService {
    private static final int POSTS_PAGE = 20;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Library library;
    private final WebSites web;

    private final Map<String, JsonObject> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> safeCodes = new ConcurrentHashMap<>();
    /** "uid/type" to record id to {id, lastModify, isDeleted, data}. */
    private final Map<String, Map<String, JsonObject>> records = new ConcurrentHashMap<>();
    private final List<JsonObject> posts = new CopyOnWriteArrayList<>();
    private final List<JsonObject> comments = new CopyOnWriteArrayList<>();
    private final List<JsonObject> novels = new CopyOnWriteArrayList<>();
    /** What the app reported: "stat", "useReader", "userAnalysisUrl", "cantAnalysisCatalogue2", each with its parameters. */
    public final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();
    /** The remote config that /conf/fetch hands out; a test may change it. */
    public final Map<String, String> config = new ConcurrentHashMap<>(Map.of(
            "new_verison_code", "533",
            "tips", "[\"长按书籍可以整理书架\"]",
            "ad_cache_expire", "20"));
    /** Asset paths to versions, from config.json; the files sit beside it. */
    private final Map<String, Integer> assetVersions = new LinkedHashMap<>();
    private final byte[] assetConfig;

    ApiService(Library library, WebSites web) {
        this.library = library;
        this.web = web;
        web.onDeleteAccount(this::deleteAccount);
        assetConfig = resource("standin/assets/config.json");
        JsonParser.parseString(new String(assetConfig, StandardCharsets.UTF_8)).getAsJsonObject()
                .entrySet().forEach(e -> assetVersions.put(e.getKey(), e.getValue().getAsInt()));
    }

    /** The safe code last sent to this email, as the account's owner would read it from the mail. */
    public String safeCode(String email) {
        return safeCodes.get(email);
    }

    /** The ids of the records stored for a user's table. */
    public java.util.Set<String> recordIds(String uid, String type) {
        return new java.util.TreeSet<>(records(uid, type).keySet());
    }

    private Map<String, JsonObject> records(String uid, String type) {
        return records.computeIfAbsent(uid + "/" + type, k -> new ConcurrentHashMap<>());
    }

    Response serve(Request req) throws IOException {
        String path = req.path;
        if (path.startsWith("/static/assets/")) return asset(path.substring("/static/assets/".length()));
        if (path.startsWith("/static/covers/") || path.startsWith("/avatar/")) return WebSites.cover(path.substring(path.lastIndexOf('/') + 1));
        switch (path) {
            case "/auth/regist": return register(req.param("name"), req.param("passwd"), req.param("email"));
            case "/auth/login": return login(req.param("email"), req.param("passwd"));
            case "/auth/safecode": return sendSafeCode(req.param("email"));
            case "/auth/reset": return reset(req.param("email"), req.param("passwd"), req.param("safeCode"));
            case "/auth/check": return Response.json(String.valueOf(account(req.param("uid"), req.param("token")) != null));
            case "/sync/fetch": return fetch(req);
            case "/sync/push": return push(req);
            case "/api/hotword": return Response.json(gson.toJson(web.ranked("hot").stream().map(b -> b.title).toList()));
            case "/api/google":
            case "/api/baiduhk": return ok(finds(req.param("word"), WebSites.number(req.param("page"), 1)));
            case "/api/cover": return cover(req.param("name"), req.param("author"));
            case "/novelRank": return rankPage();
            case "/api/ranksite": return rankSites();
            case "/api/rankdetail": return rankDetail(req.param("tab"), WebSites.number(req.param("page"), 0));
            case "/novel/reco": return Response.json(gson.toJson(recommendations(req.param("tags"))));
            case "/novel/upload": return upload(req.param("list"));
            case "/conf/fetch": return ok(gson.toJsonTree(config));
            case "/log/stat": return report("stat", req, "uid", "slotCountMap", "platCountMap");
            case "/log/useReader": return report("useReader", req, "data");
            case "/report/userAnalysisUrl": return report("userAnalysisUrl", req, "host", "url");
            case "/report/cantAnalysisCatalogue2": return report("cantAnalysisCatalogue2", req, "host", "url", "name");
            case "/report/feedback": return feedback(req);
            case "/report/listfeedback": return listFeedback(req.param("type"), WebSites.number(req.param("page"), 0));
            case "/report/getfeedback": return byId(posts, req.param("pid"));
            case "/report/listreply": return Response.json(gson.toJson(filter(comments, c -> Objects.equals(str(c, "pid"), req.param("pid")))));
            case "/report/replyfeedback": return reply(req);
            case "/report/listunreadreply": return unread(req.param("uids"));
            case "/report/readreply": return markRead(req.param("id"), req.param("uid"));
            default:
                if (path.startsWith("/api/") && req.method.equals("POST")) return proxy(req);
                return Response.notFound();
        }
    }

    // ---- accounts ----

    private Response register(String name, String passwd, String email) {
        if (blank(name) || blank(passwd) || blank(email)) return fail(1, "参数错误");
        JsonObject account = new JsonObject();
        account.addProperty("id", "u" + (accounts.size() + 1001));
        account.addProperty("name", name);
        account.addProperty("nickName", name);
        account.addProperty("email", email);
        account.addProperty("passwd", hash(passwd));
        account.addProperty("createTime", System.currentTimeMillis());
        account.addProperty("points", 0);
        account.addProperty("token", token());
        if (accounts.putIfAbsent(email, account) != null) return fail(2, "邮箱已被占用");
        return ok(loginInfo(account));
    }

    private Response login(String email, String passwd) {
        JsonObject account = email == null ? null : accounts.get(email);
        if (account == null || passwd == null || !hash(passwd).equals(str(account, "passwd"))) return fail(3, "用户名或密码错误");
        return ok(loginInfo(account));
    }

    private Response sendSafeCode(String email) {
        if (email == null || !accounts.containsKey(email)) return ok(gson.toJsonTree(false));
        safeCodes.put(email, String.format("%06d", random.nextInt(1_000_000)));
        return ok(gson.toJsonTree(true));
    }

    private Response reset(String email, String passwd, String safeCode) {
        JsonObject account = email == null ? null : accounts.get(email);
        if (account == null || safeCode == null || !safeCode.equals(safeCodes.get(email))) return fail(4, "验证码错误");
        if (blank(passwd)) return fail(1, "参数错误");
        safeCodes.remove(email);
        account.addProperty("passwd", hash(passwd));
        account.addProperty("token", token());
        return ok(loginInfo(account));
    }

    /** The deletion page's work: the account, its token and its records go, given the right password. */
    boolean deleteAccount(String email, String passwd) {
        JsonObject account = email == null ? null : accounts.get(email);
        if (account == null || passwd == null || !hash(passwd).equals(str(account, "passwd"))) return false;
        accounts.remove(email);
        records.keySet().removeIf(k -> k.startsWith(str(account, "id") + "/"));
        return true;
    }

    private JsonObject account(String uid, String token) {
        if (uid == null || token == null) return null;
        for (JsonObject a : accounts.values()) if (uid.equals(str(a, "id")) && token.equals(str(a, "token"))) return a;
        return null;
    }

    private JsonElement loginInfo(JsonObject account) {
        JsonObject info = account.deepCopy();
        info.remove("passwd");
        return info;
    }

    // ---- sync ----

    private Response fetch(Request req) {
        JsonObject account = account(req.param("uid"), req.param("token"));
        if (account == null) return fail(401, "token expired");
        long since = Long.parseLong(Objects.requireNonNullElse(req.param("lastModify"), "0"));
        JsonArray patches = new JsonArray();
        records(str(account, "id"), req.param("type")).values().stream()
                .filter(r -> r.get("lastModify").getAsLong() > since)
                .sorted(Comparator.comparingLong(r -> r.get("lastModify").getAsLong()))
                .forEach(r -> {
                    JsonObject data = r.has("data") ? r.getAsJsonObject("data").deepCopy() : new JsonObject();
                    data.add("id", r.get("id"));
                    data.add("lastModify", r.get("lastModify"));
                    data.add("isDeleted", r.get("isDeleted"));
                    JsonObject patch = new JsonObject();
                    patch.addProperty("userId", str(account, "id"));
                    patch.add("id", r.get("id"));
                    patch.add("lastModify", r.get("lastModify"));
                    patch.add("data", data);
                    patches.add(patch);
                });
        return ok(patches);
    }

    /** Keeps each pushed record unless the store already holds a newer one; answers how many it kept. */
    private Response push(Request req) {
        JsonObject account = account(req.param("uid"), req.param("token"));
        if (account == null) return fail(401, "token expired");
        Map<String, JsonObject> table = records(str(account, "id"), req.param("type"));
        long kept = 0;
        for (JsonElement e : JsonParser.parseString(req.param("list")).getAsJsonArray()) {
            JsonObject r = e.getAsJsonObject();
            JsonObject old = table.get(str(r, "id"));
            if (old == null || old.get("lastModify").getAsLong() <= r.get("lastModify").getAsLong()) {
                if (!r.has("isDeleted")) r.addProperty("isDeleted", false);
                table.put(str(r, "id"), r);
                kept++;
            }
        }
        return ok(gson.toJsonTree(kept));
    }

    // ---- books ----

    private static String bookId(Book b) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest((b.title + ":" + b.author).getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, md5));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonElement finds(String word, int page) {
        JsonArray list = new JsonArray();
        for (Book b : WebSites.page(library.search(word), (page - 1) * 10, 10)) {
            JsonObject f = new JsonObject();
            f.addProperty("id", bookId(b));
            f.addProperty("name", b.title);
            f.addProperty("author", b.author);
            f.addProperty("desc", b.intro);
            f.addProperty("latestChapter", b.latest().title);
            f.addProperty("originUrl", WebSites.genericBookUrl(b));
            list.add(f);
        }
        return list;
    }

    private JsonObject recom(Book b) {
        JsonObject r = new JsonObject();
        r.addProperty("id", String.valueOf(b.id));
        r.addProperty("name", b.title);
        r.addProperty("author", b.author);
        r.addProperty("desc", b.intro);
        return r;
    }

    private Response cover(String name, String author) {
        Book book = library.byTitle(name, author);
        if (book == null) return Response.notFound();
        JsonObject info = recom(book);
        info.addProperty("latestChapter", book.latest().title);
        info.addProperty("cate", book.category);
        info.addProperty("score", String.valueOf(book.clicks / 1000.0));
        info.addProperty("preview", book.latest().paragraphs.get(0));
        info.add("tags", gson.toJsonTree(List.of(book.category)));
        info.addProperty("fromUrl", WebSites.genericBookUrl(book));
        info.addProperty("originUrl", WebSites.genericBookUrl(book));
        JsonObject cover = new JsonObject();
        cover.add("info", info);
        JsonArray same = new JsonArray(), recoms = new JsonArray();
        for (Book b : library.all()) {
            if (b == book) continue;
            if (b.author.equals(book.author)) same.add(recom(b));
            else recoms.add(recom(b));
        }
        cover.add("same_authors", same);
        cover.add("recoms", recoms);
        return Response.json(cover.toString());
    }

    /** Two books a page, pages from 0, in the ranking's order. */
    private Response rankDetail(String tab, int page) {
        List<Book> ranked = web.ranked(tab == null ? "" : tab);
        if (ranked == null) return Response.notFound();
        JsonArray items = new JsonArray();
        for (Book b : WebSites.page(ranked, page * 2, 2)) items.add(rankItem(b));
        return Response.json(items.toString());
    }

    private JsonObject rankItem(Book b) {
        JsonObject item = new JsonObject();
        item.addProperty("name", b.title);
        item.addProperty("author", b.author);
        item.addProperty("img", "/static/covers/" + b.id + ".jpg");
        item.addProperty("desc", b.intro);
        item.addProperty("state", b.finished ? "完结" : "连载");
        item.add("types", gson.toJsonTree(List.of(b.category)));
        return item;
    }

    private static final String[][] RANKS = {{"hot", "热门榜"}, {"new", "最新榜"}, {"size", "字数榜"}, {"finish", "完结榜"}};

    /** The server's rank sites: one, the stand-in's library, with its rankings' names and keys for /api/rankdetail. */
    private Response rankSites() {
        JsonObject ranks = new JsonObject();
        for (String[] rank : RANKS) ranks.addProperty(rank[1], rank[0]);
        JsonObject sites = new JsonObject();
        sites.add("书库", ranks);
        return Response.json(sites.toString());
    }

    /** The rank page that the app's rank tab shows in its web view: the books of each ranking. A book's name
     * opens its page (native.goCover), 搜 searches it (native.openSearchPage), and 换一批 pages the ranking
     * two books at a time through the app (native.onMeGet of /api/rankdetail, answered by onNativeResult). */
    private Response rankPage() {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><meta name=\"theme-color\" "
                + "content=\"#F57C00\"><title>排行榜</title></head><body>");
        for (String[] rank : RANKS) {
            html.append("<h3>").append(rank[1]).append(" <button onclick=\"more('").append(rank[0])
                    .append("')\">换一批</button></h3><ol id=\"").append(rank[0]).append("\">");
            for (Book b : web.ranked(rank[0])) html.append(rankEntry(rankItem(b)));
            html.append("</ol>");
        }
        return Response.html(html.append("<script>\n"
                + "var pages = {};\n"
                + "function more(rank) { pages[rank] = (pages[rank] || 0) + 1; native.onMeGet(rank, '/api/rankdetail?tab=' + rank + '&page=' + pages[rank]); }\n"
                + "window.onNativeResult = function (rank, ok, data) {\n"
                + "  var books = ok ? JSON.parse(data) : [];\n"
                + "  if (books.length == 0) { if (pages[rank] > 0) { pages[rank] = -1; more(rank); } return; }\n"
                + "  var list = document.getElementById(rank);\n"
                + "  list.innerHTML = '';\n"
                + "  books.forEach(function (b) {\n"
                + "    var li = document.createElement('li'), name = document.createElement('a'), find = document.createElement('a');\n"
                + "    name.textContent = b.name; name.href = '#'; name.onclick = function () { native.goCover(JSON.stringify(b)); return false; };\n"
                + "    find.textContent = '搜'; find.href = '#'; find.onclick = function () { native.openSearchPage(b.name); return false; };\n"
                + "    li.append(name, ' ' + b.author + ' ', find);\n"
                + "    list.appendChild(li);\n"
                + "  });\n"
                + "};\n"
                + "</script></body></html>").toString());
    }

    private static String rankEntry(JsonObject item) {
        String name = str(item, "name");
        return "<li><a href=\"#\" data-book=\"" + attr(item.toString()) + "\" onclick=\"native.goCover(this.dataset.book); "
                + "return false;\">" + attr(name) + "</a> " + attr(str(item, "author")) + " <a href=\"#\" data-name=\""
                + attr(name) + "\" onclick=\"native.openSearchPage(this.dataset.name); return false;\">搜</a></li>";
    }

    private static String attr(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    /** Books, and uploaded novels, whose category, tags, author or title is one of the words. */
    private List<JsonObject> recommendations(String tags) {
        List<String> words = tags == null ? List.of() : Arrays.asList(tags.split(","));
        List<JsonObject> found = new ArrayList<>();
        for (Book b : library.all()) {
            if (words.contains(b.category) || words.contains(b.author) || words.contains(b.title)) {
                JsonObject n = new JsonObject();
                n.addProperty("id", String.valueOf(b.id));
                n.addProperty("title", b.title);
                n.addProperty("author", b.author);
                n.addProperty("preview", b.chapters.get(0).paragraphs.get(0));
                n.addProperty("latest_chapter_time", b.updateTime());
                n.addProperty("thumbnail_conver_url", "/static/covers/" + b.id + ".jpg");
                n.addProperty("recommendation", b.intro);
                n.addProperty("tags", b.category);
                n.addProperty("hh_hot", String.valueOf(b.clicks));
                n.addProperty("mark_score", String.valueOf(b.clicks / 1000.0));
                n.addProperty("word_byte_count", String.valueOf(b.chapters.size() * 500));
                n.addProperty("latest_chapter", b.latest().title);
                n.addProperty("category", b.category);
                n.addProperty("second_category", b.category);
                found.add(n);
            }
        }
        for (JsonObject n : novels) {
            if (words.contains(str(n, "category")) || words.contains(str(n, "author")) || words.contains(str(n, "title"))
                    || words.stream().anyMatch(w -> !w.isEmpty() && str(n, "tags") != null && str(n, "tags").contains(w))) found.add(n);
        }
        return found;
    }

    private Response upload(String list) {
        if (list == null) return Response.json("false");
        JsonParser.parseString(list).getAsJsonArray().forEach(e -> novels.add(e.getAsJsonObject()));
        return Response.json("true");
    }

    // ---- reports and feedback ----

    private Response report(String kind, Request req, String... names) {
        Map<String, String> r = new LinkedHashMap<>();
        r.put("kind", kind);
        for (String n : names) r.put(n, req.param(n));
        reports.add(r);
        return Response.json("true");
    }

    private Response feedback(Request req) {
        JsonObject p = new JsonObject();
        p.addProperty("_id", "p" + (posts.size() + 1));
        p.addProperty("uid", req.param("uid"));
        p.addProperty("uname", req.param("name"));
        p.addProperty("uemail", req.param("email"));
        p.addProperty("ip", req.remoteAddress);
        p.addProperty("ua", req.headers.getOrDefault("user-agent", ""));
        p.addProperty("type", req.param("type"));
        p.addProperty("subType", "");
        p.addProperty("title", req.param("title"));
        p.addProperty("content", req.param("msg"));
        p.add("keywords", new JsonArray());
        String ext = req.param("ext");
        if (ext != null && ext.startsWith("{")) p.add("ext", JsonParser.parseString(ext));
        p.addProperty("commentCount", 0);
        p.addProperty("ctime", System.currentTimeMillis());
        p.addProperty("uptime", System.currentTimeMillis());
        p.addProperty("hide", false);
        posts.add(p);
        return ok(gson.toJsonTree(str(p, "_id")));
    }

    /** Newest first, 20 a page from page 0, as the admin console asks: type 1 lists every post, type 0 (unread)
     * the posts that the console ("admin") has not replied to. */
    private Response listFeedback(String type, int page) {
        List<JsonObject> list = filter(posts, p -> "1".equals(type)
                || comments.stream().noneMatch(c -> str(c, "pid").equals(str(p, "_id")) && "admin".equals(str(c, "uid"))));
        list.sort(Comparator.comparingLong((JsonObject p) -> p.get("uptime").getAsLong()).reversed());
        return Response.json(gson.toJson(WebSites.page(list, page * POSTS_PAGE, POSTS_PAGE)));
    }

    private Response reply(Request req) {
        JsonObject post = find(posts, req.param("pid"));
        if (post == null || blank(req.param("content"))) return Response.json("false");
        JsonObject c = new JsonObject();
        c.addProperty("_id", "c" + (comments.size() + 1));
        c.addProperty("pid", req.param("pid"));
        c.addProperty("cid", req.param("cid"));
        c.addProperty("pcuid", req.param("pcuid"));
        c.addProperty("uid", req.param("uid"));
        c.addProperty("ip", req.remoteAddress);
        c.addProperty("ua", req.headers.getOrDefault("user-agent", ""));
        c.addProperty("uname", req.param("name"));
        c.addProperty("uemail", req.param("email"));
        c.addProperty("content", req.param("content"));
        c.addProperty("readed", false);
        c.addProperty("ctime", System.currentTimeMillis());
        c.addProperty("hide", false);
        comments.add(c);
        post.addProperty("commentCount", post.get("commentCount").getAsLong() + 1);
        post.addProperty("uptime", System.currentTimeMillis());
        return Response.json("true");
    }

    /** Replies addressed to any of the given users that they have not read. */
    private Response unread(String uids) {
        List<String> users = uids == null ? List.of() : Arrays.asList(uids.split(","));
        return Response.json(gson.toJson(filter(comments, c -> users.contains(str(c, "pcuid")) && !c.get("readed").getAsBoolean())));
    }

    private Response markRead(String id, String uid) {
        JsonObject c = find(comments, id);
        if (c == null || !Objects.equals(uid, str(c, "pcuid"))) return Response.json("false");
        c.addProperty("readed", true);
        return Response.json("true");
    }

    // ---- assets and proxy ----

    private Response asset(String path) {
        if (path.equals("config.json")) return Response.json(new String(assetConfig, StandardCharsets.UTF_8));
        if (!assetVersions.containsKey(path)) return Response.notFound();
        return new Response(200, "text/plain; charset=UTF-8", resource("standin/assets/" + path));
    }

    /** MeProxy's request, {url, method, hearders, body}, answered by the stand-in web site it names. */
    private Response proxy(Request req) {
        JsonObject p = JsonParser.parseString(req.bodyText()).getAsJsonObject();
        URI uri = URI.create(str(p, "url"));
        Map<String, String> headers = new LinkedHashMap<>();
        if (p.has("hearders") && p.get("hearders").isJsonObject()) p.getAsJsonObject("hearders").entrySet().forEach(e -> headers.put(e.getKey(), e.getValue().getAsString()));
        String body = p.has("body") && !p.get("body").isJsonNull() ? p.get("body").getAsString() : null;
        String method = p.has("method") ? str(p, "method") : "GET";
        Request inner = new Request(method, uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : uri.getRawPath(), uri.getRawQuery(),
                body == null ? null : body.getBytes(StandardCharsets.UTF_8), headers, req.remoteAddress);
        return web.serve(uri.getHost(), inner.path, inner);
    }

    // ---- helpers ----

    private static byte[] resource(String name) {
        try (InputStream in = ApiService.class.getClassLoader().getResourceAsStream(name)) {
            if (in == null) throw new IllegalStateException("missing " + name);
            return in.readAllBytes();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private Response ok(JsonElement data) {
        JsonObject ret = new JsonObject();
        ret.addProperty("code", 0);
        ret.addProperty("msg", "success");
        ret.add("data", data);
        return Response.json(ret.toString());
    }

    private static Response fail(int code, String msg) {
        JsonObject ret = new JsonObject();
        ret.addProperty("code", code);
        ret.addProperty("msg", msg);
        return Response.json(ret.toString());
    }

    private Response byId(List<JsonObject> list, String id) {
        JsonObject found = find(list, id);
        return found == null ? Response.notFound() : Response.json(found.toString());
    }

    private static JsonObject find(List<JsonObject> list, String id) {
        for (JsonObject o : list) if (Objects.equals(str(o, "_id"), id)) return o;
        return null;
    }

    private static List<JsonObject> filter(List<JsonObject> list, java.util.function.Predicate<JsonObject> test) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject o : list) if (test.test(o)) found.add(o);
        return found;
    }

    private static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static boolean blank(String s) {
        return s == null || s.isBlank();
    }

    private String token() {
        return new BigInteger(128, random).toString(16);
    }

    private static String hash(String passwd) {
        try {
            return new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(passwd.getBytes(StandardCharsets.UTF_8))).toString(16);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
