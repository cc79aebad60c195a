/*
 * Searches Baidu's web results for a book title and turns each matching result block into a Book.
 * The book-info, catalogue, content and placeholder-chapter methods return only errors. search
 * loads one results page and resolves every result link in parallel on the io scheduler. It then
 * blocks until the merged results arrive, and for page 1 it falls back to the JSON-configured
 * webSite when nothing is found. findWithLastChapter parses one page the same way but keeps only
 * blocks that show a latest-chapter link.
 */
package com.mineno.net.jsoup

import app.base.EventBus2
import app.base.createLogger
import app.util.md5Upper
import app.util.mergeSingles
import app.util.safeSingle
import app.util.subscribeWithResult
import app.util.subscribeIoSingle
import com.google.gson.Gson
import com.mivozo.net.PageFetcher
import com.mineno.net.sync.NetAssets
import com.mineno.repository.model.Book
import com.mineno.repository.model.Chapter
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.net.URL
import java.net.URLEncoder
import org.jsoup.Jsoup
import org.jsoup.nodes.Element

/**
 * As an object this is a single shared instance, so every concurrent search call waits on and
 * notifies the same monitor.
 */
object Baidu : ISite {
    override val HOST = "https://www.baidu.com"
    override val NAME: String = "baidu"
    override val CHARSET: String = "utf-8"
    /**
     * Both flags are false, and the matching catalogue and content methods only return errors.
     */
    override val hasCatalogueMethod: Boolean = false
    override val hasContentMethod: Boolean = false

    val logger by lazy {
        "Baidu".createLogger()
    }

    /**
     * Built on first access from the bundled asset; the !! throws if Gson yields null for that
     * asset.
     */
    val webSite by lazy {
        val json = NetAssets.readAsset("json/baidu.json")
        val site = Gson().fromJson(json, SiteJson::class.java)
        ConfigSite(site!!)
    }

    override fun bookInfo(url: String): Single<Book> {
        return Single.error(IllegalAccessException())
    }

    override fun catalogue(book: Book): Single<List<Chapter>> {
        return Single.error(IllegalAccessException())
    }

    override fun content(chapter: Chapter, catalogue: List<Chapter>): Single<String> {
        return Single.error(IllegalAccessException())
    }

    /**
     * Baidu pages are zero-based, so page 1 maps to cp 0 with no pn, and page 3 maps to cp 2 with
     * pn=20.
     */
    override fun search(keyword: String, page: Int): Single<List<Book>> = safeSingle { emi ->
        val kw = URLEncoder.encode("$keyword 最新章节")
        val url = "https://www.baidu.com/s?ie=utf-8&rsv_idx=1&rqlang=cn&nojs=1&wd=${kw}"
        val results = ArrayList<Book>()
        // 3s
        val timeout = 3000L
        val startTime = System.currentTimeMillis()
        // The loop ends once cp reaches page, so at most one page is loaded successfully.
        var cp = page - 1
        var retry = 0
        // loads only the requested page, never beyond page 6, with up to 4 attempts
        while (cp < page && System.currentTimeMillis() - startTime <= timeout && cp <= 6) {
            logger.verbose("load page: $cp")
            // Failures raise retry, so this allows four failed attempts on the same page before
            // giving up.
            if (retry > 3) {
                break
            }
            try {
                val body = if (cp > 0) {
                    PageFetcher.getText("$url&pn=${cp * 10}", 0L, null, true)
                } else {
                    PageFetcher.getText(url, 0L, null, true)
                }
                val doc = Jsoup.parse(body, "https://www.baidu.com/s")
                val elems = doc.body().select("div[tpl=se_st_com_abstract]")
                if (elems.size == 0) {
                    // an empty result page ends the search
                    break
                }
                // Each block becomes its own Single on the io scheduler, so the redirect lookups
                // for the results run concurrently.
                elems.map {
                    safeSingle<Book> { emi2 ->
                        var bookUrl = it.select("h3 > a").first()
                            .absUrl("href")
                        bookUrl = PageFetcher.resolveRedirect(bookUrl)
                        val title = it.select("h3").text()
                        // For own text like "作者：X 更新时间…", the part before the update marker is
                        // kept and the label and full-width colon are removed, leaving "X".
                        val author = it.getElementsMatchingOwnText("^作者：").text()
                            .split("更新时间")[0]
                            .replace("作者", "")
                            .replace("：", "")
                            .trim()
                        var name = title!!.extractBookTitle()
                        if (author.isNotBlank()) {
                            // The author's name is removed from the cleaned title so it does not
                            // appear in the book name.
                            name = name!!.replace(author, "")
                        }
                        logger.debug("$title -> $name")
                        logger.debug("$name($author) -> $bookUrl")
                        val book = Book()
                        // The id hashes name and author, so the same book found twice gets the
                        // same id.
                        book.id = "$name:$author".md5Upper()
                        book.name = name!!
                        book.author = author
                        book.source = URL(bookUrl).host
                        book.infoUrl = bookUrl
                        book.from = NAME
                        emi2.onSuccess(book)
                    }.subscribeOn(Schedulers.io())
                }.apply {
                    // A wait/notify handshake blocks this thread until the merged callback has
                    // run.
                    var isWait = true
                    val rets = mergeSingles(this)
                    rets.subscribeWithResult {
                        // This write happens before the callback enters the monitor, so the waiter
                        // sees the added books once it wakes.
                        results += it.data as List<Book>
                        synchronized(this@Baidu) {
                            // The flag is cleared inside the lock, and the waiter rechecks it in a
                            // loop. If the callback finishes before waiting begins, the waiter
                            // then skips waiting.
                            isWait = false
                            try {
                                (this@Baidu as java.lang.Object).notifyAll()
                            } catch (e: Throwable) {
                            }
                        }
                    }

                    synchronized(this@Baidu) {
                        while (isWait) {
                            try {
                                (this@Baidu as java.lang.Object).wait()
                            } catch (e: Throwable) {
                                // Interruption is passed up to the outer catch, which rethrows it
                                // out of the loop.
                                if (e is InterruptedException) throw e
                            }
                        }
                    }
                }
                // Moving cp past the page ends the loop; retry is reset after the page succeeds.
                cp++
                retry = 0
            } catch (err: Throwable) {
                // Any other failure, including a failed fetch, is logged and counts as one retry
                // of the same page.
                if (err is InterruptedException) throw err
                logger.error(err)
                retry++
            }
        }
        logger.verbose("search count -> ${results.size}")
        if (results.isNotEmpty()) {
            emi.onSuccess(results)
            EventBus2.onEvent("baidu", "success")
        } else {
            // Only page 1 falls back to the configured site search, and its outcome becomes this
            // Single's outcome.
            if (page == 1) {
                webSite.search(keyword)
                    .subscribeIoSingle()
                    .subscribeWithResult {
                        if (it.isSuccess()) {
                            emi.onSuccess(it.data as List<Book>)
                        } else {
                            emi.onError(IllegalStateException("not found"))
                        }
                    }
            } else {
                emi.onError(IllegalStateException("not found"))
            }
            // The error event is posted right away, before the fallback search reports back.
            EventBus2.onEvent("baidu", "error")
        }
    }


    /**
     * Here page 0 is the first results page, unlike search, where page 1 is. Nothing blocks: the
     * emitter completes from the merge callback.
     */
    fun findWithLastChapter(name: String, page: Int = 0): Single<MutableList<Book>> = safeSingle { emi ->
        val kw = URLEncoder.encode("$name 最新章节")
        val url = "https://www.baidu.com/s?ie=utf-8&rsv_idx=1&rqlang=cn&nojs=1&wd=${kw}"
        var body = "";

        if (page > 0) {
            body = PageFetcher.getText(
                "$url&pn=${page * 10}",
                60 * 60 * 1000L,
                null,
                true
            )
        } else {
            body = PageFetcher.getText(
                url,
                60 * 60 * 1000L,
                null,
                true
            )
        }
        val baseUri = "https://www.baidu.com/s"
        val doc = Jsoup.parse(body, baseUri)
        val elems = doc.body().select("div[tpl=se_st_com_abstract]")
        val noLastChapter = ArrayList<Element>()
        elems.forEach {
            val bookUrl = it.select("h3 > a").first().text();
            // The link text, not its href, must contain the searched name, and the match is
            // case-sensitive.
            if (bookUrl.contains(name)) {
                // Only blocks with at least one link in the abstract paragraph are kept, because
                // that link text becomes lastChapterName.
                val author = it.select("div.c-abstract.c-gap-bottom-mini > p > a").size
                if (author > 0) {
                    noLastChapter.add(it);
                }
            }
        }
        if (noLastChapter.size > 0) {
            noLastChapter.map {
                safeSingle<Book> { emi2 ->
                    var bookUrl = it.select("h3 > a").first()
                        .absUrl("href")
                    bookUrl = PageFetcher.resolveRedirect(bookUrl)
                    val title = it.select("h3").text()
                    val author = it.getElementsMatchingOwnText("^作者：").text()
                        .split("更新时间")[0]
                        .replace("作者", "")
                        .replace("：", "")
                        .trim()
                    var name = title!!.extractBookTitle()
                    if (author.isNotBlank()) {
                        name = name!!.replace(author, "")
                    }
                    logger.debug("$title -> $name")
                    logger.debug("$name($author) -> $bookUrl")
                    val book = Book()
                    book.id = "$name:$author".md5Upper()
                    book.name = name!!
                    book.author = author
                    book.source = URL(bookUrl).host
                    book.infoUrl = bookUrl
                    book.lastChapterName = it.select("div.c-abstract.c-gap-bottom-mini > p > a").text()
                    book.from = NAME
                    emi2.onSuccess(book)
                }.subscribeOn(Schedulers.io())
            }.apply {
                val rets = mergeSingles(this)
                rets.subscribeWithResult {
                    emi.onSuccess(it.data as MutableList<Book>)
                }
            }
        } else {
            // With no matching block, the Single fails without fetching more pages.
            emi.onError(IllegalStateException("no has last chapter novels"))
        }
    }

    override fun resolveHolderChapter(
        chapter: Chapter,
        catalogue: List<Chapter>
    ): Single<List<Chapter>> {
        // Like the other unsupported operations, this always fails with IllegalAccessException.
        return Single.error(IllegalAccessException())
    }
}
