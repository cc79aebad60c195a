package com.mineno.net.jsoup

import app.util.md5Upper
import app.util.safeSingle
import com.mineno.repository.model.Book
import com.mineno.repository.model.Chapter
import io.reactivex.Single
import java.io.IOException

/**
 * A site that no configuration knows: its catalogue, chapter text and paged catalogues are read by
 * generic page analysis (CatalogueAnalyzer, ContentExtractor, the og:novel meta tags). It cannot
 * search.
 */
class SiteByAnalysis(private val source: String) : ISite {
    override val HOST = source
    override val NAME = source
    override val CHARSET = "utf-8"
    override val hasCatalogueMethod = true
    override val hasContentMethod = true

    override fun bookInfo(url: String): Single<Book> = safeSingle { emi ->
        val ret = fetchCatalogue(url)
        val book = Book()
        book.name = ret.name
        book.author = ret.author
        book.id = "${ret.name}:${ret.author}".md5Upper()
        book.infoUrl = url
        book.source = source
        book.img = ret.img
        book.desc = ret.desc
        book.lastChapterName = ret.lastChapterName
        ret.tag?.let { book.tags.add(it) }
        emi.onSuccess(book)
    }

    override fun search(word: String, page: Int): Single<List<Book>> =
        Single.error(IllegalAccessException("no search by analysis"))

    override fun catalogue(book: Book): Single<List<Chapter>> = safeSingle { emi ->
        val ret = fetchCatalogue(book.infoUrl!!)
        // Books on the shelf keep their own name and author; others take a blank one from the page.
        if (!book.inBookShelf) {
            if (book.name.isBlank()) book.name = ret.name
            if (book.author.isBlank()) book.author = ret.author
        }
        val list = buildChapters(ret, book.id, source, 0L, emptyList())
        if (list.isNotEmpty()) {
            emi.onSuccess(list)
        } else {
            emi.onError(IOException("$source analysCatalogue empty"))
        }
    }

    override fun content(chapter: Chapter, catalogue: List<Chapter>): Single<String> = safeSingle { emi ->
        val ret = parseContentFromUrl(chapter.url!!, catalogue.filter { !it.isHolder })
        if (ret.text.isNotBlank()) {
            emi.onSuccess(ret.text)
        } else {
            emi.onError(IOException("cant get content :" + chapter.url))
        }
    }

    override fun resolveHolderChapter(c: Chapter, catalogue: List<Chapter>): Single<List<Chapter>> = safeSingle { emi ->
        val ret = fetchCatalogue(c.pageUrl, false, false, c.ext["CATALOGUE-SELECTOR"])
        val list = buildChapters(ret, c.book_id, source, c.index, catalogue)
        if (list.isNotEmpty()) {
            // The placeholder becomes the first chapter of the page it stood for.
            val first = list.first()
            c.isHolder = false
            c.name = first.name
            c.url = first.url
            emi.onSuccess(list)
        } else {
            emi.onError(IOException("catalogue isEmpty: " + c.pageUrl))
        }
    }
}
