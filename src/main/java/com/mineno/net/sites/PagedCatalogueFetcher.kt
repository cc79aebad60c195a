/*
 * Builds the chapter list for a ZhaiShuYuan book whose table of contents is split over numbered
 * pages. It reads the page count from the first page's pager, fetches pages 1 through that count
 * via the site, merges every chapter link into one ordered map, and emits Chapter objects numbered
 * from zero.
 */
package com.mineno.net.sites

import com.mineno.repository.model.Book
import com.mineno.repository.model.Chapter
import io.reactivex.SingleEmitter
import org.jsoup.nodes.Element

internal class PagedCatalogueFetcher(
        private val book: Book,
        private val yuan: ZhaiShuYuan
) : (SingleEmitter<List<Chapter>>) -> Unit {
    override fun invoke(emitter: SingleEmitter<List<Chapter>>) {
        getCatalogueInfo(emitter)
    }

    private fun getCatalogueInfo(emitter: SingleEmitter<List<Chapter>>) {
        val infoUrl = book.infoUrl!!
        var body = yuan.getBody(infoUrl)
        val last = body.select("#readerlists > div.pages > a")
        // An href like "/abc/12/" loses its first and last character, becoming "abc/12", and the
        // last segment gives a page count of 12; with no pager links the book counts as one page.
        val lastPage = last.lastOrNull()?.run {
            val s = this.attr("href")
            val substring = s.substring(1, s.length - 1)
            val split = substring.split("/")
            split.last().toInt()
        } ?: 1
        val chapters = mutableListOf<Chapter>()
        var index = 1
        val map = LinkedHashMap<String, Element>()
        do {
            val chapterLinks = body.select("#readerlists > ul > li > a")
            chapterLinks.forEach {
                val key = it.absUrl("href")
                key ?: return@forEach
                // Remove then put, so a link seen again, even on a later page, takes its latest
                // position.
                map.remove(key)
                map.put(key, it)
            }
            // index now names the next page: with lastPage 3, pages 1, 2 and 3 are read and the
            // loop stops once index reaches 4.
            index++
            val link = if (infoUrl.endsWith("/1/")) {
                infoUrl.replace("/1/", "/${(index)}/")
            } else {
                "$infoUrl/${(index)}/"
            }
            if (lastPage < index) {
                break
            }
            body = yuan.getBody(link)
        } while (true)
        var chapterIndex = 0L
        map.values.forEach {
            val chapterName = it.text()
            val chapterLink = it.absUrl("href")
            val chapter = Chapter()
            chapter.index = chapterIndex
            chapter.name = chapterName
            chapter.url = chapterLink
            chapter.book_id = book.id
            chapter.id = "${book.id}_$chapterIndex"
            chapter.source = yuan.HOST
            chapters.add(chapter)
            chapterIndex++
        }
        emitter.onSuccess(chapters)
    }
}
