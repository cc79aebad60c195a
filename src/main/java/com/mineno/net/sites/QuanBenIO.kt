/*
 * Scrapes one novel site's HTML with jsoup selectors and maps it into the Book and Chapter models
 * behind the BaseSite contract. search turns result rows into Books whose infoUrl is the book's
 * list page. bookInfo rebuilds that same list page from any URL under the book and parses it with
 * getBook. catalogue reads infoUrl into numbered chapters that point at AMP pages, and content
 * joins one chapter's paragraphs into plain text.
 */
package com.mineno.net.sites

import com.mineno.net.BaseSite
import com.mineno.repository.model.Book
import com.mineno.repository.model.Chapter
import app.util.safeSingle
import io.reactivex.Single
import java.net.URLEncoder
import okhttp3.HttpUrl.Companion.toHttpUrl
import org.jsoup.nodes.Element

class QuanBenIO : BaseSite() {

    override val HOST = "http://www.quanben.io"

    override val NAME = "全本io"

    override val CHARSET = "utf-8"

    override val hasCatalogueMethod = true

    override val hasContentMethod = true

    override fun bookInfo(url: String): Single<Book> {
        return safeSingle { emi ->
            // The info page is always read from the list page of the book
            val urlPath = url.toHttpUrl()
            val urlInfo = "http://www.quanben.io/${urlPath.pathSegments[0]}/${urlPath.pathSegments[1]}/list.html"
            val documentQuan = getBody(urlInfo)
            emi.onSuccess(getBook(documentQuan, urlInfo))
        }
    }

    override fun catalogue(book: Book): Single<List<Chapter>> {
        return safeSingle { emitter ->
            val url = book.infoUrl!!
            val document = getBody(url)
            // This positional selector depends on the chapter list being inside the page's fourth
            // child of body.
            val eChapters = document.select("body > div:nth-child(4) > ul > li")
            val temp = ArrayList<Chapter>()
            var index: Long = 0
            // Keyed by chapter URL; a repeated URL moves to the position of its last occurrence
            val eChaptersNoRepeat = linkedMapOf<String, Element>()
            for (eChapter in eChapters) {
                // A list item without a link is dropped here and never reaches the second loop.
                eChapter.select("a").firstOrNull()?.absUrl("href")?.let { href ->
                    eChaptersNoRepeat.remove(href)
                    eChaptersNoRepeat[href] = eChapter
                }
            }
            for (eChapter in eChaptersNoRepeat.values) {
                // Every kept element was found to have a link in the first loop, so this lookup is
                // expected to succeed.
                val eChapterA = eChapter.select("a").first()!!
                val title = eChapterA.text()
                val href = eChapterA.absUrl("href")
                // Chapter text is read from the AMP version of the page
                val link = href.replace("http://www.quanben.io/", "http://www.quanben.io/amp/")
                val chapter = Chapter().also {
                    it.index = index
                    it.name = title
                    it.url = link
                    it.book_id = book.id
                    // Ids come from the zero-based position after duplicates are removed, so they
                    // shift if the list order changes.
                    it.id = "${book.id}_$index"
                    it.source = HOST
                }
                index++
                temp.add(chapter)
            }
            emitter.onSuccess(temp)
        }
    }

    override fun content(chapter: Chapter): Single<String> {
        return safeSingle { emitter ->
            val content = StringBuilder()
            val doc = getBodyNoCache(chapter.url!!)
            val lines = doc.select("body > div.main > div.articlebody > p")
            for (line in lines) {
                val lineText = line.text()
                // Blank paragraphs are skipped; each kept one is trimmed and ends with CRLF.
                if (!lineText.isBlank()) {
                    content.append(line.text().trim() + "\r\n")
                }
            }
            emitter.onSuccess(content.toString())
        }
    }

    override fun search(word: String, page: Int): Single<List<Book>> {
        return safeSingle { emitter ->
            val bodyElement = getBody("$HOST/index.php?c=book&a=search&keywords=" + URLEncoder.encode(word))
            val result: MutableList<Book> = ArrayList()
            val elements = bodyElement.select("body > div.box > div.row")
            for (element in elements) {
                // A row missing its image or title link makes first() return null and absUrl
                // throw; the row is logged and skipped so other results survive.
                try {
                    val img = element.select("div > img").first().absUrl("src")
                    val href = element.select("div > h3 > a").first().absUrl("href")
                    val name = element.select("div > h3 > a").text()
                    // Spaces and the author label are stripped so the bare name feeds getBookID.
                    val author = element.select("div > p:nth-child(3) > span").text().replace(" ", "").replace("作者：", "")
                    val book = Book().also {
                        it.id = getBookID(name, author)
                        it.name = name
                        it.author = author
                        it.img = img
                        it.source = HOST
                        // Points at the same list page that bookInfo builds and catalogue reads.
                        it.infoUrl = "$href/list.html"
                    }
                    result.add(book)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
            emitter.onSuccess(result)
        }

    }

    /**
     * Reads name, author, cover and description from a list page; a missing cover image throws.
     * The id uses the same name and author cleanup as search.
     */
    internal fun getBook(body: Element, url: String): Book {
        val name = body.select("body > div:nth-child(3) > div.list2 > h3 > span").text()
        val author = body.select("body > div:nth-child(3) > div.list2 > p:nth-child(3) > span").text().replace(" ", "").replace("作者：", "")
        val img: String = body.select("body > div:nth-child(3) > div.list2 > img").first().absUrl("src")
        val desc = body.select("body > div:nth-child(3) > div.description").text()
        return Book().also {
            it.id = getBookID(name, author)
            it.name = name
            it.author = author
            it.img = img
            it.desc = desc
            it.source = HOST
            it.infoUrl = url
        }
    }
}
