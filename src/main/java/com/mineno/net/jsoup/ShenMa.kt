/*
 * Searches the sm.cn mobile web search for book titles and turns matching result entries into Book
 * records whose source is the linked site's host. Every other site operation fails at once with an
 * IllegalAccessException. search fetches one result page and keeps entries whose text looks like a
 * novel listing. It takes a title and a target link from each kept entry and drops later entries
 * whose host was already seen. When the page yields nothing, it asks the sync service's search
 * instead and emits what that returns, or a "not found" error.
 */
package com.mineno.net.jsoup

import com.mineno.repository.model.Book
import com.mineno.repository.model.Chapter
import com.mivozo.net.PageFetcher
import com.mineno.net.me.data.Find
import com.mineno.net.me.data.Ret
import com.mineno.net.sync.SyncServiceProvider
import io.reactivex.Single
import java.net.URI
import java.net.URLEncoder
import app.base.Logger
import app.base.createLogger
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.jsoup.Jsoup
import app.util.md5Upper
import app.util.safeSingle
import app.util.subscribeWithResult

object ShenMa : ISite {
    override val HOST: String = "https://so.m.sm.cn"
    override val NAME: String = "sm"
    override val CHARSET: String = "utf-8"
    /**
     * Both flags are false, which matches catalogue and content below, since those only fail.
     */
    override val hasCatalogueMethod: Boolean = false
    override val hasContentMethod: Boolean = false
    val logger: Logger by lazy { "ShenMa".createLogger() }

    /**
     * Like every override in this object except search, this is unsupported, and the returned
     * Single fails immediately with IllegalAccessException.
     */
    override fun catalogue(book: Book): Single<List<Chapter>> {
        return Single.error(IllegalAccessException())
    }

    override fun bookInfo(url: String): Single<Book> {
        return Single.error(IllegalAccessException())
    }

    /**
     * A page of 0 or below loads the first result page with submit parameters, and a positive page
     * adds page=N with next-page parameters. An error while fetching or parsing the page is logged
     * and treated like an empty page, so it leads to the fallback search rather than a failed
     * Single.
     */
    override fun search(word: String, page: Int): Single<List<Book>> = safeSingle { emi ->
        val words = word
        // The query is the search word plus a fixed suffix phrase, URL-encoded with the platform
        // default charset because no charset is passed.
        val searchUrl = "$HOST/s?q=${URLEncoder.encode("$words 最新章节")}"
        val list = mutableListOf<Book>()
        try {
            val doc = if (page > 0) {
                PageFetcher.getText("$searchUrl&page=${page}&by=next&from=smor&tomode=center&safe=1", 3600000L, mapOf("referer" to "https://www.google.com"), true).let {
                    Jsoup.parse(it, HOST)
                }
            } else {
                PageFetcher.getText("$searchUrl&by=submit&safe=1&from=smor&tomode=center", 3600000L, mapOf("referer" to "https://www.google.com"), true).let {
                    Jsoup.parse(it, HOST)
                }
            }
            // An entry is kept if its text contains one of three marker phrases, or if it starts
            // with the exact search word followed by '(', '_' or a full-width '（'. For example,
            // with the word X, a text "X(...)" passes the second test.
            val regex = Regex(".*(最新章节|免费阅读|无弹窗).*")
            val startRegex = Regex("^${Regex.escape(words)}(\\(|_|（)")
            val books = doc.body().select("body > div.article").filter {
                it.text().contains(regex) || it.text().contains(startRegex)
            }
            for (book in books) {
                // A failure on one entry, such as a missing h2 link or an unparsable URL, is
                // logged, and only that entry is skipped.
                try {
                    var href = book.select("h2 > a").first().absUrl("href")
                    // result links may carry the real target in their "url" query parameter
                    if (href.contains("")) {
                        val queryHref = href.toHttpUrl().queryParameter("url")
                        if (queryHref != null) href = queryHref
                    }
                    val rawName = book.select("h2 > a").text()
                    val name = rawName.extractBookTitle()
                    logger.debug("$rawName -> $name")
                    logger.debug(href.toString())
                    if (!href.contains("://", true)) {
                        href = "http://$href"
                    }
                    val hostName = URI(href).host
                    val newBook = Book().apply {
                        // The id depends only on the extracted title plus a colon, since the
                        // author is left empty, so the same title found on two hosts gets the same
                        // id.
                        id = "$name:".md5Upper()
                        this.name = name
                        author = ""
                        source = hostName
                        infoUrl = href
                    }
                    list += newBook
                } catch (e: Throwable) {
                    logger.error(e)
                }
            }
        } catch (e: Throwable) {
            logger.error(e)
        }
        if (list.isEmpty()) {
            // nothing usable on the result page: fall back to the server-side search
            SyncServiceProvider.getService().searchGoogle(words, page).subscribeWithResult { result ->
                if (result.isSuccess() && (result.data as Ret<List<Find>>).isSuccess) {
                    list += (result.data as Ret<List<Find>>).data.map { it.toBook() }
                }
                logger.info("serv search count -> ${list.size}")
                if (list.isNotEmpty()) {
                    emi.onSuccess(list)
                } else {
                    emi.onError(IllegalStateException("not found"))
                }
            }
        } else {
            logger.info("search count -> ${list.size}")
            // Keeps only the first book per source host, because hashSet.add returns false for a
            // host already seen; for example, hosts a, b, a keep the first two books. Fallback
            // results from the branch above skip this filter.
            val hashSet = hashSetOf<String?>()
            emi.onSuccess(list.filter { hashSet.add(it.source) })
        }
    }

    override fun content(chapter: Chapter, catalogue: List<Chapter>): Single<String> {
        return Single.error(IllegalAccessException())
    }

    override fun resolveHolderChapter(c: Chapter, catalogue: List<Chapter>): Single<List<Chapter>> {
        return Single.error(IllegalAccessException())
    }

    fun update(book: Book): Single<Boolean> {
        return Single.error(IllegalAccessException())
    }
}
