/*
 * Searches Sogou's mobile web results for a title followed by the suffix 最新章节 ("latest chapter"),
 * and reads book records out of the JSON script blocks in the returned page. Each block is parsed
 * on its own, and any block that fails is skipped. Search ends with the collected list, or with a
 * "not found" error when the list is empty, and posts a matching EventBus2 event. Every other
 * operation fails at once, which agrees with both capability flags being false.
 */
package com.mineno.net.jsoup

import app.base.EventBus2
import app.base.createLogger
import app.base.Logger
import app.util.md5Upper
import app.util.safeSingle
import com.mivozo.net.PageFetcher
import com.mineno.repository.model.Book
import com.mineno.repository.model.Chapter
import io.reactivex.Single
import io.reactivex.SingleEmitter
import org.json.JSONObject
import org.jsoup.Jsoup
import java.net.URI
import java.net.URLEncoder

object Sogou : ISite {
    val logger: Logger by lazy { "Sogou".createLogger() }
    override val HOST = "https://m.sogou.com"
    override val NAME = "sogou"
    override val CHARSET = "utf-8"
    /**
     * Both flags are false because bookInfo, catalogue, resolveHolderChapter and content below
     * only return errors.
     */
    override val hasCatalogueMethod: Boolean = false
    override val hasContentMethod: Boolean = false
    override fun search(word: String, page: Int): Single<List<Book>> {
        return safeSingle { emi: SingleEmitter<List<Book>> ->
            val encoded = URLEncoder.encode("$word 最新章节")
            // The current time in reloadtimestamp makes every first-page URL unique.
            var url = "https://m.sogou.com/web/sl?pid=SOGOU_PID_PLACEHOLDER&out_scene=guide_content_top&entryScene=QB_novel_new&jump_from=1_07_00_01&paralProfileId=2&qb_c_bid=15&reloadtimestamp=${System.currentTimeMillis()}&keyword=${encoded}"
            // Page 1 and lower use the first URL; higher pages use the ajax endpoint with p set to
            // the page, so page 3 sends p=3.
            if(page > 1) {
                url = "https://m.sogou.com/web/search/ajax_query.jsp?type=1&dp=1&pid=SOGOU_PID_PLACEHOLDER&rcer=SOGOU_RCER_PLACEHOLDER&jump_from=1_07_00_01&entryScene=QB_novel_new&suuid=SOGOU_SUUID_PLACEHOLDER&s_from=pagenext&showextquery=1&insite=&autoNextPage=false&keyword=${encoded}&p=${page}"
            }
            val list = mutableListOf<Book>()
            // A failure in fetching or parsing the whole page ends the Single with that throwable
            // instead of "not found".
            runCatching {
                val html = PageFetcher.getText(url)
                val doc = Jsoup.parse(html, HOST)
                val body = doc.body()
                // Results are embedded as JSON objects inside script tags of type
                // application/json, one object per block.
                val bookList = body.select("script[type='application/json']")
                for (result in bookList) {
                    val json = result.html()
                    // A malformed block or a missing key only drops that one book; the remaining
                    // blocks are still read.
                    runCatching {
                        val jsonObject = JSONObject(json)
                        // Only url, title and novelAuthor are checked here; novelCover,
                        // novelContent and latestChapterText are read with getString, which throws
                        // if one is missing and so skips the book.
                        if (jsonObject.opt("url") != null && jsonObject.opt("title") != null && jsonObject.opt("novelAuthor") != null) {
                            val source = URI.create(jsonObject.getString("url")).host
                            // The title can carry HTML markup, so it is parsed and only its text
                            // is kept before the book title is extracted.
                            val name = Jsoup.parse(jsonObject.getString("title")).body().text()
                            val bookName = name.extractBookTitle()
                            val book = Book()
                            // The id hashes only the book name plus a colon, so the same title
                            // gives the same id whatever its source or author.
                            book.id = ("$bookName:").md5Upper()
                            book.name = bookName
                            book.img = jsonObject.getString("novelCover")
                            book.author = jsonObject.getString("novelAuthor")
                            book.source = source
                            book.infoUrl = jsonObject.getString("url")
                            book.desc = jsonObject.getString("novelContent")
                            book.lastChapterName = jsonObject.getString("latestChapterText")
                            list.add(book)
                        }
                    }.onFailure {
                        it.printStackTrace()
                    }
                }
                logger.verbose("search count -> ${list.size}")
                // An empty result is reported as an error rather than as an empty list.
                if (list.isNotEmpty()) {
                    emi.onSuccess(list)
                    EventBus2.onEvent("sogou", "success")
                } else {
                    emi.onError(IllegalStateException("not found"))
                    EventBus2.onEvent("sogou", "error")
                }
            }.onFailure {
                logger.error(it)
                emi.onError(it)
            }
        }
    }

    /**
     * Each of these fails immediately with IllegalAccessException; callers must check the
     * capability flags first.
     */
    override fun bookInfo(url: String): Single<Book> = Single.error(IllegalAccessException())

    override fun catalogue(book: Book): Single<List<Chapter>> = Single.error(IllegalAccessException())

    override fun resolveHolderChapter(c: Chapter, catalogue: List<Chapter>): Single<List<Chapter>> = Single.error(IllegalAccessException())

    override fun content(chapter: Chapter, catalogue: List<Chapter>): Single<String> = Single.error(IllegalAccessException())
}
