/*
 * Turns a configured site's ranking and category pages into lists of Book entries, either by
 * fetching HTML and applying Jsoup CSS selectors or by running a generated script through
 * App.cacheStore and decoding the JSON it returns. rankClassInfo drives both paths: its type picks
 * the path, and the rank-specific or class-specific selectors fall back to the shared listSelector
 * and infoSelector. getRankList and getTagList differ only in which selectors they pick, and both
 * produce a RankClassRet. A next-page URL is found only on the HTML path.
 */
package com.mineno.net.jsoup

import app.base.App
import app.util.runInMain
import app.util.doAsync
import app.util.md5Upper
import app.util.safeSingle
import app.util.subscribeWithResult
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mivozo.net.PageFetcher
import com.mineno.net.sync.NetAssets
import com.mineno.repository.model.Book
import io.reactivex.Single
import io.reactivex.SingleEmitter
import java.io.IOException
import org.jsoup.Jsoup

class CommonRankClasses(val rankClassInfo: RankClassInfo, override val HOST: String, override val NAME: String, override val CHARSET: String)
    : IRank, IStore {
    /**
     * Builds eight JavaScript var declarations, each holding a single-quoted string. The callers
     * put these in front of the asset script. A field that isJaveScript accepts is copied as is;
     * any other field is wrapped in a helper chosen by kind: href for the info URL, img for the
     * cover, and txt for the rest. For example, a name selector h3 a becomes var jswebview_name =
     * 'jswebview_txt("h3 a")';
     */
    private fun buildJsInfoScript(listSelector: String, infoSelector: InfoSelector): String {
        val js1 = "var jswebview_searchSelector = '$listSelector';\n"
        val js2 = if (isJaveScript(infoSelector.infoUrl)) "var jswebview_infoUrl = '${infoSelector.infoUrl}';\n"
        else "var jswebview_infoUrl = 'jswebview_href(\"${infoSelector.infoUrl}\")';\n"
        val js3 = if (isJaveScript(infoSelector.name)) "var jswebview_name = '${infoSelector.name}';\n"
        else "var jswebview_name = 'jswebview_txt(\"${infoSelector.name}\")';\n"
        val js4 = if (isJaveScript(infoSelector.author)) "var jswebview_author = '${infoSelector.author}';\n"
        else "var jswebview_author = 'jswebview_txt(\"${infoSelector.author}\")';\n"
        val js5 = if (isJaveScript(infoSelector.img)) "var jswebview_cover = '${infoSelector.img}';\n"
        else "var jswebview_cover = 'jswebview_img(\"${infoSelector.img}\")';\n"
        val js6 = if (isJaveScript(infoSelector.lastChapter)) "var jswebview_lastChapter = '${infoSelector.lastChapter}';\n"
        else "var jswebview_lastChapter = 'jswebview_txt(\"${infoSelector.lastChapter}\")';\n"
        val js7 = if (isJaveScript(infoSelector.tag)) "var jswebview_tag = '${infoSelector.tag}';\n"
        else "var jswebview_tag = 'jswebview_txt(\"${infoSelector.tag}\")';\n"
        // The last declaration has no trailing newline, so the asset text appended by the caller
        // starts right after this semicolon.
        val js8 = if (isJaveScript(infoSelector.desc)) "var jswebview_desc = '${infoSelector.desc}';"
        else "var jswebview_desc = 'jswebview_txt(\"${infoSelector.desc}\")';"
        return js1 + js2 + js3 + js4 + js5 + js6 + js7 + js8
    }


    private fun getHtmlList(url: String, listSelector: String, infoSelector: InfoSelector): RankClassRet {
        val html = PageFetcher.getText(url, 3600000L, null, true)
        // Passing url as the base URI lets absUrl turn relative href and src values into absolute
        // links.
        val doc = Jsoup.parse(html, url)
        val books = ArrayList<Book>()

        // Each match of listSelector becomes one book. infoUrl, name and author are required: when
        // one of them matches nothing, first() yields null and the call on it throws. The catch
        // then drops only that entry and the loop goes on.
        doc.select(listSelector).forEach { element ->
            try {
                val infoUrl = element.select(infoSelector.infoUrl).first().absUrl("href")
                val name = element.select(infoSelector.name).first().text()
                // Strips every space and the literal author label, so a text of the label followed
                // by Li Si ends up as LiSi.
                val author = element.select(infoSelector.author).first().text().replace(" ", "").replace("作者：", "")
                val book = Book()
                book.name = name
                book.author = author
                // The id is the upper-case MD5 of name:author, for example A:B for name A and
                // author B. The same title and author therefore get the same id on every page and
                // every site.
                book.id = String.format("%s:%s", name, author).md5Upper()
                book.infoUrl = infoUrl
                book.source = HOST
                book.from = Baidu.NAME
                // Optional fields are applied only when their selector is non-blank. The cover
                // takes the absolute src of the first match, or null when nothing matches.
                infoSelector.img?.let {
                    if (it.isNotBlank()) {
                        book.img = element.select(it).firstOrNull()?.absUrl("src")
                    }
                }
                infoSelector.lastChapter?.let {
                    if (it.isNotBlank()) {
                        // Uses the joined text of all matches, run through ConfigSite's
                        // extractValue.
                        book.lastChapterName = ConfigSite.run { element.select(it).text().extractValue() }
                    }
                }
                infoSelector.tag?.let {
                    // A blank tag selector gives null, and a null value is never added to tags.
                    val s = if (it.isNotBlank()) {
                        ConfigSite.run { element.select(it).text().extractValue() }
                    } else {
                        null
                    }
                    if (s != null) {
                        book.tags.add(s)
                    }
                }
                infoSelector.desc?.let {
                    if (it.isNotBlank()) {
                        book.desc = element.select(it).text()
                    }
                }
                books.add(book)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }

        // The next-page link is the last anchor on the page whose text exactly equals
        // rankClassInfo.nextPage. When there is none, nextUrl stays null.
        val a = doc.select("a").filter {
            it.text() == rankClassInfo.nextPage
        }.lastOrNull()

        val nextUrl = if (a != null) {
            a.absUrl("href")
        } else {
            null
        }

        return RankClassRet(books, nextUrl)
    }

    /**
     * Treats a selector as script when it starts with jswebview_ or (function, or contains a
     * semicolon. For example, div.title a gives false, and (function(){return 1;})() gives true.
     */
    private fun isJaveScript(text: String?): Boolean {
        if (text == null) return false
        return text.startsWith("jswebview_") || text.startsWith("(function") || text.contains(";")
    }

    /**
     * Picks rankListSelector and rankInfoSelector, falling back to the shared ones. When type
     * equals html, ignoring case, the page is scraped directly; any other type uses the script
     * path.
     */
    override fun getRankList(url: String): Single<RankClassRet> {
        return safeSingle { outEmi ->
            if (rankClassInfo.type.equals("html", true)) {
                outEmi.onSuccess(getHtmlList(url, rankClassInfo.rankListSelector
                        ?: rankClassInfo.listSelector, rankClassInfo.rankInfoSelector
                        ?: rankClassInfo.infoSelector))
            } else {
                val siteList = rankClassInfo.rankListSelector ?: rankClassInfo.listSelector
                val siteInfo = rankClassInfo.rankInfoSelector ?: rankClassInfo.infoSelector
                (safeSingle<List<Book>> { emitter ->
                    var js = buildJsInfoScript(siteList, siteInfo)
                    // The shared asset script is appended after the generated declarations, so it
                    // runs with those vars already defined.
                    val ext = NetAssets.readAsset("js/site_list_bookinfo.js")
                    // queueGet is started from the main thread. Its callback then moves JSON
                    // decoding onto a background thread with doAsync.
                    runInMain {
                        js += ext
                        // The page script returns the list entries as JSON
                        App.cacheStore.queueGet(url, null, js, null) { success, ret ->
                            doAsync {
                                try {
                                    if (success) {
                                        // The script's JSON is decoded into InfoSelector objects.
                                        // Entries without infoUrl or name are dropped before
                                        // toBook converts the rest.
                                        val list: List<Book> = Gson().fromJson<ArrayList<InfoSelector>>(
                                                ret, object : TypeToken<ArrayList<InfoSelector>>() {}.type)!!
                                                .filter { it.infoUrl != null && it.name != null }
                                                .map { it.toBook() }

                                        list.forEach {
                                            it.source = HOST
                                            it.from = NAME
                                        }

                                        emitter.onSuccess(list)
                                    } else {
                                        // A failed load produces an IOException and no partial
                                        // list.
                                        emitter.onError(IOException("site_list_bookinfo.js error"))
                                    }
                                } catch (t: Throwable) {
                                    t.printStackTrace()
                                    // Any decoding failure, including a JSON null that makes the
                                    // !! throw, reaches the caller wrapped in an IOException.
                                    emitter.onError(IOException(t))
                                }
                            }
                        }
                    }
                }).subscribeWithResult() {
                    // Forwards the inner result to the outer emitter: on success its data is cast
                    // to a book list, otherwise its exception is passed on.
                    if (it.isSuccess()) {
                        // nextUrl is always null here, so the script path returns a single page.
                        outEmi.onSuccess(RankClassRet(it.data as List<Book>, null))
                    } else {
                        outEmi.onError(it.exception)
                    }
                }
            }
        }
    }

    /**
     * Throws when the configuration has no ranks map.
     */
    override val rankMap: Map<String, String> get() = rankClassInfo.ranks!!

    /**
     * Works like getRankList but uses classListSelector and classInfoSelector, with the same
     * fallbacks and the same two paths.
     */
    override fun getTagList(url: String): Single<RankClassRet> {
        return safeSingle { outEmi ->
            if (rankClassInfo.type.equals("html", true)) {
                outEmi.onSuccess(getHtmlList(url, rankClassInfo.classListSelector
                        ?: rankClassInfo.listSelector, rankClassInfo.classInfoSelector
                        ?: rankClassInfo.infoSelector))
            } else {
                val siteList = rankClassInfo.classListSelector ?: rankClassInfo.listSelector
                val siteInfo = rankClassInfo.classInfoSelector ?: rankClassInfo.infoSelector
                (safeSingle<List<Book>> { emitter ->
                    var js = buildJsInfoScript(siteList, siteInfo)
                    val ext = NetAssets.readAsset("js/site_list_bookinfo.js")
                    runInMain {
                        js += ext
                        // The page script returns the list entries as JSON
                        App.cacheStore.queueGet(url, null, js, null) { success, ret ->
                            doAsync {
                                try {
                                    if (success) {
                                        val list: List<Book> = Gson().fromJson<ArrayList<InfoSelector>>(
                                                ret, object : TypeToken<ArrayList<InfoSelector>>() {}.type)!!
                                                .filter { it.infoUrl != null && it.name != null }
                                                .map { it.toBook() }

                                        list.forEach {
                                            it.source = HOST
                                            it.from = NAME
                                        }

                                        emitter.onSuccess(list)
                                    } else {
                                        emitter.onError(IOException("site_list_bookinfo.js error"))
                                    }
                                } catch (t: Throwable) {
                                    t.printStackTrace()
                                    emitter.onError(IOException(t))
                                }
                            }
                        }
                    }
                }).subscribeWithResult() {
                    if (it.isSuccess()) {
                        // As on the rank path, script results carry no next-page URL.
                        outEmi.onSuccess(RankClassRet(it.data as List<Book>, null))
                    } else {
                        outEmi.onError(it.exception)
                    }
                }
            }
        }
    }

    /**
     * Throws when the configuration has no classes map. Otherwise it returns that map in its
     * stored order.
     */
    override val tagMap: LinkedHashMap<String, String> get() = rankClassInfo.classes!!
}
