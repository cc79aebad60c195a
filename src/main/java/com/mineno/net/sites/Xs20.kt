/*
 * Scrapes a mobile novel site with jsoup and fits it to the app's BaseSite and IStore contract,
 * wrapping each operation in an RxJava Single through safeSingle. Ranking and genre URLs from
 * tagMap go to getTagList, and search posts a query form; both parse the same list markup into
 * Book records whose infoUrl is moved to the www host. catalogue fetches that infoUrl, fills in
 * any missing metadata and builds the ordered chapter list. content then joins one chapter's text
 * paragraphs.
 */
package com.mineno.net.sites

import app.util.safeSingle
import com.mivozo.net.PageFetcher
import com.mineno.net.BaseSite
import com.mineno.net.jsoup.IStore
import com.mineno.net.jsoup.RankClassRet
import com.mineno.net.jsoup.extractBookTitle
import com.mineno.net.jsoup.getAuthorName
import com.mineno.net.jsoup.getBookName
import com.mineno.net.jsoup.getCoverImage
import com.mineno.net.jsoup.getLatestChapterName
import com.mineno.net.jsoup.isNovel
import com.mineno.repository.model.Book
import com.mineno.repository.model.Chapter
import io.reactivex.Single
import org.jsoup.nodes.Element
import java.net.URLEncoder

/*
 * 20小说
 */
class Xs20 : BaseSite(), IStore {
    override val NAME: String = "20xs"
    /**
     * Returns an error Single for every url; book metadata from this site is filled in by
     * catalogue instead.
     */
    override fun bookInfo(url: String): Single<Book> {
        return Single.error(IllegalStateException("no"))
    }

    override val HOST: String = "https://m.20xs.org"
    override val CHARSET: String = "utf-8"
    override val hasCatalogueMethod: Boolean = false
    override val hasContentMethod: Boolean = false

    override fun catalogue(book: Book): Single<List<Chapter>> {
        return safeSingle {
            // A book with no infoUrl throws here, before anything is fetched.
            val url = book.infoUrl!!
            val headers = mapOf<String, String>(
                    "Referer" to "https://www.baidu.com/s?wd=novel")
            val document =
                    PageFetcher.fetchDocument(url, 3600000, headers)
            val element = document.body()

            // Books already on the shelf keep their stored metadata. For other books, a page
            // recognised as a novel page overwrites name, author and latest chapter but sets the
            // cover only when none exists; any other page sets name and author only when the name
            // is blank.
            if (!book.inBookShelf) {
                if (document.isNovel()) {
                    // When getBookName returns null, the name is taken from the page title through
                    // extractBookTitle.
                    book.name = document.getBookName() ?: document.title().extractBookTitle()
                    book.author = document.getAuthorName()
                    book.img = book.img ?: document.getCoverImage()
                    book.lastChapterName = document.getLatestChapterName()

                } else {
                    if (book.name.isBlank()) {
                        book.name = document.getBookName() ?: document.title().extractBookTitle()
                        book.author = document.getAuthorName()
                    }
                }
            }
            val chapterEls = element.select("#list > dl > dd")
            val chapters = arrayListOf<Chapter>()
            var i: Long = 0
            // keyed by chapter URL; a repeated link moves the chapter to the end
            val map = linkedMapOf<String, Element>()
            // Entries without an anchor produce a null href and are dropped.
            chapterEls.forEach { dd ->
                val href = dd.select("a").firstOrNull()?.absUrl("href")
                href?.let {
                    // Removing before putting matters because a plain put on a LinkedHashMap keeps
                    // the key's first position. For hrefs a, b, a the result is b followed by the
                    // second a entry.
                    map.remove(href)
                    map[href] = dd
                }
            }
            // Index i counts only unique URLs in final map order, so ids run book.id + "_0", "_1",
            // and so on.
            map.values.forEach {
                val a = it.select("a").first()
                val name = a.text()
                val absUrl = a.absUrl("href")
                val chapter = Chapter()
                chapter.index = i
                chapter.name = name
                chapter.url = absUrl
                chapter.book_id = book.id
                chapter.id = book.id + "_" + i
                chapter.source = HOST
                i++
                chapters.add(chapter)
            }
            it.onSuccess(chapters)
        }
    }

    /**
     * Keeps each non-blank paragraph under #content, trimmed and followed by CRLF. A page with no
     * such paragraphs yields an empty string.
     */
    override fun content(chapter: Chapter): Single<String> {
        return safeSingle {
            var contentText = StringBuilder()
            val url = chapter.url!!
            val body = getBodyNoCache(url)
            val contentElements = body.select("#content > p")
            contentElements.forEach {
                if (it.text().isNotBlank()) {
                    contentText.append(it.text().trim() + "\r\n")
                }
            }
            it.onSuccess(contentText.toString())
        }

    }

    override fun getTagList(url: String): Single<RankClassRet> {
        return safeSingle {
            val document = getBodyWitdhProxy(url)
            val topList = document.select("body > div.main > ul > li")
            val books = ArrayList<Book>()
            // Each list item is parsed on its own. If a link or image is missing, first() gives
            // null and the call throws; the error is printed and only that item is skipped.
            topList.forEach {
                try {
                    val detailLink = it.select("p.bookname > a").first().absUrl("href")
                    val bookName = it.select("p.bookname > a").text()
                    var author = it.select("p:nth-child(3) > a").text()
                    // Strips all spaces and the author label, so "作者：A B" becomes "AB".
                    author = author.replace(" ", "").replace("作者：", "")
                    val cover = it.select("a > img").first().absUrl("src")
                    val book = Book()
                    val latestChapter = it.select("p:nth-child(5) > a").text()
                    val introduce = it.select("p.intro").text()
                    // The id depends only on name and author, so the same book gets the same id
                    // from both listing and search.
                    book.id = getBookID(bookName, author)
                    book.name = bookName
                    book.author = author
                    book.img = cover
                    book.lastChapterName = latestChapter
                    book.desc = introduce
                    book.source = this.HOST
                    // The mobile link is moved to the www host, which is the page catalogue later
                    // fetches.
                    book.infoUrl = detailLink.replace("m.20xs.org", "www.20xs.org")
                    book.from = NAME
                    books.add(book)
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }

            // The last anchor labelled 下一页 gives the next-page URL, and it is null when the page
            // has no such anchor.
            val lastPageEl = document.select("a").filter {
                it.text() == "下一页"
            }.lastOrNull()
            val lastPage = lastPageEl?.absUrl("href")
            it.onSuccess(RankClassRet(books, lastPage))
        }

    }

    /**
     * The getter builds a new map on every access. Insertion order puts the rankings first, then
     * the genres, and each value is an absolute URL under HOST.
     */
    override val tagMap: LinkedHashMap<String, String> get() {
        val hashMap = linkedMapOf<String, String>()
        hashMap.put("总点击", "$HOST/top/allvisit/")
        hashMap.put("月点击", "$HOST/top/monthvisit/")
        hashMap.put("收藏榜", "$HOST/top/goodnum/")
        hashMap.put("推荐榜", "$HOST/top/toptime/")
        hashMap.put("字数榜", "$HOST/top/size/")

        hashMap.put("玄幻奇幻", "$HOST/xuanhuan/")
        hashMap.put("武侠仙侠", "$HOST/wuxia/")
        hashMap.put("都市生活", "$HOST/dushi/")
        hashMap.put("历史军事", "$HOST/lishi/")
        hashMap.put("游戏竞技", "$HOST/youxi/")
        hashMap.put("科幻未来", "$HOST/kehuan/")
        hashMap.put("恐怖悬疑", "$HOST/xuanyi/")
        hashMap.put("二次元", "$HOST/erciyuan/")
        hashMap.put("古代言情", "$HOST/guyan/")
        hashMap.put("现代言情", "$HOST/xianyan/")
        hashMap.put("幻想奇缘", "$HOST/huanqing/")
        hashMap.put("青春校园", "$HOST/qingchun/")
        hashMap.put("科幻空间", "$HOST/mmkehuan/")
        hashMap.put("鬼怪灵异", "$HOST/lingyi/")
        return hashMap
    }

    /**
     * The page argument is not used. The keyword is URL-encoded with CHARSET and posted as the
     * searchkey form field, and results use the same item layout as getTagList.
     */
    override fun search(word: String, page: Int): Single<List<Book>> {
        return safeSingle {
            val searchUrl = "$HOST/search.html"
            val wordEncode = URLEncoder.encode(word, CHARSET)
            val body = postBody(searchUrl, "searchkey=$wordEncode")

            val books = arrayListOf<Book>()
            val topList = body.select("body > div.main > ul > li")
            topList.forEach {
                try {
                    val detailLink = it.select("p.bookname > a").first().absUrl("href")
                    val cover = it.select("a > img").first().absUrl("src")
                    val bookName = it.select("p.bookname > a").text()
                    var author = it.select("p:nth-child(3) > a").text()
                    author = author.replace(" ", "").replace("作者：", "")
                    val introduce = it.select("p.intro").text()
                    val latestChapter = it.select("p:nth-child(5) > a").text()
                    // The category is read from the second span of the author line and stored as
                    // the book's only added tag.
                    val category = it.select("p:nth-child(3) > span:nth-child(2)").text()

                    val book = Book()
                    book.id = getBookID(bookName, author)
                    book.name = bookName
                    book.author = author
                    book.img = cover
                    book.desc = introduce
                    book.lastChapterName = latestChapter
                    book.source = this.HOST
                    book.tags.add(category)
                    book.infoUrl = detailLink.replace("m.20xs.org", "www.20xs.org")
                    book.from = NAME
                    books.add(book)
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
            it.onSuccess(books)
        }
    }

}
