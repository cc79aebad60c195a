/*
 * Scrapes one GBK-encoded novel site into Book and Chapter records, building on BaseSite's page
 * helpers. search posts a title query and then either reads a result table or parses the response
 * as a single book page through getBook, the same parser that bookInfo uses. catalogue turns the
 * info page's chapter list into numbered chapters and stores the links under #listtj in the book's
 * ext map. content flattens a chapter's text into CRLF-separated lines. search is refused between
 * 07:00 and 20:59 local time.
 */
package com.mineno.net.sites

import com.google.gson.Gson
import com.mineno.net.BaseSite
import com.mineno.repository.model.Book
import com.mineno.repository.model.Chapter
import io.reactivex.Single
import java.net.URLEncoder
import java.util.Date
import org.jsoup.nodes.Element
import app.util.safeSingle

class BanZhuer : BaseSite() {
    val SEARCH_URL = "https://www.banzhuer.org/modules/article/search.php"

    override val HOST: String
        get() = "https://www.banzhuer.org"

    override val NAME: String
        get() = "banzhuer"

    override val CHARSET: String
        get() = "gbk"

    override val hasCatalogueMethod = true

    override val hasContentMethod = true

    /**
     * Reads the title from the #info heading and the author from the second paragraph under #info,
     * with spaces and the author label removed. The id comes from getBookID over both values, so
     * search rows and info pages for the same title and author share an id.
     */
    private fun getBook(doc: Element, infoUrl: String): Book {
        val name = doc.select("#info > h1").text()
        val author = doc.select("#info > p:nth-child(2)").text().replace(" ", "")
                .replace("作者：", "")
        val bookId = getBookID(name, author)
        val book = Book().apply {
            id = bookId
            this.name = name
            this.author = author
            source = HOST
            this.infoUrl = infoUrl
        }
        return book
    }

    /**
     * Throws for local hours 7 through 20, because Date.hours uses the default time zone. As a
     * result, search fails during the day and only runs from 21:00 to 06:59.
     */
    private fun enable() {
        val hour = Date().hours
        if (7 <= hour && hour < 21) {
            throw IllegalAccessException("not time")
        }
    }

    override fun bookInfo(url: String): Single<Book> = safeSingle {
        val doc = getBody(url)
        it.onSuccess(getBook(doc, url))
    }

    /**
     * Requires book.infoUrl to be non-null, because it is dereferenced with !!.
     */
    override fun catalogue(book: Book): Single<List<Chapter>> = safeSingle { emi ->
        val doc = getBody(book.infoUrl!!)
        val chapters = mutableListOf<Chapter>()
        val chapterList = doc.select("#list > dl > dd")
        val apMap = mutableMapOf<String, Element>()
        // Keys are absolute chapter links in an insertion-ordered map. Removing a link before
        // re-inserting it moves a repeated link to the position of its last occurrence; for
        // example, links A, B, A give the order B, A. Entries without a link are skipped.
        chapterList.forEach { chapter ->
            val href = chapter.select("a").firstOrNull()?.absUrl("href")?.toString() ?: return@forEach
            apMap.remove(href)
            apMap[href] = chapter
        }
        // Indexes start at 0 and follow the deduplicated order, and each chapter id is the book id
        // joined to that index with an underscore. These ids therefore shift if the site reorders
        // its list.
        var index = 0L
        for ((_, item) in apMap) {
            val link = item.select("a").first()!!
            val name = link.text()
            val url = link.absUrl("href")
            chapters += Chapter().apply {
                this.index = index
                this.name = name
                this.url = url
                book_id = book.id
                id = "${book.id}_$index"
                source = HOST
            }
            index++
        }
        // Stores the absolute #listtj links as a JSON array in book.ext under "tj", which changes
        // the book passed in. Any failure here is printed and ignored, so the chapter list is
        // still emitted.
        try {
            val links = mutableListOf<String>()
            val elements = doc.select("#listtj > a")
            elements.forEach { element ->
                val href = element.absUrl("href")
                links += href
            }
            book.ext["tj"] = Gson().toJson(links)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        emi.onSuccess(chapters)
    }

    /**
     * Removes readx(); calls and &nbsp; entities from the #content HTML, splits it on <br>, trims
     * each piece, drops blank pieces and ends every line with CRLF. For example, "a<br> <br>b "
     * becomes "a\r\nb\r\n". Any other tags inside a piece are left in place.
     */
    override fun content(chapter: Chapter): Single<String> = safeSingle { emi ->
        val text = StringBuilder()
        val html = getBodyNoCache(chapter.url!!)
            .select("#content")
            .html()
            .replace("readx();", "")
            .replace("&nbsp;", "")
        val lines = html.split("<br>")
        for (line in lines) {
            val item = line
            if (!item.isBlank()) {
                text.append("${item.trim()}\r\n")
            }
        }
        emi.onSuccess(text.toString())
    }

    /**
     * The page argument is not used, so the method always submits one article-name query with the
     * key encoded in GBK.
     */
    override fun search(word: String, page: Int): Single<List<Book>> = safeSingle { emi ->
        enable()
        var formdata = "searchtype=articlename"
        formdata += "&searchkey=${URLEncoder.encode(word, CHARSET)}"
        val doc = postBody(SEARCH_URL, formdata)
        val list = mutableListOf<Book>()
        // If the final URI is still under the search path, the response is read as a result table;
        // any other URI is treated as a book info page and parsed as a single result.
        if (doc.baseUri().startsWith(SEARCH_URL)) {
            val books = doc.select("#nr")
            for (book in books) {
                // Each #nr row gives the link and title from its first cell, the last chapter from
                // its second cell and the author from its third cell. A row that fails to parse is
                // printed and skipped.
                try {
                    val href = book.select("td:nth-child(1) > a") .first()
                            .absUrl("href")
                    val name = book.select("td:nth-child(1) > a").text()
                    val authorText = book.select("td:nth-child(3)").text()
                    val author = authorText.replace(" ", "")
                            .replace("作者：", "")
                    val lastChapterName = book.select("td:nth-child(2) > a").text()
                    val newBook = Book().apply {
                        id = getBookID(name, author)
                        this.name = name
                        this.author = author
                        source = HOST
                        this.lastChapterName = lastChapterName
                        infoUrl = href
                    }
                    list += newBook
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        } else {
            list += getBook(doc, doc.baseUri())
        }
        emi.onSuccess(list);
    }
}
