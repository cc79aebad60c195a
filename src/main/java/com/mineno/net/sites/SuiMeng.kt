/*
 * Adapts one novel site to BaseSite by fetching pages through BaseSite helpers and scraping them
 * with jsoup CSS selectors into Book, Chapter and text values, each returned as an RxJava Single
 * built by safeSingle. bookInfo and search produce Books whose infoUrl feeds catalogue, which
 * hands the work to CatalogueFetcher. content turns one chapter page into plain text, and the
 * declared gb2312 charset is used to encode search words.
 */
package com.mineno.net.sites

import com.mineno.net.BaseSite
import com.mineno.repository.model.Book
import com.mineno.repository.model.Chapter
import app.util.safeSingle
import io.reactivex.Single
import io.reactivex.SingleEmitter
import java.net.URLEncoder
import org.jsoup.Jsoup
import org.jsoup.nodes.Element

class SuiMeng : BaseSite() {
    override val HOST = "http://www.ceriah.com"
    override val NAME = "随梦小说"
    override val CHARSET = "gb2312"
    override val hasCatalogueMethod = true
    override val hasContentMethod = true

    override fun bookInfo(url: String): Single<Book> {
        return safeSingle { emitter: SingleEmitter<Book> ->
            val body = getBody(url)
            emitter.onSuccess(getBook(body, url))
        }
    }

    /**
     * Fields are read by fixed nth-child selector paths on the info page, and absUrl turns a
     * relative cover src into an absolute URL. The id comes from getBookID(name, author), the same
     * pair search passes.
     */
    private fun getBook(
            body: Element,
            url: String
    ): Book {
        val img = body.select("div:nth-child(6) > div > div.Left > div.p_box > div.pic > a > img").first().absUrl("src")
        val name = body.select("div:nth-child(6) > div > div.Left > div.j_box > div.title > h1").text()
        val author = body.select("div:nth-child(6) > div > div.Left > div.j_box > div.info > ul > li:nth-child(1) > a").text()
        val desc = body.select("div:nth-child(6) > div > div.Left > div.j_box > div.words > p:nth-child(3)").text()
        val book = Book()
        book.id = getBookID(name, author)
        book.name = name
        book.author = author
        book.img = img
        book.desc = desc
        book.source = HOST
        // Stored so catalogue can load this page again later.
        book.infoUrl = url
        return book
    }

    override fun catalogue(book: Book): Single<List<Chapter>> {
        return safeSingle(CatalogueFetcher(book, this))
    }

    override fun content(chapter: Chapter): Single<String> {
        return safeSingle { emitter: SingleEmitter<String> ->
            val sb = StringBuilder()
            val url = chapter.url!!
            val body = getBodyNoCache(url)
            // Scripts inside the text box are removed first so their code does not end up in the
            // chapter text.
            body.select("div.Layout.no_bg.no_bor > div > div.box_box > script").remove()
            body.select("div.Layout.no_bg.no_bor > div > div.box_box")?.run {
                // 按 <br> 拆分出正文段落.
                val split = this.html().split("<br>")
                // Each fragment is reparsed so leftover markup is stripped; blank fragments are
                // dropped, and each kept line is trimmed and ends with CRLF.
                split.map { Jsoup.parse(it).text() }.filter { it.isNotBlank() }.forEach {
                    sb.append("${it.trim()}\r\n")
                }
            }
            emitter.onSuccess(sb.toString())
        }
    }

    override fun search(word: String, page: Int): Single<List<Book>> {
        return safeSingle { emitter: SingleEmitter<List<Book>> ->
            val body = getBody("http://www.ceriah.com/plus/search.php?kwtype=0&searchtype=&q=" + URLEncoder.encode(word, CHARSET))
            val list = mutableListOf<Book>()
            body.select("#main > ul > li")?.forEach {
                // Each result is parsed in its own try, so one entry with missing elements is
                // printed and skipped instead of failing the whole search.
                try {
                    val infoUrl = it.select("h2 > a").first().absUrl("href")
                    val name = it.select("h2 > a").text()
                    // Author text loses all spaces and the literal prefix 作者：.
                    val author = it.select("div.words > p.state > a:nth-child(1)").text().replace(" ", "").replace("作者：", "")
                    val category = it.select("h2 > span").text()
                    val img = it.select("div.pic > a:nth-child(1) > img").first().absUrl("src")
                    val book = Book()
                    book.id = getBookID(name, author)
                    book.name = name
                    book.author = author
                    book.img = img
                    book.source = HOST
                    book.tags.add(category)
                    book.infoUrl = infoUrl
                    // 如果是搜索页则过滤.
                    if (!infoUrl.contains("search.php")) {
                        list.add(book)
                    }
                } catch (ex: Throwable) {
                    ex.printStackTrace()
                }
            }
            emitter.onSuccess(list)
        }
    }

}
