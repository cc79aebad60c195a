/*
 * Searches for books by scraping Baidu result pages and turning matching links into Book entries;
 * all other ISite operations fail at once. search builds a query URL, fetches and parses it with
 * Jsoup, filters anchors against a name taken from the page title, and completes a safeSingle
 * emitter with the collected list. If fetching or parsing throws, the same emitter is completed
 * from a server-side search through SyncServiceProvider instead.
 */
package com.mineno.net.jsoup

import app.base.EventBus2
import app.base.createLogger
import com.mivozo.net.PageFetcher
import com.mineno.net.me.data.Find
import com.mineno.net.me.data.Ret
import com.mineno.net.sync.SyncServiceProvider
import com.mineno.repository.model.Book
import com.mineno.repository.model.Chapter
import io.reactivex.Single
import java.net.URL
import java.net.URLEncoder
import org.jsoup.Jsoup
import app.util.md5Upper
import app.util.safeSingle
import app.util.subscribeWithResult

object BaiduHK : ISite {

    val logger by lazy {
        "BaiduHK".createLogger()
    }

    override val HOST = "http://hk.baidu.com"
    override val NAME = "baiduHK"
    override val CHARSET = "utf-8"
    /**
     * Both flags are false because catalogue and content below only return an error, so this
     * object is useful for search alone.
     */
    override val hasCatalogueMethod = false
    override val hasContentMethod = false

    override fun bookInfo(url: String): Single<Book> {
        // Returns an already-failed Single with IllegalAccessException; catalogue, content and
        // resolveHolderChapter behave the same way.
        return Single.error(IllegalAccessException())
    }

    override fun catalogue(book: Book): Single<List<Chapter>> {
        return Single.error(IllegalAccessException())
    }

    override fun content(chapter: Chapter, catalogue: List<Chapter>): Single<String> {
        return Single.error(IllegalAccessException())
    }

    override fun resolveHolderChapter(c: Chapter, catalogue: List<Chapter>): Single<List<Chapter>> {
        return Single.error(IllegalAccessException())
    }

    override fun search(word: String, page: Int): Single<List<Book>> {
        return safeSingle { emi->
            val waitWord = "$word 最新章节"
            val waitWordEnc = URLEncoder.encode(waitWord)
            // The bs parameter gets the already-encoded query encoded a second time, while wd gets
            // it encoded once.
            val bkUrl = "https://www.baidu.com/s?tn=baidubig5&ie=utf8&bs=${URLEncoder.encode(waitWordEnc)}&z=&cl=3&f=8&wd=$waitWordEnc&ct=99"
            // Later pages pass pn as an offset of ten results per page: page 3 gives 3*10-10 = 20;
            // page 1 or below uses the first-page URL.
            val pageUrl = if (page > 1) {
                "https://www.baidu.com/s?wd=$waitWordEnc&pn=${(page * 10) - 10}&ct=99&tn=baidubig5&ie=utf-8"
            } else bkUrl
            val ret = mutableListOf<Book>()
            try {
                val html = PageFetcher.getText(pageUrl, 0L, null, false)
                val doc = Jsoup.parse(html,"https://www.baidu.com/s")
                val title = doc.title()
                // Takes the title part after the last underscore and splits it on spaces: "a_b c"
                // gives ["b","c"], size 2, so bookName is "b"; any other size falls back to the
                // search word.
                val waitBook = title.split("_").last().split(" ")
                val bookName = if (waitBook.size == 2) waitBook[0] else word
                // Keeps only anchors opening a new tab whose text holds the book name, the word,
                // or the traditional or simplified form of latest chapter.
                val ssl = doc.body().select("a[target=_blank]")
                    .filter { it.text().let { t -> t.contains(bookName) || t.contains(word) || t.contains("最新章節") || t.contains("最新章节")}}

                if (ssl.isNotEmpty()){
                    ssl.forEach {
                        // Each link has its own try, so a malformed URL is printed and skipped
                        // without losing the other results.
                        try {
                            // absUrl resolves href against the base URL given to Jsoup.parse; an
                            // empty result skips the anchor.
                            it.absUrl("href").takeIf(String::isNotEmpty)?.also { link->
                                val name = it.text().extractBookTitle()
                                ret.add(Book().apply {
                                    // The id depends only on the extracted name, so links with the
                                    // same title get the same id; such duplicates stay in the
                                    // list.
                                    id = "$name:".md5Upper()
                                    this.name = name
                                    author = ""
                                    this.source = if (link.contains("://", true)) URL(link).host else URL("http://${link}").host
                                    infoUrl = if (link.contains("://", true)) link else "http://${link}"
                                    from = Baidu.NAME
                                })
                            }
                        }catch (e : Throwable) {
                            e.printStackTrace()
                        }
                    }
                }
                logger.verbose("search count -> ${ret.size}")
                // An empty list is reported as an IllegalStateException rather than an empty
                // success, and the outcome is also posted to EventBus2.
                if (ret.isNotEmpty()) {
                    emi.onSuccess(ret)
                    EventBus2.onEvent("baiduhk","success")
                } else {
                    emi.onError(IllegalStateException("not found"))
                    EventBus2.onEvent("baiduhk","error")
                }
            } catch (e: Throwable) {
                // Reached when the fetch, parse or title handling throws; on those paths ret is
                // still empty.
                logger.error(e)
                // fall back to the server-side search
                SyncServiceProvider.getService().run {
                    // The emitter is completed later from the server call's callback; a failed
                    // call or an unsuccessful Ret leaves ret empty and yields the not-found error.
                    searchBaidu(word, page).subscribeWithResult { result->
                        if (result.isSuccess() && (result.data as Ret<List<Find>>).isSuccess) {
                            (result.data as Ret<List<Find>>).data.map { it.toBook().apply { from = "BaiduHKProxy" } }.let {
                                // Server results carry BaiduHKProxy in from, which sets them apart
                                // from scraped entries.
                                ret.addAll(it)
                            }
                        }
                        logger.verbose("serv search count -> ${ret.size}")
                        if (ret.isNotEmpty()) {
                            emi.onSuccess(ret)
                        } else {
                            emi.onError(IllegalStateException("not found"))
                        }
                    }
                }
            }
        }
    }
}
