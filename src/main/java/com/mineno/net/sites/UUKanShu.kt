/*
 * Scrapes one novel site's HTML with Jsoup and exposes book info, catalogue, chapter text, ranking
 * lists and search as RxJava Singles created through safeSingle. bookInfo turns a book page into a
 * Book through getBook. catalogue hands off to ChapterListLoader, which reads HOST back from this
 * instance. content and getTagList send the same Referer and Cookie headers that the loader uses.
 * search finds book-page links on a Google result page and calls bookInfo for each one, collecting
 * whatever succeeds.
 */
package com.mineno.net.sites

import app.util.safeSingle
import com.mineno.net.BaseSite
import com.mineno.net.jsoup.IStore
import com.mineno.net.jsoup.RankClassRet
import com.mineno.repository.model.Book
import com.mineno.repository.model.Chapter
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.net.URLEncoder
import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import org.jsoup.nodes.Entities

/**
 * UU看书 (uukanshu.com)
 */
class UUKanShu : BaseSite(), IStore {

    override val hasCatalogueMethod: Boolean = true
    override val hasContentMethod: Boolean = true

    override val HOST: String = "https://www.uukanshu.com/"
    override val NAME: String = "UU看书"


    override val CHARSET: String = "gb2312"

    /**
     * Reads name, author and cover from fixed selectors under div.xiaoshuo_content. The suffix
     * "最新章节" is removed from the name. The author loses all spaces and the "作者：" label, so "作者： A
     * B" becomes "AB". The cleaned name and author are what getBookID receives.
     */
    private fun getBook(body: Element, url: String): Book {

        val tmpName = body.select("body > div.xiaoshuo_content.clear > dl > dd > h1 > a").text()
        val name = tmpName.replace("最新章节", "")
        val tmpAuthor = body.select("body > div.xiaoshuo_content.clear > dl > dd > h2 > a").text()
        val author = tmpAuthor.replace(" ", "").replace("作者：", "")
        val img = body.select("body > div.xiaoshuo_content.clear > dl > dt > a > img").first().absUrl("src")
        return Book().apply {
            id = getBookID(name, author)
            this.name = name
            this.author = author
            this.img = img
            source = HOST
            infoUrl = url
            from = NAME
        }
    }

    /**
     * The url passed in is stored as infoUrl, which ChapterListLoader later requires to be
     * non-null.
     */
    override fun bookInfo(url: String): Single<Book> {
        return safeSingle {
            val element = getBody(url)
            it.onSuccess(getBook(element, url))
        }
    }

    override fun catalogue(book: Book): Single<List<Chapter>> {
        return safeSingle(ChapterListLoader(book, this));
    }

    /**
     * Fetches the chapter without cache, using the same headers as the catalogue request. It
     * strips nested divs from #contentbox before reading, so their text is never included.
     */
    override fun content(chapter: Chapter): Single<String> {
        return safeSingle {
            val builder = StringBuilder()
            val map = mutableMapOf<String, String>()
            map["Referer"] = HOST
            map["Cookie"] = "fcip=111"
            val body = getBodyNoCache(chapter.url!!, map)

            body.select("#contentbox > div").remove()
            val lst = body.select("#contentbox > p")
            // With fewer than two <p> children, the text comes from the container's serialized
            // HTML broken at line-break tags instead of from paragraphs.
            if (lst.size < 2) {
                val str = body.select("#contentbox").html()
                // Splits on the literal "<br>" in the serialized HTML after removing &nbsp;
                // entities; blank pieces are skipped and each kept line ends with \r\n.
                for (text in str.replace("&nbsp;", "").split("<br>")) {
                    if (text.isNullOrBlank()) {
                        continue
                    }
                    builder.append(text.trim() + "\r\n")
                }
            } else {
                // Each non-blank paragraph becomes one trimmed line ending in \r\n, so both
                // branches produce text in the same line format.
                for (p in lst) {
                    val text = p.text()
                    if (text.isNullOrBlank()) {
                        continue
                    }
                    builder.append(p.text().trim() + "\r\n")

                }
            }

            it.onSuccess(builder.toString())
        }
    }

    /**
     * Parses one ranking page through getBodyWitdhProxy with the shared headers, turning each
     * div.bookcon into a Book. If an entry's selectors miss, for example when first() finds no
     * cover link, the per-entry catch skips that book without failing the page.
     */
    override fun getTagList(url: String): Single<RankClassRet> {
        return safeSingle {
            val map = mutableMapOf<String, String>()
            map["Referer"] = HOST
            map["Cookie"] = "fcip=111"
            val element = getBodyWitdhProxy(url, map)
            val lst = ArrayList<Book>()
            val divList = element.select("div.listc > div.phright > div.bookcon")
            for (div in divList) {
                try {
                    val infoUrl = div.select("table > tbody > tr > td.imgk > a").first().absUrl("href")
                    val name = div.select("table > tbody > tr > td:nth-child(2) > div.bookname > a").text()
                    val tmpAuthor = div.select("table > tbody > tr > td:nth-child(2) > div:nth-child(2) > div").text()
                    val author = tmpAuthor.replace(" ", "").replace("作者：", "")
                    val img = div.select("table > tbody > tr > td.imgk > a > img").first().absUrl("src")
                    val desc = div.select("table > tbody > tr > td:nth-child(2) > div.shorttext").text()
                    lst.add(Book().apply {
                        id = getBookID(name, author)
                        this.name = name
                        this.author = author
                        this.img = img
                        this.desc = desc
                        source = HOST
                        this.infoUrl = infoUrl
                        from = NAME
                    })
                } catch (error: Throwable) {
                    error.printStackTrace()
                }
            }

            // The next-page URL is taken from the last anchor whose text is exactly "下一页". If no
            // such anchor exists, next stays null.
            val dnEls = element.select("a")
            var next: String? = null
            val nextEls = ArrayList<Element>()
            for (el in dnEls) {
                if (el.text() == "下一页") {
                    nextEls.add(el)
                }
            }
            nextEls.lastOrNull()?.let {
                next = it.absUrl("href")
            }
            it.onSuccess(RankClassRet(lst, next))
        }
    }

    /**
     * The getter builds a new ordered map on every access, and insertion order sets the order of
     * the entries. The first key and the eleventh key point to the same sort.html URL.
     */
    override val tagMap: LinkedHashMap<String, String> get() {
        val tagMap = LinkedHashMap<String, String>()
        tagMap["点击总榜"] = "https://www.uukanshu.com/list/sort.html"
        tagMap["完结总榜"] = "https://www.uukanshu.com/quanbenpaihang.aspx"
        tagMap["玄幻总榜"] = "https://www.uukanshu.com/list/sort-0-1.html"
        tagMap["言情总榜"] = "https://www.uukanshu.com/list/sort-0-2.html"
        tagMap["仙侠总榜"] = "https://www.uukanshu.com/list/sort-0-3.html"
        tagMap["军事总榜"] = "https://www.uukanshu.com/list/sort-0-4.html"
        tagMap["网游总榜"] = "https://www.uukanshu.com/list/sort-0-5.html"
        tagMap["科灵总榜"] = "https://www.uukanshu.com/list/sort-0-6.html"
        tagMap["同人总榜"] = "https://www.uukanshu.com/list/sort-0-7.html"
        tagMap["二次总榜"] = "https://www.uukanshu.com/list/sort-0-8.html"
        tagMap["\uD83D\uDE18"] = "https://www.uukanshu.com/list/sort.html"
        tagMap["周榜玄幻"] = "https://www.uukanshu.com/list/sort-1-1.html"
        tagMap["周榜言情"] = "https://www.uukanshu.com/list/sort-1-2.html"
        tagMap["周榜仙侠"] = "https://www.uukanshu.com/list/sort-1-3.html"
        tagMap["周榜军事"] = "https://www.uukanshu.com/list/sort-1-4.html"
        tagMap["周榜网游"] = "https://www.uukanshu.com/list/sort-1-5.html"
        tagMap["周榜科灵"] = "https://www.uukanshu.com/list/sort-1-6.html"
        tagMap["周榜同人"] = "https://www.uukanshu.com/list/sort-1-7.html"
        tagMap["周榜二次"] = "https://www.uukanshu.com/list/sort-1-8.html"
        return tagMap
    }


    override fun search(word: String, page: Int): Single<List<Book>> {
        return safeSingle { emi ->
            val result = getHttpData("https://www.google.com/search?q=${URLEncoder.encode(word, "UTF-8")}+site%3Auukanshu.com")
            val doc = Jsoup.parse(result, "https://www.google.com/")
            doc.outputSettings().escapeMode(Entities.EscapeMode.xhtml)
            doc.outputSettings().charset("UTF-8")
            // Only absolute links of the form /b/ followed by digits (possibly none) and a
            // trailing slash are treated as book pages.
            val elements = doc.body().getElementsByAttributeValueMatching("href", "^https://www.uukanshu.com/b/[0-9]*/$")
            val links = arrayListOf<Book>()

            // mergeDelayError runs all the bookInfo Singles and holds errors until the end, so one
            // failing page does not stop the rest. The error callback and the completion callback
            // both emit the Books collected so far. Only an empty collection, including the case
            // where no links matched, ends in IllegalArgumentException("not found").
            Single.mergeDelayError(elements.map {
                val href = it.attr("href");
                bookInfo(href).observeOn(Schedulers.io())
            }).subscribe({ links.add(it!!) }, {
                if (links.isNotEmpty()) {
                    emi.onSuccess(links)
                } else {
                    emi.onError(IllegalArgumentException("not found"))
                }
            }, {
                if (links.isNotEmpty()) {
                    emi.onSuccess(links)
                } else {
                    emi.onError(IllegalArgumentException("not found"))
                }
            })
        }
    }

}
