/*
 * Adapts another gb2312 novel site: search posts the query and builds Books from the result list,
 * catalogue reads the multi-page table of contents through PagedCatalogueFetcher, and content
 * joins a chapter's paragraphs into text. bookInfo always fails, so search results are the only
 * Books this class creates and the only source of the infoUrl the catalogue needs.
 */
package com.mineno.net.sites

import com.mineno.net.BaseSite
import com.mineno.repository.model.Book
import com.mineno.repository.model.Chapter
import app.util.safeSingle
import io.reactivex.Single
import io.reactivex.SingleEmitter
import java.net.URLEncoder

class ZhaiShuYuan : BaseSite() {
    override val HOST = "https://www.zhaishuyuan.com"
    override val NAME = "斋书院"
    override val CHARSET = "gb2312"
    override val hasCatalogueMethod = true
    override val hasContentMethod = true
    /**
     * Search endpoint; the query goes in a POST form body, not in the URL.
     */
    val SEARCH_URL = "$HOST/search/"
    override fun bookInfo(url: String): Single<Book> {
        return Single.error(IllegalStateException("no"))
    }

    override fun catalogue(book: Book): Single<List<Chapter>> {
        return safeSingle(PagedCatalogueFetcher(book, this))
    }

    override fun content(chapter: Chapter): Single<String> {
        return safeSingle { emitter: SingleEmitter<String> ->
            val sb = StringBuilder()
            val url = chapter.url!!
            val body = getBodyNoCache(url)
            // Only non-blank p elements under #content are kept, each trimmed and ended with CRLF;
            // a page without them yields an empty string.
            body.select("#content > p")?.forEach {
                if (it.text().isNotBlank()) {
                    sb.append("${it.text().trim()}\r\n")
                }
            }
            emitter.onSuccess(sb.toString())
        }
    }

    override fun search(word: String, page: Int): Single<List<Book>> {
        return safeSingle { emitter: SingleEmitter<List<Book>> ->
            val body = postBody(SEARCH_URL, "s=" + URLEncoder.encode(word, CHARSET))
            val list = mutableListOf<Book>()
            body.select("#sitembox > dl")?.forEach {
                try {
                    // A missing title link throws here, and the catch below prints it and skips
                    // that entry.
                    val infoUrl = it.select("dd:nth-child(2) > h3 > a").first().absUrl("href")
                    val name = it.select("dd:nth-child(2) > h3 > a").text()
                    val author = it.select("dd:nth-child(3) > span:nth-child(1)").text().replace(" ", "").replace("作者：", "")
                    // Cover, category, latest chapter and description are optional and stay null
                    // when missing; the cover URL is read from the _src attribute.
                    val img = it.select("dt > a > img").firstOrNull()?.absUrl("_src")
                    val category = it.select("dd:nth-child(3) > span:nth-child(3)").firstOrNull()?.text() // 分类
                    val lastChapter = it.select("dd:nth-child(5) > a").firstOrNull()?.text()?.trim()
                    val desc = it.select("dd.book_des").firstOrNull()?.text()
                    val book = Book()
                    book.id = getBookID(name, author)
                    book.name = name
                    book.author = author
                    book.img = img
                    book.lastChapterName = lastChapter
                    book.desc = desc
                    if (category != null) {
                        book.tags.add(category)
                    }
                    book.source = HOST
                    book.infoUrl = infoUrl
                    list.add(book)
                } catch (ex: Throwable) {
                    ex.printStackTrace()
                }
            }
            emitter.onSuccess(list)
        }
    }
}
