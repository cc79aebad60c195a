/*
 * Adapts a second novel site to BaseSite by scraping its HTML. search builds Books with a category
 * tag and an infoUrl ending in xiaoshuo.html, which catalogue then reads. catalogue walks every
 * chapter group on that page, and content joins a chapter's paragraphs. bookInfo only emits an
 * error, so books enter through search.
 */
package com.mineno.net.sites

import com.mineno.net.BaseSite
import com.mineno.repository.model.Book
import com.mineno.repository.model.Chapter
import app.util.safeSingle
import io.reactivex.Single
import java.net.URLEncoder

class QuanBenXiaoShuo : BaseSite() {

    override val HOST = "http://quanben-xiaoshuo.com"

    override val NAME = "全本-小说"

    override val CHARSET = "utf-8"

    override val hasCatalogueMethod = true

    override val hasContentMethod = true

    override fun bookInfo(url: String): Single<Book> {
        // This site offers no book info lookup
        return safeSingle { it.onError(IllegalArgumentException("no tj")) }
    }
    override fun catalogue(book: Book): Single<List<Chapter>> {
        return safeSingle { emitter ->
            val url = book.infoUrl!!
            val document = getBody(url)
            val divsChapter = document.select("div.content2 > div.chapter")
            val temp = ArrayList<Chapter>()
            // One counter spans all groups, so a first group of three chapters takes 0 to 2 and
            // the next group starts at 3.
            var index: Long = 0
            divsChapter.forEach { divChapter ->
                try {
                    divChapter.select("ul > li").forEach {
                        try {
                            // An item without a link throws here and is logged by the inner catch;
                            // index is not incremented, so numbering keeps no gap.
                            val linkA = it.select("a").first()!!
                            val title = linkA.text()
                            val link = linkA.absUrl("href")
                            val chapter = Chapter().also {
                                it.index = index
                                it.name = title
                                it.url = link
                                it.book_id = book.id
                                // The id pairs the book id with the running index, matching how
                                // chapters are keyed per book.
                                it.id = "${book.id}_$index"
                                it.source = HOST
                            }
                            index++
                            temp.add(chapter)
                        } catch (t: Throwable) {
                            t.printStackTrace()
                        }
                    }
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
            emitter.onSuccess(temp)
        }
    }

    override fun content(chapter: Chapter): Single<String> {
        return safeSingle { emitter ->
            val content = StringBuilder()
            val doc = getBodyNoCache(chapter.url!!)
            // Blank paragraphs are skipped; each kept one is trimmed and followed by CRLF.
            doc.select("#articlebody > p").forEach { element ->
                element.text().takeIf { it.isNotBlank() }?.run {
                    content.append(element.text().trim() + "\r\n")
                }
            }
            emitter.onSuccess(content.toString())
        }
    }
    override fun search(word: String, page: Int): Single<List<Book>> {
        return safeSingle { emitter ->
            val bodyElement = getBody("$HOST/?c=book&a=search&keyword=" + URLEncoder.encode(word))
            val result: MutableList<Book> = ArrayList()
            val elements = bodyElement.select("div.book > div.content2")
            for (element in elements) {
                // A row without a title link throws and is logged, and the remaining rows are
                // still returned.
                try {
                    val href = element.select("h1 > a").first().absUrl("href")
                    val name = element.select("h1 > a").text()
                    val author = element.select("p > span").text().replace(" ", "").replace("作者：", "")
                    val cate = element.select("p > a").text()
                    val desc = element.select("div > p").text()
                    val book = Book().also {
                        it.id = getBookID(name, author)
                        it.name = name
                        it.author = author
                        // All category links in a row are joined by jsoup's text() into one tag.
                        it.tags.add(cate)
                        it.desc = desc
                        it.source = HOST
                        // The catalogue reads the chapter groups from this page.
                        it.infoUrl = "$href/xiaoshuo.html"
                    }
                    result.add(book)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
            emitter.onSuccess(result)
        }
    }
}
