/*
 * Scrapes one novel site to supply book search results, chapter lists and chapter text as RxJava
 * Singles, using the fetch helpers inherited from BaseSite. Search posts a GBK-encoded form and
 * turns each result row into a Book whose infoUrl is what catalogue later fetches. Catalogue
 * numbers its Chapters, and content downloads one Chapter's url and flattens its paragraphs into
 * plain lines. Each Single reports its result through the emitter passed to the safeSingle block
 * as it.
 */
package com.mineno.net.sites

import com.mineno.net.BaseSite
import com.mineno.repository.model.Book
import com.mineno.repository.model.Chapter
import app.util.safeSingle
import io.reactivex.Single
import java.net.URLEncoder
import org.jsoup.nodes.Element

class MineNoBang : BaseSite() {
    override val HOST: String = "https://www.zhuishubang.com"
    override val CHARSET: String = "gbk"
    override val hasCatalogueMethod = true
    override val hasContentMethod = true
    override val NAME: String = "追书帮"
    val SEARCH_URL: String = "https://wap.zhuishubang.com/s.php"

    /**
     * Always returns a failed Single, so Book fields can only come from search rows.
     */
    override fun bookInfo(url: String): Single<Book> {
        return Single.error<Book>(IllegalStateException("no"))
    }

    /**
     * Only page 1 is requested, and any other page gives an error Single, so a caller that pages
     * should stop after the first.
     */
    override fun search(word: String, page: Int): Single<List<Book>> {
        return when (page) {
            1 -> safeSingle<List<Book>> {
                        // The word is percent-encoded as GBK, matching CHARSET, before it goes
                        // into the posted form body.
                        val document = postBody(SEARCH_URL, "type=articlename&s=${URLEncoder.encode(word, "GBK")}&submit=")
                        val result = ArrayList<Book>()
                        document.select("div.cover > p.line")
                                .forEach { element ->
                                    runCatching {
                                        val author = element.select("a:nth-child(3)").text().replace(" ", "").replace("作者：", "")
                                        val category = element.select("a:nth-child(1)").firstOrNull()?.text()
                                        val title = element.select("a.blue").text()
                                        var infoUrl = element.select("a.blue").first().absUrl("href")
                                        // The link comes from the mobile host and is rewritten to
                                        // the desktop host, which is where catalogue will fetch
                                        // it.
                                        infoUrl = infoUrl.replace("wap.zhuishubang.com", "www.zhuishubang.com")
                                        val book = Book()
                                        book.id = getBookID(title, author)
                                        book.name = title
                                        book.author = author
                                        category?.let { book.tags.add(it) }
                                        book.source = HOST
                                        book.infoUrl = infoUrl
                                        result.add(book)
                                    }.onFailure { error -> error.printStackTrace() }
                                }
                        it.onSuccess(result)
                    }
            else -> Single.error<List<Book>>(IllegalAccessException("no pages"))

        }
    }

    override fun catalogue(book: Book): Single<List<Chapter>> {
        return safeSingle<List<Chapter>> {
                    val doc = getBody(book.infoUrl!!)
                    val elements = doc.select("div.chapterCon > ul > li")
                    val list = ArrayList<Chapter>()
                    // keyed by chapter url; a repeated url moves to the end
                    val urls = LinkedHashMap<String, Element>()
                    elements.forEach { element ->
                        element.select("a").firstOrNull()?.absUrl("href")?.let { url ->
                            urls.remove(url)
                            urls[url] = element
                        }
                    }
                    // Index starts at 0, and the chapter id joins the book id and this index, so
                    // ids depend on the order after deduplication and reversal.
                    var index = 0L
                    // Example: hrefs a, b, a leave the map in the order b, a; reversed, this gives
                    // a index 0 and b index 1.
                    urls.values.reversed().forEach { element ->
                        element.select("a").first().let { atag ->
                            val name = atag.text()
                            val chapterUrl: String = atag.absUrl("href")
                            val chapter = Chapter()
                            chapter.index = index
                            chapter.name = name
                            chapter.url = chapterUrl
                            chapter.book_id = book.id
                            chapter.id = "${book.id}_${index}"
                            chapter.source = HOST
                            list.add(chapter)
                            index++
                        }
                    }
                    it.onSuccess(list)

                }
    }

    override fun content(chapter: Chapter): Single<String> {
        return safeSingle<String> {
                    val sb = StringBuilder()
                    // The chapter page is fetched without the cache.
                    val doc = getBodyNoCache(chapter.url!!)
                    val html = doc.select("div.articleCon > p").html()
                    // Example: "x&nbsp;<br> <br>y readx();" splits into "x", " " and "y ". The
                    // blank piece is dropped, and the result is "x\r\ny\r\n".
                    val contents = html
                            .replace("readx();", "")
                            .replace("&nbsp;", "")
                            .split("<br>")
                    contents.forEach { its ->
                        if (!its.isBlank()) {
                            sb.append(its.trim() + "\r\n")
                        }
                    }
                    it.onSuccess(sb.toString())
                }
    }

}
