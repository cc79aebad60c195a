/*
 * Scrapes a Google results page for a book title and turns matching result links into Book
 * entries; all other ISite operations return an error. The search first tries redirect anchors
 * whose real target sits in a "q" parameter, and falls back to direct absolute anchors only when
 * that selector finds nothing. Both paths keep only links whose text contains the word or a
 * latest-chapter phrase, and a failure on one link is logged and skipped. If scraping yields no
 * books, the sync service is asked instead, and the Single fails with "not found" only when that
 * is empty too.
 */
package com.mineno.net.jsoup

import app.base.createLogger
import app.base.Logger
import app.util.md5Upper
import app.util.safeSingle
import app.util.subscribeWithResult
import com.mivozo.net.PageFetcher
import com.mineno.net.sync.SyncServiceProvider
import com.mineno.net.me.data.Find
import com.mineno.net.me.data.Ret
import com.mineno.repository.model.Book
import com.mineno.repository.model.Chapter
import io.reactivex.Single
import java.net.URI
import java.net.URLEncoder
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.jsoup.Jsoup

object Google : ISite {
    val logger: Logger by lazy { "Google".createLogger() }
    override val HOST: String = "https://www.google.com"
    override val NAME: String = "google"
    override val CHARSET: String = "utf-8"

    /**
     * page is 1-based and is emitted through safeSingle, so the Single completes only when
     * onSuccess or onError below is called.
     */
    override fun search(word: String, page: Int): Single<List<Book>> {
        return safeSingle { emi ->
            logger.verbose("load page: ${page - 1}")
            // The query is the word, a space and 最新章节, form-encoded so that the space becomes '+'.
            val words = URLEncoder.encode("$word 最新章节")
            val reqUrl = "$HOST/search?q=${words}&aqs=chrome..69i57j69i61j69i60.5381j0j4&sourceid=chrome&ie=UTF-8"
            // The result offset is (page - 1) * 10: page 3 gives start=20, while page 1 or lower
            // sends no start at all.
            val mReqUrl = if (page > 1) {
                "$HOST/search?q=${words}&start=${page * 10 - 10}&aqs=chrome..69i57j69i61j69i60.5381j0j4&sourceid=chrome&ie=UTF-8"
            } else {
                reqUrl
            }
            val list = ArrayList<Book>()
            try {
                // The base URI lets absUrl resolve relative hrefs such as "/url?q=..." against the
                // Google host, which the "q" lookup below needs.
                val doc = Jsoup.parse(PageFetcher.getText("$mReqUrl", 0L, null), "$HOST/search")
                val nodes = doc.body().select("#main > div > div > div > a")
                if (nodes.isNotEmpty()) {
                    for (node in nodes) {
                        val title = node.text()
                        // Both the simplified and the traditional form of the phrase are accepted,
                        // so titles from either script match.
                        if (title.contains(word) || title.contains("最新章节") || title.contains("最新章節")) {
                            try {
                                val refS = node.absUrl("href")
                                // the real target address is carried in the "q" query parameter
                                val url = refS.toHttpUrl().queryParameter("q")
                                // A redirect link without a "q" parameter is skipped instead of
                                // failing the loop.
                                if (url == null) continue
                                val name = node.text().extractBookTitle()
                                logger.debug("${node.text()} -> $name")
                                logger.debug(url)

                                val sourceUrl =
                                    if (url.contains("://", ignoreCase = true)) url else "http://$url"
                                val source = URI(sourceUrl).host
                                val book = Book()
                                // The id hashes the name with an empty author slot, the same
                                // "name:author" shape InfoSelector uses, so one title found on
                                // several sites gets one id.
                                book.id = ("$name:").md5Upper()
                                book.name = name!!
                                book.author = ""
                                book.source = source
                                book.infoUrl = sourceUrl
                                book.from = Baidu.NAME
                                list.add(book)
                            } catch (e: Throwable) {
                                logger.error(e)
                            }
                        }
                    }
                } else {
                    // 备用方案
                    val lis = doc.body().select("a[data-ved][ping][href^=http]")
                    for (node in lis) {
                        val title = node.text()
                        if (title.contains(word) || title.contains("最新章节") || title.contains("最新章節")) {
                            try {
                                val refUrl = node.absUrl("href")
                                if (refUrl != null) {
                                    val name =
                                        node.text().extractBookTitle()
                                    val sourceUrl =
                                        if (refUrl.contains(
                                                "://",
                                                ignoreCase = true
                                            )
                                        ) refUrl else "http://$refUrl"
                                    val source = URI(sourceUrl).host
                                    val book = Book()
                                    book.id = ("$name:").md5Upper()
                                    book.name = name!!
                                    book.author = ""
                                    book.source = source
                                    book.infoUrl = sourceUrl
                                    book.from = Baidu.NAME
                                    list.add(book)
                                }
                            } catch (e: Throwable) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                logger.error(e)
            }
            if (list.isEmpty()) {
                val service = SyncServiceProvider.getService()
                (service.searchGoogle(word, page)).subscribeWithResult() {
                    // Both the outer result and the inner Ret must report success before their
                    // data is cast to a list of Find.
                    if (it.isSuccess() && (it.data as Ret<*>).isSuccess) {
                        val _list = (it.data as Ret<*>).data as List<Find>
                        list.addAll(_list.map { v ->
                            v.toBook().apply {
                                // Proxy results are tagged "GoogleProxy" so they can be told apart
                                // from books scraped directly.
                                from = "GoogleProxy"
                            }
                        })
                    }
                    logger.verbose("serv search count -> ${list.size}")
                    if (list.isNotEmpty()) {
                        emi.onSuccess(list)
                    } else {
                        emi.onError(IllegalStateException("not found"))
                    }
                }
            } else {
                logger.verbose("search count -> ${list.size}")
                emi.onSuccess(list)
            }
        }
    }

    /**
     * Callers are expected to check this flag; calling catalogue anyway yields an error Single
     * rather than a thrown exception.
     */
    override val hasCatalogueMethod: Boolean = false
    override fun catalogue(book: Book): Single<List<Chapter>> {
        return Single.error(IllegalAccessException())
    }

    override val hasContentMethod: Boolean = false
    override fun content(chapter: Chapter, catalogue: List<Chapter>): Single<String> {
        return Single.error(IllegalAccessException())
    }

    /**
     * bookInfo and resolveHolderChapter are unsupported here and likewise emit
     * IllegalAccessException through the Single.
     */
    override fun bookInfo(url: String): Single<Book> {
        return Single.error(IllegalAccessException())
    }

    override fun resolveHolderChapter(c: Chapter, catalogue: List<Chapter>): Single<List<Chapter>> {
        return Single.error(IllegalAccessException())
    }

}
