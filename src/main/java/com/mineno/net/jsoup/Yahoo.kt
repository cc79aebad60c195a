/*
 * Searches Yahoo web results for a title followed by the suffix 最新章节, scanning a block of seven
 * result pages within a time and retry budget. It keeps result links whose text holds the keyword
 * before that suffix. For each match, it takes the target address embedded in the link and turns
 * it into a Book whose source is that address's host. When page 1 finds nothing, it falls back to
 * a ConfigSite built from the bundled json/yahoo.json configuration. Every other operation fails
 * at once.
 */
package com.mineno.net.jsoup

import app.base.EventBus2
import app.base.createLogger
import app.base.Logger
import app.util.md5Upper
import app.util.safeSingle
import app.util.singleIoToMain
import app.util.subscribeWithResult
import com.google.gson.Gson
import com.mivozo.net.PageFetcher
import com.mineno.net.sync.NetAssets
import com.mineno.repository.model.Book
import com.mineno.repository.model.Chapter
import io.reactivex.Single
import io.reactivex.SingleEmitter
import java.net.URI
import java.net.URLDecoder
import java.net.URLEncoder
import org.jsoup.Jsoup

object Yahoo : ISite {
    override val hasCatalogueMethod: Boolean = false
    override val hasContentMethod: Boolean = false
    val logger: Logger by lazy { "Yahoo".createLogger() }
    override val HOST = "https://search.yahoo.com"
    override val NAME = "yahoo"
    override val CHARSET = "utf-8"
    /**
     * Lazy, so the asset is read and parsed only the first time the fallback search needs it.
     */
    val webSite: ConfigSite by lazy {
        Gson().fromJson(NetAssets.readAsset("json/yahoo.json"), SiteJson::class.java).run {
            ConfigSite(this)
        }
    }

    override fun search(keyword: String, page: Int): Single<List<Book>> {
        return safeSingle { emi: SingleEmitter<List<Book>> ->
            var url = "https://search.yahoo.com/search?p=${URLEncoder.encode("${keyword}最新章节")}&nojs=1&ei=UTF-8&pz=20&bct=0&xargs=0"
            val list = mutableListOf<Book>()
            val startTime = System.currentTimeMillis()
            // Each requested page covers seven Yahoo result pages: page 1 scans indices 0 to 6,
            // and page 2 scans 7 to 13.
            var i = (page - 1) * 7
            val lastIndex = i + 6
            // failed attempts on the current page
            var retry = 0
            // Stops after 7 pages (i from (page - 1) * 7 to lastIndex) or 3 seconds. Time is checked only between
            // requests, so a slow fetch can run past the limit.
            while (System.currentTimeMillis() - startTime <= 3000 && i <= lastIndex) {
                logger.verbose("load page: $i")
                // Four failed fetches in a row on the same index stop the loop, and whatever was
                // already collected is still emitted.
                if (retry > 3) {
                    break
                }
                val content = runCatching {
                    // b is a 1-based result offset that steps by 20 per index: index 0 sends b=1,
                    // and index 7 sends b=141.
                    val html = if (i > 0) {
                        PageFetcher.getText("$url&b=${i * 20 + 1}")
                    } else {
                        PageFetcher.getText("$url&b=${i * 20 + 1}")
                    }
                    val doc = Jsoup.parse(html, "https://search.yahoo.com")
                    doc.body().select("#web > ol > li > div > div > h3 > a")
                            .filter {
                                val bookName = it.text()
                                (bookName.contains("${Regex.escape(keyword)}.*最新章节".toRegex()))
                            }
                }
                content.onFailure {
                    logger.error(it)
                }
                // Null means the fetch or parse threw, so the same index is tried again without
                // advancing. An empty list means no title matched, which ends the scan.
                val results = content.getOrNull()
                if (results == null) {
                    retry++
                    continue
                }
                if (results.isEmpty()) {
                    break
                }
                for (result in results) {
                    // A link without "/RU=" throws at the index access, so only that result is
                    // skipped.
                    runCatching {
                        val realUrl = result.absUrl("href")
                        // the target address sits between "/RU=" and "/RK=2" of the result link
                        val sourceUrl = URLDecoder.decode(realUrl.split("/RU=")[1].split("/RK=2")[0])
                        sourceUrl?.let {
                            // The book name comes from the link's aria-label, not from its visible
                            // text used in the filter.
                            val name = result.attr("aria-label")
                            val bookName = name.extractBookTitle()
                            logger.debug("$name -> $bookName")
                            logger.debug(it)
                            // A scheme is added when the decoded address has none, so that URI can
                            // find a host.
                            val reqURL = if (!it.contains("://", true)) {
                                "http://$it"
                            } else {
                                it
                            }
                            val source = URI(reqURL).host
                            val book = Book()
                            // Same id scheme as Sogou, a hash of the name plus a colon, so the
                            // same title found by both searches gets one id.
                            book.id = ("$bookName:").md5Upper()
                            book.name = bookName
                            book.author = ""
                            book.source = source
                            book.infoUrl = reqURL
                            book.from = NAME
                            list.add(book)
                        }
                    }.onFailure {
                        logger.error(it)
                    }
                }
                // The index advances and the retry count resets only after a page was fetched and
                // parsed.
                i++
                retry = 0
            }
            if (list.isNotEmpty()) {
                emi.onSuccess(list)
                EventBus2.onEvent(NAME, "success")
            } else {
                // The fallback runs only for page 1, and the emitter is completed later from its
                // callback. Any failed fallback becomes "not found".
                if (page == 1) {
                    webSite.search(keyword).singleIoToMain().subscribeWithResult {
                        if (it.isSuccess()) {
                            emi.onSuccess(it.data as List<Book>)
                        } else {
                            emi.onError(IllegalStateException("not found"))
                        }
                    }
                } else {
                    emi.onError(IllegalStateException("not found"))
                }
                // The error event is posted whenever Yahoo's own scan found nothing, before and
                // regardless of the fallback's outcome.
                EventBus2.onEvent(NAME, "error")
            }
        }
    }

    /**
     * As in Sogou, these operations are not supported, matching the false capability flags.
     */
    override fun bookInfo(url: String): Single<Book> = Single.error(IllegalAccessException())

    override fun catalogue(book: Book): Single<List<Chapter>> = Single.error(IllegalAccessException())

    override fun resolveHolderChapter(c: Chapter, catalogue: List<Chapter>): Single<List<Chapter>> = Single.error(IllegalAccessException())

    override fun content(chapter: Chapter, catalogue: List<Chapter>): Single<String> = Single.error(IllegalAccessException())
}
