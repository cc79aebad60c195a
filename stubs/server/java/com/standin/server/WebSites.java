/*
 * Part of the stand-in server (see StandInServer): the web sites that the app's parsers read, which
 * can't be had here. Each host answers in the markup its parser's selectors expect, computed from
 * the request (query, page, book, chapter) and the Library: the search engines (Baidu and its
 * big5 search, Google, Sogou, Yahoo, the suggestion services), a generic novel site with og:novel
 * tags (www.shuhai.test), the site that assets/json/site.json configures (www.taoshu.test), the
 * built-in store sites (m./www.20xs.org, www.uukanshu.com in gb2312), the IP-location script and the
 * account-deletion page. Unknown books, chapters, pages and hosts get a 404.
 */
package com.standin.server;

import com.standin.server.Library.Book;
import com.standin.server.Library.Chapter;
import com.standin.server.StandInServer.Request;
import com.standin.server.StandInServer.Response;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import javax.imageio.ImageIO;

public final class WebSites {
    public static final String GENERIC = "www.shuhai.test";
    public static final String CONFIGURED = "www.taoshu.test";
    private static final Charset GBK = Charset.forName("GBK");
    private static final int CATALOGUE_PAGE = 20;
    private static final int LIST_PAGE = 2;
    /** The site.json site's class lists show one book a page, so that a category of two books pages on. */
    private static final int CLASS_PAGE = 1;

    private final Library library;
    /** "host/path" prefixes that answer a page without results, as when a site changes its layout. */
    private final Set<String> blank = ConcurrentHashMap.newKeySet();
    /** Every "host/path" asked for, in order, so that a test can see which sites the app called. */
    public final List<String> requests = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** Set by the account-deletion page: deletes an account when given its email and password. */
    private volatile java.util.function.BiPredicate<String, String> accountDeleter = (e, p) -> false;

    WebSites(Library library) {
        this.library = library;
    }

    /** Hosts that drop the app's direct connections, as a blocked site does; the API's proxy still reaches them. */
    public final Set<String> unreachable = ConcurrentHashMap.newKeySet();

    /** From now on, pages under this "host/path" prefix parse to nothing; a test's own call. */
    public void blank(String hostAndPath) {
        blank.add(hostAndPath);
    }

    public void restore() {
        blank.clear();
        unreachable.clear();
    }

    void onDeleteAccount(java.util.function.BiPredicate<String, String> deleter) {
        accountDeleter = deleter;
    }

    /** A request as the app sends it through the "eggyolk.web" setting: /web/scheme/host/path. */
    Response serve(Request req) {
        String[] parts = req.path.split("/", 5);
        if (parts.length < 4) return Response.notFound();
        String path = "/" + (parts.length > 4 ? parts[4] : "");
        return serve(parts[3], path, req);
    }

    Response serve(String host, String path, Request req) {
        requests.add(host + path);
        for (String b : blank) {
            if ((host + path).startsWith(b)) return Response.html("<html><head><title>" + host + "</title></head><body><p>没有找到相关结果</p></body></html>");
        }
        switch (host) {
            case "www.baidu.com": return baidu(path, req);
            case "m.baidu.com": return mobileBaidu(path, req);
            case "wap.sogou.com": return sogouSuggestions(path);
            case "m.sogou.com": return sogou(path, req);
            case "www.google.com": return google(path, req);
            case "search.yahoo.com": return yahoo(path, req);
            case GENERIC: return genericSite(path);
            case CONFIGURED: return configuredSite(path, req);
            case "www.uukanshu.com": return uukanshu(path, req);
            case "m.20xs.org": return xs20Store(path, req);
            case "www.20xs.org": return xs20Books(path);
            case "nstool.netease.com": return location(path, req);
            case "app.example": return deleteAccount(path, req);
            // A host this switch does not know answers 404 here, whereas a real unknown host would
            // fail to resolve and give no HTTP answer at all.
            default: return Response.notFound();
        }
    }

    // ---- search engines ----

    private Response baidu(String path, Request req) {
        // Here the url parameter carries the plain target and the answer is a single 302 to it.
        // Real Baidu result links carry an opaque token in that parameter instead.
        if (path.equals("/link")) {
            String target = req.param("url");
            return target == null ? Response.notFound() : Response.redirect(target);
        }
        if (!path.equals("/s")) return Response.notFound();
        String wd = req.param("wd");
        int offset = number(req.param("pn"), 0);
        List<Book> found = page(library.search(wd), offset, 10);
        StringBuilder html = new StringBuilder();
        if ("baidubig5".equals(req.param("tn"))) {
            // The big5 search: its title ends with the query, and each result is a new-window link.
            html.append("<html><head><title>百度搜索_").append(esc(wd)).append("</title></head><body>");
            html.append("<div id=\"u\"><a href=\"/\">首頁</a></div>");
            for (Book b : found) {
                html.append("<div class=\"result\"><a target=\"_blank\" href=\"").append(genericBookUrl(b)).append("\">")
                        .append(esc(b.title)).append("最新章節</a><p>作者：").append(esc(b.author)).append("</p></div>");
            }
            return Response.html(html.append("</body></html>").toString());
        }
        html.append("<html><head><title>").append(esc(wd)).append("_百度搜索</title></head><body><div id=\"content_left\">");
        for (Book b : found) {
            String link = "/link?url=" + enc(genericBookUrl(b));
            html.append("<div class=\"result c-container\" tpl=\"se_st_com_abstract\"><h3 class=\"t\"><a href=\"").append(link).append("\">《")
                    .append(esc(b.title)).append("》最新章节_").append(esc(b.title)).append("全文阅读</a></h3>")
                    .append("<div class=\"c-abstract c-gap-bottom-mini\"><p>作者：").append(esc(b.author)).append(" 更新时间：").append(b.updateTime())
                    .append("</p><p><a href=\"/link?url=").append(enc(genericChapterUrl(b, b.latest()))).append("\">").append(esc(b.latest().title)).append("</a></p></div></div>");
        }
        return Response.html(html.append("</div></body></html>").toString());
    }

    /** The mobile search that assets/json/baidu.json configures, and the suggestion service. */
    private Response mobileBaidu(String path, Request req) {
        if (path.equals("/sugrec")) {
            StringBuilder json = new StringBuilder("{\"q\":\"" + jsonText(req.param("wd")) + "\",\"g\":[");
            List<String> words = suggestions(req.param("wd"));
            for (int i = 0; i < words.size(); i++) {
                json.append(i > 0 ? "," : "").append("{\"type\":\"sug\",\"sa\":\"s_").append(i + 1).append("\",\"q\":\"").append(jsonText(words.get(i))).append("\"}");
            }
            return Response.json(json.append("]}").toString());
        }
        if (!path.equals("/s")) return Response.notFound();
        StringBuilder html = new StringBuilder("<html><head><title>百度</title></head><body>");
        for (Book b : library.search(req.param("word"))) {
            html.append("<div class=\"c-result\"><a class=\"c-title\" href=\"").append(genericBookUrl(b)).append("\">").append(esc(b.title))
                    .append("</a><span class=\"c-author\">作者：").append(esc(b.author)).append("</span></div>");
        }
        return Response.html(html.append("</body></html>").toString());
    }

    private Response sogouSuggestions(String path) {
        if (!path.startsWith("/web/sugg/")) return Response.notFound();
        String word = java.net.URLDecoder.decode(path.substring("/web/sugg/".length()), StandardCharsets.UTF_8);
        StringBuilder json = new StringBuilder("{\"q\":\"" + jsonText(word) + "\",\"s\":[");
        List<String> words = suggestions(word);
        for (int i = 0; i < words.size(); i++) json.append(i > 0 ? "," : "").append("{\"q\":\"").append(jsonText(words.get(i))).append("\"}");
        return Response.json(json.append("]}").toString());
    }

    /**
     * Unlike a real suggestion service, the only suggestions are for library books whose title or
     * author contains the word, two per book: the title, and the title with " 最新章节". Any other
     * word gets an empty list.
     */
    private List<String> suggestions(String word) {
        List<String> words = new ArrayList<>();
        if (word == null || word.isEmpty()) return words;
        for (Book b : library.all()) {
            if (b.title.contains(word) || b.author.contains(word)) {
                words.add(b.title);
                words.add(b.title + " 最新章节");
            }
        }
        return words;
    }

    private Response sogou(String path, Request req) {
        int page;
        if (path.equals("/web/sl")) page = 1;
        else if (path.equals("/web/search/ajax_query.jsp")) page = number(req.param("p"), 1);
        else return Response.notFound();
        StringBuilder html = new StringBuilder("<html><head><title>搜狗搜索</title></head><body>");
        for (Book b : page(library.search(req.param("keyword")), (page - 1) * 10, 10)) {
            html.append("<div class=\"vrResult\"><script type=\"application/json\">{\"url\":\"").append(genericBookUrl(b))
                    .append("\",\"title\":\"<em>").append(jsonText(b.title)).append("</em>最新章节\",\"novelAuthor\":\"").append(jsonText(b.author))
                    .append("\",\"novelCover\":\"").append(coverUrl(GENERIC, b)).append("\",\"novelContent\":\"").append(jsonText(b.intro))
                    .append("\",\"latestChapterText\":\"").append(jsonText(b.latest().title)).append("\"}</script></div>");
        }
        return Response.html(html.append("</body></html>").toString());
    }

    /**
     * Searches from the browser's address bar (sourceid=chrome) get the layout whose links carry the
     * target in "q"; other searches, such as a site: search, get direct result links.
     */
    private Response google(String path, Request req) {
        if (!path.equals("/search")) return Response.notFound();
        String q = req.param("q");
        // Only site:uukanshu.com is understood as a site filter, unlike Google, which applies any
        // site: term. Another site: term stays in the query as a word, and since no title or
        // author contains it, that search finds nothing.
        boolean uu = q != null && q.contains("site:uukanshu.com");
        List<Book> found = page(library.search(uu ? q.replace("site:uukanshu.com", "") : q), number(req.param("start"), 0), 10);
        StringBuilder html = new StringBuilder("<html><head><title>" + esc(q) + " - Google Search</title></head><body><div id=\"main\">");
        for (Book b : found) {
            String target = uu ? "https://www.uukanshu.com/b/" + b.id + "/" : genericBookUrl(b);
            String text = esc(b.title) + "最新章节_" + esc(b.title) + "全文阅读";
            if ("chrome".equals(req.param("sourceid"))) {
                html.append("<div><div><div><a href=\"/url?q=").append(enc(target)).append("&amp;sa=U\">").append(text).append("</a></div></div></div>");
            } else {
                html.append("<div class=\"g\"><span><a data-ved=\"2ah").append(b.id).append("\" ping=\"/url?sa=t\" href=\"").append(target).append("\">")
                        .append(text).append("</a></span></div>");
            }
        }
        return Response.html(html.append("</div></body></html>").toString());
    }

    /** Result links go through the engine's redirector, the target between /RU= and /RK=2; 20 results a page. */
    private Response yahoo(String path, Request req) {
        String query = req.param("p");
        if (path.equals("/mobile/s")) {
            // The mobile search that assets/json/yahoo.json configures.
            StringBuilder html = new StringBuilder("<html><head><title>Yahoo</title></head><body><ul>");
            for (Book b : library.search(query)) {
                html.append("<li class=\"book\"><a href=\"").append(xs20BookUrl(b)).append("\">").append(esc(b.title))
                        .append("</a><span class=\"author\">作者：").append(esc(b.author)).append("</span></li>");
            }
            return Response.html(html.append("</ul></body></html>").toString());
        }
        if (!path.equals("/search")) return Response.notFound();
        // The page size comes from pz, default 10, and b is a 1-based start. For example, b=11
        // with pz=10 gives offset 10, the second page of ten.
        List<Book> found = page(library.search(query), number(req.param("b"), 1) - 1, number(req.param("pz"), 10));
        StringBuilder html = new StringBuilder("<html><head><title>" + esc(query) + " - Yahoo Search</title></head><body><div id=\"web\"><ol>");
        for (Book b : found) {
            String label = esc(b.title) + "最新章节_" + esc(b.author);
            html.append("<li><div><div><h3><a aria-label=\"").append(label).append("\" href=\"https://r.search.yahoo.com/_ylt=A").append(b.id)
                    .append("/RV=2/RE=0/RO=10/RU=").append(enc(xs20BookUrl(b))).append("/RK=2/RS=s").append(b.id).append("-\">").append(label)
                    .append("</a></h3></div></div></li>");
        }
        return Response.html(html.append("</ol></div></body></html>").toString());
    }

    // ---- novel sites ----

    static String genericBookUrl(Book b) {
        return "https://" + GENERIC + "/book/" + b.id + "/";
    }

    static String genericChapterUrl(Book b, Chapter c) {
        return genericBookUrl(b) + chapterFile(c);
    }

    static String xs20BookUrl(Book b) {
        return "https://www.20xs.org/book/" + b.id + "/";
    }

    private static String chapterFile(Chapter c) {
        return (10000 + c.number) + ".html";
    }

    /** The book that a path such as /book/3/... names under the given folder, or null. */
    private Book bookOf(String[] p, String folder) {
        return p.length >= 3 && p[1].equals(folder) ? library.book(p[2]) : null;
    }

    /** The chapter a page name such as 10003.html stands for, or null. */
    private static Chapter chapterOf(Book book, String file) {
        if (!file.endsWith(".html")) return null;
        return book.chapter(number(file.substring(0, file.length() - 5), 0) - 10000);
    }

    private static String ogMeta(String host, Book b) {
        return "<meta property=\"og:type\" content=\"novel\"><meta property=\"og:title\" content=\"" + esc(b.title) + "\">"
                + "<meta property=\"og:description\" content=\"" + esc(b.intro) + "\"><meta property=\"og:image\" content=\"" + coverUrl(host, b) + "\">"
                + "<meta property=\"og:novel:category\" content=\"" + esc(b.category) + "\"><meta property=\"og:novel:author\" content=\"" + esc(b.author) + "\">"
                + "<meta property=\"og:novel:book_name\" content=\"" + esc(b.title) + "\"><meta property=\"og:novel:update_time\" content=\"" + b.updateTime() + "\">"
                + "<meta property=\"og:novel:latest_chapter_name\" content=\"" + esc(b.latest().title) + "\">";
    }

    private static String coverUrl(String host, Book b) {
        return "https://" + host + "/cover/" + b.id + ".png";
    }

    private static String paragraphs(Chapter c) {
        StringBuilder p = new StringBuilder();
        for (String line : c.paragraphs) p.append("<p>").append(esc(line)).append("</p>");
        return p.toString();
    }

    /** A chapter page: its title, the links to the chapters around it and the catalogue, and the text. */
    private static String chapterPage(Book b, Chapter c, String bookPath, String textBlock) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + esc(c.title) + "_" + esc(b.title) + "</title></head><body>");
        html.append("<div class=\"header\"><a href=\"/\">首页</a></div><div class=\"bookname\"><h1>").append(esc(c.title)).append("</h1><div class=\"nav\">");
        Chapter prev = b.chapter(c.number - 1), next = b.chapter(c.number + 1);
        html.append("<a href=\"").append(prev == null ? bookPath : bookPath + chapterFile(prev)).append("\">上一章</a> ");
        html.append("<a href=\"").append(bookPath).append("\">目录</a> ");
        html.append("<a href=\"").append(next == null ? bookPath : bookPath + chapterFile(next)).append("\">下一章</a></div></div>");
        return html.append(textBlock).append("<div class=\"footer\">本站所有小说均来自网友上传</div></body></html>").toString();
    }

    /** Book pages list the catalogue 20 chapters a page, with a 下一页 link while more follow. */
    private Response genericSite(String path) {
        String[] p = path.split("/");
        if (p.length >= 3 && p[1].equals("cover")) return cover(p[2]);
        Book b = bookOf(p, "book");
        if (b == null) return Response.notFound();
        String bookPath = "/book/" + b.id + "/";
        int page = 1;
        if (p.length == 4) {
            if (p[3].startsWith("index_")) {
                page = number(p[3].replace("index_", "").replace(".html", ""), 0);
            } else {
                Chapter c = chapterOf(b, p[3]);
                return c == null ? Response.notFound() : Response.html(chapterPage(b, c, bookPath, "<div id=\"content\">" + paragraphs(c) + "</div>"));
            }
        }
        int pages = (b.chapters.size() + CATALOGUE_PAGE - 1) / CATALOGUE_PAGE;
        if (page < 1 || page > pages) return Response.notFound();
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + esc(b.title) + "最新章节_" + esc(b.title) + "全文阅读_书海</title>");
        html.append(ogMeta(GENERIC, b)).append("</head><body><div class=\"header\"><a href=\"/\">首页</a> <a href=\"/sort/\">分类</a></div>");
        html.append("<div id=\"info\"><h1>").append(esc(b.title)).append("</h1><p>作者：<a href=\"/author/").append(b.id).append("\">").append(esc(b.author))
                .append("</a></p><p>").append(esc(b.intro)).append("</p></div><div id=\"list\"><ul>");
        for (Chapter c : b.chapters.subList((page - 1) * CATALOGUE_PAGE, Math.min(page * CATALOGUE_PAGE, b.chapters.size()))) {
            html.append("<li><a href=\"").append(bookPath).append(chapterFile(c)).append("\">").append(esc(c.title)).append("</a></li>");
        }
        html.append("</ul></div><div class=\"pages\">");
        if (page > 1) html.append("<a href=\"").append(bookPath).append(page == 2 ? "" : "index_" + (page - 1) + ".html").append("\">上一页</a> ");
        if (page < pages) html.append("<a href=\"").append(bookPath).append("index_").append(page + 1).append(".html\">下一页</a>");
        return Response.html(html.append("</div><div class=\"footer\">书海</div></body></html>").toString());
    }

    /** The site of assets/json/site.json: search, catalogue, text in <br> lines, rank and class lists. */
    private Response configuredSite(String path, Request req) {
        String[] p = path.split("/");
        if (path.equals("/search")) {
            StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>搜索结果</title></head><body>");
            for (Book b : library.search(req.param("q"))) {
                html.append("<div class=\"result\"><img class=\"cover\" src=\"/cover/").append(b.id).append(".png\"><h3><a href=\"/book/").append(b.id).append("/\">")
                        .append(esc(b.title)).append("</a></h3><span class=\"author\">作者：").append(esc(b.author)).append("</span><span class=\"cate\">分类：")
                        .append(esc(b.category)).append("</span><span class=\"last\">最新：").append(esc(b.latest().title)).append("</span><p class=\"intro\">")
                        .append(esc(b.intro)).append("</p></div>");
            }
            return Response.html(html.append("</body></html>").toString());
        }
        if (p.length >= 3 && p[1].equals("cover")) return cover(p[2]);
        if (p.length >= 3 && (p[1].equals("rank") || p[1].equals("class"))) {
            List<Book> books = p[1].equals("rank") ? ranked(p[2]) : library.byCategory(category(p[2]));
            if (books == null) return Response.notFound();
            return Response.html(bookList(books, number(req.param("page"), 1), p[1].equals("rank") ? LIST_PAGE : CLASS_PAGE, path, b ->
                    "<li><img src=\"/cover/" + b.id + ".png\"><a class=\"name\" href=\"/book/" + b.id + "/\">" + esc(b.title) + "</a><span class=\"author\">作者："
                            + esc(b.author) + "</span><span class=\"cate\">分类：" + esc(b.category) + "</span><span class=\"last\">最新：" + esc(b.latest().title)
                            + "</span><p class=\"intro\">" + esc(b.intro) + "</p></li>", "<ul class=\"books\">", "</ul>", StandardCharsets.UTF_8));
        }
        Book b = bookOf(p, "book");
        if (b == null) return Response.notFound();
        String bookPath = "/book/" + b.id + "/";
        if (p.length == 4) {
            Chapter c = chapterOf(b, p[3]);
            if (c == null) return Response.notFound();
            return Response.html(chapterPage(b, c, bookPath, "<div id=\"txt\">" + String.join("<br>", c.paragraphs.stream().map(WebSites::esc).toList()) + "</div>"));
        }
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + esc(b.title) + "_桃书网</title>" + ogMeta(CONFIGURED, b) + "</head><body><ul id=\"chapters\">");
        for (Chapter c : b.chapters) html.append("<li><a href=\"").append(bookPath).append(chapterFile(c)).append("\">").append(esc(c.title)).append("</a></li>");
        return Response.html(html.append("</ul></body></html>").toString());
    }

    /** gb2312 pages: book pages list the chapters newest first, as this site does. */
    private Response uukanshu(String path, Request req) {
        String[] p = path.split("/");
        if (p.length >= 3 && p[1].equals("cover")) return cover(p[2]);
        if (path.startsWith("/list/sort") || path.equals("/quanbenpaihang.aspx")) {
            List<Book> books;
            if (path.equals("/quanbenpaihang.aspx")) {
                books = library.all().stream().filter(b -> b.finished).toList();
            } else {
                String[] sort = path.replace("/list/sort", "").replace(".html", "").split("-");
                books = sort.length < 3 ? ranked("hot") : library.byCategory(switch (sort[2]) {
                    case "3" -> "武侠";
                    case "4" -> "历史";
                    case "6" -> "科幻";
                    default -> "";
                });
            }
            return Response.html(bookList(books, number(req.param("page"), 1), LIST_PAGE, path, b ->
                    "<div class=\"bookcon\"><table><tbody><tr><td class=\"imgk\"><a href=\"/b/" + b.id + "/\"><img src=\"/cover/" + b.id + ".png\"></a></td>"
                            + "<td><div class=\"bookname\"><a href=\"/b/" + b.id + "/\">" + esc(b.title) + "</a></div><div><div>作者：" + esc(b.author) + "</div></div>"
                            + "<div class=\"shorttext\">" + esc(b.intro) + "</div></td></tr></tbody></table></div>",
                    "<div class=\"listc\"><div class=\"phright\">", "</div></div>", GBK), GBK);
        }
        Book b = bookOf(p, "b");
        if (b == null) return Response.notFound();
        String head = "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=gb2312\"><title>";
        if (p.length == 4) {
            Chapter c = chapterOf(b, p[3]);
            if (c == null) return Response.notFound();
            return Response.html(head + esc(c.title) + "_" + esc(b.title) + "</title></head><body><h1>" + esc(c.title) + "</h1><div id=\"contentbox\">"
                    + paragraphs(c) + "<div class=\"ad_content\">UU看书 欢迎广大书友光临阅读</div></div></body></html>", GBK);
        }
        StringBuilder html = new StringBuilder(head + esc(b.title) + "最新章节_UU看书</title></head><body><div class=\"xiaoshuo_content clear\"><dl><dt><a href=\"/b/"
                + b.id + "/\"><img src=\"/cover/" + b.id + ".png\"></a></dt><dd><h1><a href=\"/b/" + b.id + "/\">" + esc(b.title) + "最新章节</a></h1><h2><a href=\"/author/"
                + b.id + "\">作者：" + esc(b.author) + "</a></h2><h3>" + esc(b.intro) + "</h3></dd></dl></div><ul id=\"chapterList\">");
        for (int i = b.chapters.size() - 1; i >= 0; i--) {
            Chapter c = b.chapters.get(i);
            html.append("<li><a href=\"/b/").append(b.id).append("/").append(chapterFile(c)).append("\">").append(esc(c.title)).append("</a></li>");
        }
        html.append("</ul><div class=\"mulu-tuijian\">");
        for (Book other : library.byCategory(b.category)) if (other != b) html.append("<a href=\"/b/").append(other.id).append("/\">").append(esc(other.title)).append("</a>");
        return Response.html(html.append("</div></body></html>").toString(), GBK);
    }

    /** The mobile store: search by form post, ranking and category lists. */
    private Response xs20Store(String path, Request req) {
        List<Book> books;
        if (path.equals("/search.html") && req.method.equals("POST")) {
            books = library.search(req.param("searchkey"));
        } else if (path.startsWith("/top/")) {
            books = ranked(path.substring(5).replace("/", ""));
        } else if (path.matches("/[a-z]+/")) {
            books = library.byCategory(category(path.replace("/", "")));
        } else {
            return Response.notFound();
        }
        if (books == null) return Response.notFound();
        return Response.html(bookList(books, number(req.param("page"), 1), LIST_PAGE, path, b ->
                "<li><a href=\"/book/" + b.id + "/\"><img src=\"https://www.20xs.org/cover/" + b.id + ".png\"></a><p class=\"bookname\"><a href=\"/book/" + b.id + "/\">"
                        + esc(b.title) + "</a></p><p><a href=\"/author/" + b.id + "\">作者：" + esc(b.author) + "</a><span>" + esc(b.category) + "</span></p><p>状态："
                        + (b.finished ? "完本" : "连载") + "</p><p><a href=\"/book/" + b.id + "/" + chapterFile(b.latest()) + "\">" + esc(b.latest().title)
                        + "</a></p><p class=\"intro\">" + esc(b.intro) + "</p></li>", "<div class=\"main\"><ul>", "</ul></div>", StandardCharsets.UTF_8));
    }

    private Response xs20Books(String path) {
        String[] p = path.split("/");
        if (p.length >= 3 && p[1].equals("cover")) return cover(p[2]);
        Book b = bookOf(p, "book");
        if (b == null) return Response.notFound();
        String bookPath = "/book/" + b.id + "/";
        if (p.length == 4) {
            Chapter c = chapterOf(b, p[3]);
            return c == null ? Response.notFound() : Response.html(chapterPage(b, c, bookPath, "<div id=\"content\">" + paragraphs(c) + "</div>"));
        }
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>" + esc(b.title) + "最新章节</title>" + ogMeta("www.20xs.org", b)
                + "</head><body><div id=\"list\"><dl><dt>《" + esc(b.title) + "》正文</dt>");
        for (Chapter c : b.chapters) html.append("<dd><a href=\"").append(bookPath).append(chapterFile(c)).append("\">").append(esc(c.title)).append("</a></dd>");
        return Response.html(html.append("</dl></div></body></html>").toString());
    }

    /** A list page of size books, with a 下一页 link to the next page while more follow. */
    private static String bookList(List<Book> books, int page, int size, String path, Function<Book, String> item, String open, String close, Charset charset) {
        StringBuilder html = new StringBuilder("<html><head><meta charset=\"" + charset.name() + "\"><title>排行</title></head><body>" + open);
        for (Book b : page(books, (page - 1) * size, size)) html.append(item.apply(b));
        html.append(close);
        if (page * size < books.size()) html.append("<div class=\"page\"><a href=\"").append(path).append("?page=").append(page + 1).append("\">下一页</a></div>");
        return html.append("</body></html>").toString();
    }

    /** The books in a ranking's order: by clicks, by update time, by length or finished only; null for an unknown ranking. */
    List<Book> ranked(String key) {
        List<Book> books = library.all();
        switch (key) {
            // The books carry a single click count, so these four rankings all come out in the
            // same order. A real site ranks monthly visits and recommendations on their own
            // counts.
            case "hot", "allvisit", "monthvisit", "goodnum" -> books.sort(Comparator.comparingInt((Book b) -> b.clicks).reversed());
            case "new", "toptime" -> books.sort(Comparator.comparingLong((Book b) -> b.updated).reversed());
            case "size" -> books.sort(Comparator.comparingInt((Book b) -> b.chapters.size()).reversed());
            case "finish" -> books.removeIf(b -> !b.finished);
            default -> {
                return null;
            }
        }
        return books;
    }

    private static String category(String key) {
        return switch (key) {
            case "wuxia" -> "武侠";
            case "kehuan" -> "科幻";
            case "lishi" -> "历史";
            default -> key;
        };
    }

    // ---- other hosts ----

    /** The IP-location script, in GBK, for the address the request came from. */
    private Response location(String path, Request req) {
        if (!path.equals("/info.js")) return Response.notFound();
        String ip = req.remoteAddress;
        // Unlike a real IP-location service, the address is not looked up. 127.x and ::1 give 本机,
        // 10.x and 192.168.x give 局域网, and any other address gives 未知. The same word is also
        // written as the isp.
        String city = ip.startsWith("127.") || ip.equals("0:0:0:0:0:0:0:1") ? "本机" : ip.startsWith("10.") || ip.startsWith("192.168.") ? "局域网" : "未知";
        return new Response(200, "application/javascript; charset=GBK", ("var ip = '" + ip + "';\nvar city = '" + city + "';\nvar isp = '" + city + "';\n").getBytes(GBK));
    }

    private Response deleteAccount(String path, Request req) {
        if (!path.equals("/delete_account/")) return Response.notFound();
        if (req.method.equals("POST")) {
            boolean deleted = accountDeleter.test(req.param("email"), req.param("passwd"));
            return Response.html("<html><body><p>" + (deleted ? "账号已删除" : "邮箱或密码错误") + "</p></body></html>");
        }
        return Response.html("<html><head><meta charset=\"utf-8\"><title>删除账号</title></head><body><form method=\"post\">"
                + "<input name=\"email\" type=\"email\"><input name=\"passwd\" type=\"password\"><button type=\"submit\">删除账号</button></form></body></html>");
    }

    /** A plain cover: one solid colour per book. */
    static Response cover(String file) {
        // Unlike the cover art of a real site, every cover is a 60×80 PNG of one colour, with hue
        // = id × 0.27 mod 1 (id 3 gives 0.81). A name that does not start with a non-negative
        // number gets a 404.
        int id = number(file.replaceAll("\\..*", ""), -1);
        if (id < 0) return Response.notFound();
        BufferedImage img = new BufferedImage(60, 80, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((id * 0.27f) % 1f, 0.45f, 0.75f));
        g.fillRect(0, 0, 60, 80);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return new Response(200, "image/png", out.toByteArray());
    }

    // ---- helpers ----

    static <T> List<T> page(List<T> all, int offset, int size) {
        if (offset < 0 || offset >= all.size()) return new ArrayList<>();
        return new ArrayList<>(all.subList(offset, Math.min(all.size(), offset + size)));
    }

    static int number(String text, int otherwise) {
        try {
            return text == null ? otherwise : Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    static String esc(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String enc(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }

    static String jsonText(String text) {
        return text == null ? "" : text.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
