/*
 * Scrapes a second web novel site: search yields books, catalogue reads a book's infoUrl into
 * ordered chapters, and content fetches a chapter's text. Each call returns an RxJava Single from
 * safeSingle with the scraping inside its emitter callback, using BaseSite's fetch helpers.
 * Catalogue relies on the book's id and infoUrl, which search sets.
 */
package com.mineno.net.sites

import com.mineno.net.BaseSite
import com.mineno.repository.model.Book
import com.mineno.repository.model.Chapter
import app.util.safeSingle
import io.reactivex.Single
import io.reactivex.SingleEmitter
import java.net.URLEncoder
import org.jsoup.nodes.Element

class BookTxt : BaseSite() {
    override val HOST: String
        get() = "https://www.booktxt.net"
    override val NAME: String
        get() = "booktxt"

    override val CHARSET: String
        get() = "gbk"

    override val hasCatalogueMethod = true

    override val hasContentMethod = true

    /**
     * Searched with a GET query string on a different host than HOST; search checks the returned
     * base URI against this prefix.
     */
    val SEARCH_URL = "https://search1.booktxt.net/modules/article/search.php"

    /**
     * Emitter callback for safeSingle that emits the whole chapter list once as a single success.
     */
    internal class ChapterListLoader(private val book: Book, private val site: BookTxt) : Function1<SingleEmitter<List<Chapter>>, Unit> {
        override fun invoke(it: SingleEmitter<List<Chapter>>) {
            loadChapters(it)
        }

        private fun loadChapters(emitter: SingleEmitter<List<Chapter>>) {
            // Anchors are selected directly from the dd entries, so each element keyed below is
            // itself the chapter link.
            val list = site.getBody(book.infoUrl!!).select("#list > dl > dd > a")
            val chapters = mutableListOf<Chapter>()
            val maps = LinkedHashMap<String, Element>()
            for (a in list) {
                // a repeated chapter url moves to the position of its last occurrence
                a.absUrl("href")?.let {
                    maps.remove(it)
                    maps.put(it, a)
                }
            }
            // Numbering starts at zero after deduplication: with hrefs A, B, A, B gets index 0 and
            // A index 1, so the ids end in _0 and _1.
            var index: Long = 0
            for (a in maps.values) {
                val name = a.text()
                val url = a.absUrl("href")
                val chapter = Chapter()
                chapter.index = index
                chapter.name = name
                chapter.url = url
                chapter.book_id = book.id
                chapter.id = book.id + "_" + index
                chapter.source = site.HOST
                chapters.add(chapter)
                index++
            }
            emitter.onSuccess(chapters)
        }
    }

    override fun bookInfo(url: String): Single<Book> {
        // Always emits an IllegalStateException error instead of parsing a book page.
        return Single.error(IllegalStateException("no"))
    }

    override fun catalogue(book: Book): Single<List<Chapter>> {
        return safeSingle(ChapterListLoader(book, this))
    }

    override fun content(chapter: Chapter): Single<String> {
        return safeSingle { emitter: SingleEmitter<String> ->
            val sb = StringBuilder()
            // An absent #content gives an empty HTML string and so empty text.
            val content = getBodyNoCache(chapter.url!!).select("#content").html()
            // Strips &nbsp; entities, splits at <br>, trims each piece and drops blank ones;
            // "a<br>&nbsp;b<br><br>" becomes "a\r\nb\r\n".
            for (p in content.replace("&nbsp;", "").split("<br>")) {
                if (!p.isBlank()) {
                    sb.append(p.trim() + "\r\n")
                }
            }
            emitter.onSuccess(sb.toString())
        }
    }

    override fun search(word: String, page: Int): Single<List<Book>> {
        // page is never read, so every page number sends the same request and returns the same
        // list.
        return safeSingle { emitter: SingleEmitter<List<Book>> ->
            val doc = getBody(SEARCH_URL + "?searchkey=" + URLEncoder.encode(word, CHARSET))
            // A base URI under SEARCH_URL means a results table; any other URI is parsed as one
            // book's page and returned as a one-element list.
            if (doc.baseUri().startsWith(SEARCH_URL)) {
                val list = doc.select("#content > table > tbody > tr")
                val resBook = mutableListOf<Book>()
                for (item in list) {
                    // Rows that throw while parsing, such as ones lacking a title link, are
                    // printed and skipped, so the list can be shorter than the table.
                    try {
                        val book = item.select("td:nth-child(1) > a")
                        val infoUrl = book.first().absUrl("href")
                        val name = book.text()
                        // Spaces and the label prefix are removed from the author text, and the
                        // cleaned author and name produce the book id.
                        val author = item.select("td:nth-child(3)").text()
                                .replace(" ", "")
                                .replace("作者：", "")
                        val last = item.select("td:nth-child(2) > a").firstOrNull()?.text()?.trim()
                        val res = Book()
                        res.id = getBookID(name, author)
                        res.name = name
                        res.author = author
                        res.lastChapterName = last
                        res.source = HOST
                        res.infoUrl = infoUrl
                        resBook.add(res)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
                emitter.onSuccess(resBook)
            } else {
                // lastChapterName is left unset in this branch, and the document's base URI
                // becomes infoUrl.
                val name = doc.select("#info > h1").text()
                val author = doc.select("#info > p:nth-child(2)").text()
                        .replace(" ", "")
                        .replace("作者：", "")
                val img = doc.select("#fmimg > img").firstOrNull()?.absUrl("src")
                val desc = doc.select("#intro").firstOrNull()?.text()
                val res = Book()
                res.id = getBookID(name, author)
                res.name = name
                res.author = author
                res.img = img
                res.desc = desc
                res.source = HOST
                res.infoUrl = doc.baseUri()
                emitter.onSuccess(listOf(res))
            }
        }
    }
}
