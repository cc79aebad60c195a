/*
 * Adapts one SiteJson description to the ISite operations: search, catalogue, chapter content and
 * resolving holder chapters. Sites whose type is "html" are fetched and parsed directly through
 * HttpClient, ChapterParser and ContentParser. Other sites load pages in WebClient with
 * pre-scripts, then either run a script or return the page HTML for Jsoup. Each operation returns
 * a Single, and where an inner Single is subscribed, its disposable is released through the
 * emitter's cancellable. The companion SiteRegistry fills its site, rank and class lists only
 * after loadSites runs, and it also holds the HTTP search parser.
 */
package com.mineno.net.jsoup

import androidx.annotation.Keep
import asset.AssetLoader
import network.http.HttpClient
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.mineno.repository.model.Book
import com.mineno.repository.model.Chapter
import web.WebClient
import io.reactivex.Single
import java.io.IOException
import java.net.URLEncoder
import log.Logger
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import util.AsyncRequest
import util.AsyncRunner
import util.HashUtils
import util.RxHelper

/**
 * Holds only the wrapped SiteJson and three values copied from it; which path a call takes is
 * decided on each call from site.type and the selector fields.
 */
@Keep
class CommonSite(private val site: SiteJson) : ISite {

    /**
     * Read once from the wrapped SiteJson when the instance is built.
     */
    override val HOST = site.host
    override val NAME = site.name
    override val CHARSET: String = site.charset

    /**
     * A selector counts as script when it starts with "jswebview_" or "(function" or contains a
     * semicolon: "div.book a" is a plain selector, while "return x;" is script. Null is never
     * script.
     */
    private fun isJaveScript(script: String?): Boolean {
        if (script == null) return false
        return script.startsWith("jswebview_") || script.startsWith("(function") || script.contains(";")
    }

    // Declares the selector variables for the web view search script;
    // selectors that already look like script are passed through unchanged.
    private fun buildJsSearchInfoScript(
        selector: InfoSelector?,
        perfix: String = ""
    ): String {
        // Seven declarations are joined in a fixed order, and each plain selector is wrapped as a
        // quoted jswebview_href, jswebview_txt or jswebview_img call string. With perfix "302" and
        // name "h3 a", the name line reads var jswebview_name302 = 'jswebview_txt("h3 a")'. A null
        // selector or field is interpolated as the text null. The last declaration has no trailing
        // newline, so callers add one before appending more.
        return (
                if (isJaveScript(selector?.infoUrl)) "var jswebview_infoUrl${perfix} = '${selector?.infoUrl}';\n"
                else "var jswebview_infoUrl${perfix} = 'jswebview_href(\"${selector?.infoUrl}\")';\n"
                ) + (
                if (isJaveScript(selector?.name)) "var jswebview_name${perfix} = '${selector?.name}';\n"
                else "var jswebview_name${perfix} = 'jswebview_txt(\"${selector?.name}\")';\n"
                ) + (
                if (isJaveScript(selector?.author)) "var jswebview_author${perfix} = '${selector?.author}';\n"
                else "var jswebview_author${perfix} = 'jswebview_txt(\"${selector?.author}\")';\n"
                ) + (
                if (isJaveScript(selector?.img)) "var jswebview_cover${perfix} = '${selector?.img}';\n"
                else "var jswebview_cover${perfix} = 'jswebview_img(\"${selector?.img}\")';\n"
                ) + (
                if (isJaveScript(selector?.lastChapter)) "var jswebview_lastChapter${perfix} = '${selector?.lastChapter}';\n"
                else "var jswebview_lastChapter${perfix} = 'jswebview_txt(\"${selector?.lastChapter}\")';\n"
                ) + (
                if (isJaveScript(selector?.tag)) "var jswebview_tag${perfix} = '${selector?.tag}';\n"
                else "var jswebview_tag${perfix} = 'jswebview_txt(\"${selector?.tag}\")';\n"
                ) + (
                if (isJaveScript(selector?.desc)) "var jswebview_desc${perfix} = '${selector?.desc}';"
                else "var jswebview_desc${perfix} = 'jswebview_txt(\"${selector?.desc}\")';"
                )
    }

    /**
     * Web view path for catalogues: the page at book.infoUrl is loaded with the site's
     * chapterPreScript, or with the bundled show-all-catalogue script when that is null, and the
     * page's outer HTML is returned for parsing.
     */
    private fun catalogueByJs(book: Book): Single<List<Chapter>> {
        // infoUrl must be set; a null value throws here before any request is made.
        val url = book.infoUrl!!
        val js = site.chapterPreScript ?: AssetLoader.read("js/site_pre_show_all_catalogue.js")
        return WebClient.get(url, js, "document.documentElement.outerHTML;").map {
            // The infoUrl is used as the Jsoup base URI, so relative chapter links resolve to
            // absolute ones.
            val document = Jsoup.parse(it, book.infoUrl)
            val doc = ChapterParser.parseDocument(
                document, false, true, site.chapterSelector
            )
            // Chapters are built from start index 0, with an empty list as the existing catalogue.
            ChapterParser.buildChapters(doc, book.id, site.host, 0L, ArrayList())
        }
    }

    /**
     * For "html" sites the search runs synchronously through SiteRegistry.parseSearchResults. Any
     * other type runs a search script in the web view that returns a JSON array of InfoSelector
     * results.
     */
    override fun search(word: String, page: Int): Single<List<Book>> {
        return RxHelper.u { outEmi ->
            if (site.type.equals("html", true)) {
                // Any throwable from fetching or parsing is logged and emitted wrapped in
                // IllegalStateException.
                try {
                    outEmi.onSuccess(
                        SiteRegistry.parseSearchResults(
                            word,
                            site
                        )
                    )
                } catch (t: Throwable) {
                    Logger.error(this, t)
                    outEmi.onError(IllegalStateException(t))
                }
            } else {
                // The inner Single does the web view work. Its data or error is forwarded to the
                // outer emitter, and disposing the outer Single disposes the inner subscription.
                val outDisp = RxHelper.w(RxHelper.u { emi ->
                    val url = site.searchUrl
                    val selector = site.searchSelector
                    val ss = buildJsSearchInfoScript(site.infoSelector)
                    val ss302 = buildJsSearchInfoScript(site.infoSelector302, "302")
                    // The search URL, the list selector and both sets of info selector variables
                    // (plain and "302"-suffixed) are declared first. The bundled
                    // site_list_bookinfo.js text is appended after them inside the AsyncRequest
                    // block, so the declarations come before it in the final script.
                    var script = "var jswebview_searchUrl = '$url';\n" +
                            "var jswebview_searchSelector = '$selector';\n" + ss + "\n" + ss302
                    val js = AssetLoader.read("js/site_list_bookinfo.js")
                    AsyncRequest.send {
                        script += js
                        // {KEY_WORD} is replaced by the word URL-encoded in the site's charset;
                        // with UTF-8, "a b" becomes "a+b".
                        val params = site.searchParams
                            .replace("{KEY_WORD}", URLEncoder.encode(word, site.charset))
                        // The method comparison ignores case. "GET" sends params as a query string
                        // after "?", and any other value POSTs them as the body.
                        val disp = if (site.searchMethod.equals("get", true)) {
                            RxHelper.w(
                                WebClient.get(site.searchUrl + "?" + params,
                                    site.searchPreScript,
                                    script)
                            ) {
                                if (it.success) {
                                    val ss = Gson().fromJson<ArrayList<InfoSelector>>(
                                        it.data,
                                        object : TypeToken<ArrayList<InfoSelector>>() {}.type
                                    )
                                    // Results without an infoUrl are dropped; the rest are
                                    // converted to books tagged with the site host as source.
                                    val b = ss.filter {
                                        it.infoUrl != null
                                    }.map { it.toBook() }
                                        .onEach { it.source = site.host }
                                    // Unlike the POST branch below, an empty GET result is an
                                    // error rather than an empty list.
                                    if (b.isNotEmpty()) emi.onSuccess(b)
                                    else emi.onError(IOException("books is empty"))
                                } else {
                                    // A failed web view run is reported only as an IOException
                                    // with a fixed message; the underlying error is not passed on.
                                    emi.onError(IOException("flag = false"))
                                }
                            }
                        } else {
                            RxHelper.w(
                                WebClient.post(
                                    site.searchUrl, params,
                                    site.searchPreScript, script
                                )
                            ) {
                                if (it.success) {
                                    val ss = Gson().fromJson<ArrayList<InfoSelector>>(
                                        it.data,
                                        object : TypeToken<ArrayList<InfoSelector>>() {}.type
                                    )
                                    // POST results without an infoUrl are dropped, and an empty
                                    // remainder still succeeds.
                                    val b = ss.filter {
                                        it.infoUrl != null
                                    }.map { it.toBook() }
                                        .onEach { it.source = site.host }
                                    emi.onSuccess(b)
                                } else {
                                    emi.onError(IOException("site_list_bookinfo.js error"))
                                }
                            }
                        }
                        // The cancellable is installed inside the AsyncRequest block, after the
                        // inner subscription has been created.
                        emi.setCancellable { disp.dispose() }
                    }
                }) { if (it.success) outEmi.onSuccess(it.data) else outEmi.onError(it.error) }
                outEmi.setCancellable { outDisp.dispose() }
            }
        }
    }

    override fun bookInfo(url: String): Single<Book> {
        return Single.error(IllegalAccessException("not impl"))
    }

    override fun update(book: Book): Single<Boolean> {
        return Single.error(IllegalAccessException("not impl"))
    }

    override fun catalogue(book: Book): Single<List<Chapter>> {
        // "html" sites parse the info page directly and fall back to the web view only when the
        // static catalogue is empty or has hidden chapters; other sites go straight to
        // catalogueByJs.
        if (site.type.equals("html", true)) {
            return RxHelper.u { emi ->
                val url = book.infoUrl!!
                val d =
                    ChapterParser.parseUrl(
                        url, false, false,
                        site.chapterSelector,
                        useCache = false
                    )
                // The page's author fills only a blank book author, and when that happens the site
                // metadata branch below is skipped even for an og novel site. Metadata is
                // overwritten only for books not on the shelf, so shelved books keep their stored
                // name, cover and description.
                if (book.author.isBlank() && d.author != null) {
                    book.author = d.author
                } else if (d.isOgNovelSite && !book.inBookShelf) {
                    // book not in the shelf: take the info the site provides
                    book.name = d.name
                    book.author = d.author
                    book.img = d.img
                    book.lastChapterName = d.lastChapterName
                    d.update?.let { book.ext["site_update_time"] = it }
                    book.desc = d.desc
                    d.tag?.let { book.tags.add(it) }
                }
                // Built from index 0 against an empty list, in the same way as catalogueByJs.
                val chapters = ChapterParser.buildChapters(d, book.id, site.host, 0L, ArrayList())
                // try get complete chapters by javascript
                if (chapters.isNotEmpty() && !d.hasHiddenChapter) {
                    // update book count, last chapter
                    val last = chapters.last()
                    // The count and last chapter name are updated only when the final chapter is
                    // not a holder, so a trailing placeholder leaves the book's stored values
                    // unchanged. For 50 chapters ending in a real chapter, chapterCount becomes
                    // 50.
                    if (!last.isHolder) {
                        book.chapterCount = chapters.size
                        book.lastChapterName = last.name
                    }
                    emi.onSuccess(chapters)
                } else RxHelper.w(catalogueByJs(book)) {
                    // A successful web view catalogue wins over the static one and does not update
                    // the book's count or last chapter. On failure the static list is used if it
                    // has any chapters; otherwise the Single fails.
                    if (it.success) {
                        emi.onSuccess(it.data)
                    } else if (chapters.isNotEmpty()) {
                        // update book count, last chapter
                        val last = chapters.last()
                        if (!last.isHolder) {
                            book.chapterCount = chapters.size
                            book.lastChapterName = last.name
                        }
                        emi.onSuccess(chapters)
                    } else emi.onError(IOException("catalogue isEmpty: ${book.infoUrl}"))
                }
            }
        } else {
            return catalogueByJs(book)
        }
    }

    override fun content(chapter: Chapter, catalogue: List<Chapter>): Single<String> {
        return RxHelper.u { emi ->
            val data = catalogue.filter { !it.isHolder }
            // There are three paths. The page is fetched directly when the site is "html" or has
            // no content selector. A selector containing a semicolon is run as script in the web
            // view. Otherwise the page HTML from the web view is parsed locally with Jsoup.
            if (site.type.equals("html", true)
                || site.contentSelector == null
            ) {
                // fetch the page and parse it directly
                val selector = site.contentSelector
                // A null selector is passed on as a null ContentSelector; isBr travels with the
                // selector into the parser.
                val contentSelector = if (selector == null) null
                else ContentSelector(selector, site.isBr)
                val d = ContentParser.fetchContent(chapter.url!!, data, contentSelector)
                // Blank or null text counts as failure, so an empty page yields an IOException
                // naming the chapter URL.
                if (!d.text.isNullOrBlank()) {
                    emi.onSuccess(d.text!!)
                } else {
                    emi.onError(IOException("cant get content :${chapter.url}"))
                }
            } else if (site.contentSelector.contains(";")) {
                // the selector is a script run in the web view
                Logger.info(this, "use contentSelector js")
                val url = chapter.url!!
                val selector = site.contentSelector
                val js = site.contentPreScript
                // The script's result is emitted unchanged as the chapter text; any failure
                // becomes an IOException with a fixed message.
                val disp = RxHelper.w(WebClient.get(url, js, selector)) {
                    if (it.success) emi.onSuccess(it.data)
                    else emi.onError(IOException("content is empty"))
                }
                emi.setCancellable { disp.dispose() }
            } else {
                // load the page in the web view, select the content locally with Jsoup
                Logger.info(this, "use contentSelector text")
                val url = chapter.url!!
                val selector = site.contentSelector
                val js = site.contentPreScript
                val disp = RxHelper.w(
                    WebClient.get(
                        url,
                        js, "document.documentElement.outerHTML;"
                    )
                ) {
                    if (it.success) {
                        // Parsing runs inside AsyncRunner.run, outside the web view callback.
                        // Every throwable there is caught, logged and emitted as an IOException.
                        AsyncRunner.run {
                            try {
                                // The chapter URL is the base URI, so relative links in the page
                                // resolve against it.
                                val document = Jsoup.parse(it.data, chapter.url)
                                val br = site.isBr
                                val d = ContentParser.parseContent(
                                    document, catalogue,
                                    ContentSelector(selector, br), true
                                )
                                if (!d.text.isNullOrBlank()) {
                                    emi.onSuccess(d.text!!)
                                } else {
                                    emi.onError(IOException("content isEmpty: ${chapter.url}"))
                                }
                            } catch (t: Throwable) {
                                Logger.error(this, t)
                                emi.onError(IOException(t))
                            }
                        }
                    } else {
                        emi.onError(IOException("cant get content: ${chapter.url}"))
                    }
                }
                emi.setCancellable { disp.dispose() }
            }
        }
    }

    /**
     * Replaces a holder chapter. Its pageUrl is parsed into chapters numbered from the holder's
     * index against the existing catalogue. The first result's name and url are copied into the
     * holder, which is marked as no longer a holder, and the whole list is emitted.
     */
    override fun resolveHolderChapter(
        chapter: Chapter,
        catalogue: List<Chapter>
    ): Single<List<Chapter>> {
        return RxHelper.u { emi ->
            if (site.type.equals("html", true) || site.chapterSelector == null) {
                // pageUrl must be set. The selector comes from the chapter's own
                // "CATALOGUE-SELECTOR" ext entry, not from the site, and may be null.
                val url = chapter.pageUrl!!
                val doc =  ChapterParser.parseUrl(
                    url, false, false,
                    chapter.ext["CATALOGUE-SELECTOR"] as String?
                )
                val chapters = ChapterParser.buildChapters(doc, chapter.book_id, site.host, chapter.index, catalogue)
                if (chapters.isNotEmpty()) {
                    val ch = chapters.first()
                    // The passed-in chapter is changed in place before success is emitted, so
                    // callers holding it see the resolved name and url.
                    chapter.isHolder = false
                    chapter.name = ch.name
                    chapter.url = ch.url
                    emi.onSuccess(chapters)
                } else {
                    emi.onError(IOException("catalogue isEmpty: ${chapter.pageUrl}"))
                }
            } else {
                val url = chapter.pageUrl!!
                // chapterPreScript is passed as is, with no fallback to the bundled script used by
                // catalogueByJs.
                val js = site.chapterPreScript
                val disp = RxHelper.w(
                    WebClient.get(
                        url,
                        js, "document.documentElement.outerHTML;"
                    )
                ) {
                    if (it.success) {
                        AsyncRunner.run {
                            try {
                                val document = Jsoup.parse(it.data, chapter.pageUrl)
                                val doc = ChapterParser.parseDocument(
                                    document, false, true, site.chapterSelector
                                )
                                val chapters = ChapterParser.buildChapters(doc, chapter.book_id, site.host, chapter.index, catalogue)
                                if (chapters.isNotEmpty()) {
                                    val ch = chapters.first()
                                    chapter.isHolder = false
                                    chapter.name = ch.name
                                    chapter.url = ch.url
                                    emi.onSuccess(chapters)
                                } else {
                                    emi.onError(IOException("catalogue isEmpty: ${chapter.pageUrl}"))
                                }
                            } catch (t: Throwable) {
                                Logger.error(this, t)
                                emi.onError(IOException(t))
                            }
                        }
                    } else {
                        emi.onError(IOException("cant get catalogue: ${chapter.pageUrl}"))
                    }
                }
                // Disposing the returned Single disposes the web view subscription.
                emi.setCancellable { disp.dispose() }
            }
        }
    }

    /**
     * Static registry of every site loaded from the site JSON, plus the search parser that search
     * uses for "html" sites.
     */
    companion object SiteRegistry {

        /**
         * Filled only by loadSites. The getters below return these same list objects, so changes
         * made by one caller are seen by every other caller.
         */
        private val siteHtmlList = ArrayList<CommonSite>()
        private val siteWebList = ArrayList<CommonSite>()
        private val siteRankList = ArrayList<IRank>()
        private val siteClassList = ArrayList<IStore>()
        /**
         * Stays 0 until loadSites has finished once, then becomes 1; loadSites does nothing while
         * it is 1.
         */
        private var initStatus = 0

        fun getSiteHtmlList(): ArrayList<CommonSite> {
            return siteHtmlList
        }

        fun getSiteWebList(): ArrayList<CommonSite> {
            return siteWebList
        }

        fun getSiteRankList(): ArrayList<IRank> {
            return siteRankList
        }

        fun getSiteClassList(): ArrayList<IStore> {
            return siteClassList
        }

        private fun parseSearchResults(word: String, site: SiteJson): List<Book> {
            val charset = site.charset
            val keyword = word
            // A null or blank charset falls back to UTF-8 when the keyword is encoded.
            val params = site.searchParams
                .replace("{KEY_WORD}", URLEncoder.encode(keyword,
                    if (charset.isNullOrBlank()) "utf-8" else charset)
                )

            val document: Document = if (site.searchMethod.equals("get", true)) {
                HttpClient.get(site.searchUrl + "?" + params, 60 * 60 * 1000L, null, true)
            } else {
                HttpClient.post(site.searchUrl, params, 60 * 60 * 1000L, null, true)
            }

            // If the final document's base URI still starts with searchUrl, the page is treated as
            // a result list read with searchSelector and infoSelector; an appended query string
            // keeps that prefix. Otherwise the page is read as a single book page with
            // infoSelector302.
            val bl = document.baseUri().startsWith(site.searchUrl)

            val books = ArrayList<Book>()
            if (bl) { // infoSelector
                // infoSelector is required in list mode; a null value throws out of this function,
                // and search reports that as an error.
                val infoSelector = site.infoSelector!!
                Logger.info(this, "use infoSelector: ${site.searchSelector}")
                // Each matched element yields at most one book. infoUrl, name and author are
                // required: a missing match throws inside the try, so that element is logged and
                // skipped while the others continue. Blank or null optional selectors leave img,
                // last chapter, tag and desc null.
                document.select(site.searchSelector).forEach { element ->
                    try {
                        val infoUrl = element.select(infoSelector.infoUrl).first()
                            .absUrl("href")
                        val name = element.select(infoSelector.name).first().text()
                        // Spaces and the "作者：" label are removed from the author text.
                        val author = element.select(infoSelector.author).first().text()
                            .replace(" ", "")
                            .replace("作者：", "")
                        val img = infoSelector.img?.takeIf { it.isNotBlank() }
                            ?.let { element.select(it).firstOrNull()?.absUrl("src") }
                        val lastChapter = infoSelector.lastChapter?.takeIf { it.isNotBlank() }
                            ?.let { element.select(it).text().pickLastWord() }
                        val tag = infoSelector.tag?.takeIf { it.isNotBlank() }
                            ?.let { element.select(it).text().pickLastWord() }
                        val desc = infoSelector.desc?.takeIf { it.isNotBlank() }
                            ?.let { element.select(it).text() }
                        val book = Book().apply {
                            this.name = name
                            this.author = author
                            // The id depends only on name and author: a book named X by Y hashes
                            // "X:Y" and gets the same id whichever site or page it came from.
                            this.id = HashUtils.hash("$name:$author")
                            this.infoUrl = infoUrl
                            this.img = img
                            this.lastChapterName = lastChapter
                            this.desc = desc
                            tag?.let { this.tags.add(it) }
                            this.source = site.host
                        }
                        books.add(book)
                    } catch (t: Throwable) {
                        Logger.error(this, t)
                    }
                }
            } else { // infoSelector302
                // With no infoSelector302 the result is an empty list. Any failure while reading
                // the single book also ends with an empty list, after logging.
                site.infoSelector302?.let { infoSelector302 ->
                    Logger.info(this, "use infoSelector302: $infoSelector302")
                    // Selectors are applied to the whole body, and the first match of each is
                    // used.
                    val element = document.body()
                    try {
                        val infoUrl = element.select(infoSelector302.infoUrl).first()
                            .absUrl("href")
                        val name = element.select(infoSelector302.name).first().text()
                        val author = element.select(infoSelector302.author).first().text()
                            .replace(" ", "")
                            .replace("作者：", "")
                        val img = infoSelector302.img?.takeIf { it.isNotBlank() }
                            ?.let { element.select(it).firstOrNull()?.absUrl("src") }
                        val lastChapter = infoSelector302.lastChapter?.takeIf { it.isNotBlank() }
                            ?.let { element.select(it).text().pickLastWord() }
                        val tag = infoSelector302.tag?.takeIf { it.isNotBlank() }
                            ?.let { element.select(it).text().pickLastWord() }
                        val desc = infoSelector302.desc?.takeIf { it.isNotBlank() }
                            ?.let { element.select(it).text() }
                        val book = Book().apply {
                            this.name = name
                            this.author = author
                            this.id = HashUtils.hash("$name:$author")
                            this.infoUrl = infoUrl
                            this.img = img
                            this.lastChapterName = lastChapter
                            this.desc = desc
                            tag?.let { this.tags.add(it) }
                            this.source = site.host
                        }
                        books.add(book)
                    } catch (t: Throwable) {
                        Logger.error(this, t)
                    }
                }
            }
            return books
        }

        /**
         * Tries the full-width colon, then the colon, then the space, and returns the last piece
         * from the first split that yields at least two pieces longer than one character. "Latest:
         * Ch 12" does not split on the full-width colon, splits on ":" into "Latest" and "Ch 12",
         * and returns "Ch 12". "A B" yields only one-character pieces, so it is returned trimmed.
         */
        fun String.pickLastWord(): String {
            if (this.isBlank()) return this
            val splits = listOf("：", ":", " ")
            var ret = this.trim()
            for (regex in splits) {
                // Pieces of one character or fewer are discarded before counting, so single
                // letters and empty splits never count as words.
                val textList = ret.split(regex).map { it.trim() }.filter { it.length > 1 }
                if (textList.size >= 2) {
                    ret = textList.last()
                    break
                }
            }
            return ret
        }

        /**
         * Loads the bundled site JSON and sorts each entry: "html" types go into siteHtmlList and
         * all others into siteWebList. Sites with rank or class info also get a CommonRankClasses
         * entry; a site with both gets two separate instances, one in each list.
         */
        fun loadSites() {
            if (initStatus == 0) {
                val s = AssetLoader.read("json/site.json")
                val sites = Gson().fromJson<ArrayList<SiteJson>>(
                    s,
                    object : TypeToken<ArrayList<SiteJson>>() {}.type
                )
                sites.forEach { site ->
                    if (site.type.equals("html", true)) {
                        siteHtmlList += CommonSite(site)
                    } else {
                        siteWebList += CommonSite(site)
                    }

                    site.rankClassInfo?.let { rankClassInfo ->
                        if (rankClassInfo.ranks != null) {
                            siteRankList += CommonRankClasses(
                                rankClassInfo,
                                site.host, site.name, site.charset
                            )
                        }
                        if (rankClassInfo.classes != null) {
                            siteClassList += CommonRankClasses(
                                rankClassInfo,
                                site.host, site.name, site.charset
                            )
                        }
                    }
                }
                // Set only after every site has been added; if reading or parsing throws, the
                // status stays 0 and a later call starts over.
                initStatus = 1
            }
        }
    }
}
