/*
 * Builds the chapter list for a SuiMeng book by loading its info page through the site and reading
 * the list entries. It keys each entry by its link's absolute URL and turns them, in order, into
 * Chapter objects numbered from zero, emitted once to the Single.
 */
package com.mineno.net.sites

import com.mineno.repository.model.Book
import com.mineno.repository.model.Chapter
import io.reactivex.SingleEmitter
import org.jsoup.nodes.Element

internal class CatalogueFetcher(
        private val book: Book,
        private val site: SuiMeng
) : (SingleEmitter<List<Chapter>>) -> Unit {
    override fun invoke(emitter: SingleEmitter<List<Chapter>>) {
        getCatalogueInfo(emitter)
    }

    private fun getCatalogueInfo(emitter: SingleEmitter<List<Chapter>>) {
        // Requires infoUrl to be set, as SuiMeng.getBook and search do; a null here throws before
        // any page is fetched.
        val infoUrl = book.infoUrl!!
        val body = site.getBody(infoUrl)

        val body2 = body.select("div:nth-child(9) > div.Con.jj_pl > div.list_box > ul > li")

        val chapters = mutableListOf<Chapter>()
        val map = LinkedHashMap<String, Element>()
        body2.forEach {
            val key = it.select("a").firstOrNull()?.absUrl("href")
            key ?: return@forEach
            // Removing before putting moves a repeated URL to the end, so the last occurrence
            // decides both the entry kept and its position.
            map.remove(key)
            map[key] = it
        }
        var index = 0L
        map.values.forEach {
            val a = it.select("a").first()
            val chapterName = a!!.text()
            val chapterLink = a.absUrl("href")
            val chapter = Chapter()
            chapter.index = index
            chapter.name = chapterName
            chapter.url = chapterLink
            chapter.book_id = book.id
            chapter.id = "${book.id}_$index"
            chapter.source = site.HOST
            chapters.add(chapter)
            index++
        }
        emitter.onSuccess(chapters)
    }
}
