/*
 * Builds a book's chapter list from its info page. It runs as a Single's subscribe callback: it
 * fetches the page with a one-hour cache and fills in missing book details. It then turns the
 * #chapterList entries into Chapter objects in reading order and emits them. Before emitting, it
 * also writes the links under div.mulu-tuijian into book.ext["tj"] as a JSON array, which changes
 * the Book it was given.
 */
package com.mineno.net.sites

import com.google.gson.Gson
import com.mivozo.net.PageFetcher
import com.mineno.net.jsoup.extractBookTitle
import com.mineno.net.jsoup.getAuthorName
import com.mineno.net.jsoup.getBookName
import com.mineno.net.jsoup.getCoverImage
import com.mineno.net.jsoup.getLatestChapterName
import com.mineno.net.jsoup.isNovel
import com.mineno.repository.model.Book
import com.mineno.repository.model.Chapter
import io.reactivex.SingleEmitter
import org.jsoup.nodes.Element

/**
 * Implements the function type that safeSingle accepts, so UUKanShu.catalogue can pass an instance
 * directly. shu supplies HOST for the Referer header and for each chapter's source.
 */
internal class ChapterListLoader(private val book: Book, private val shu: UUKanShu) : (SingleEmitter<List<Chapter>>) -> Unit {

  override fun invoke(emitter: SingleEmitter<List<Chapter>>) {
    loadChapters(emitter)
  }

  private fun loadChapters(emitter: SingleEmitter<List<Chapter>>) {
    val url = requireNotNull(book.infoUrl)
    val headers = mapOf(
      "Referer" to shu.HOST,
      "Cookie" to "fcip=111"
    )
    // cached for one hour
    val doc = PageFetcher.fetchDocument(url, 3600000L, headers)

    // Details are overwritten only for books not yet on the shelf. For a page that fails isNovel,
    // name and author are filled only when the name is blank, and img and lastChapterName stay
    // untouched.
    if (!book.inBookShelf) {
      if (doc.isNovel()) {
        book.name = doc.getBookName() ?: doc.title().extractBookTitle()
        book.author = doc.getAuthorName()
        book.img = book.img ?: doc.getCoverImage()
        book.lastChapterName = doc.getLatestChapterName()
      } else if (book.name.isBlank()) {
        book.name = doc.getBookName() ?: doc.title().extractBookTitle()
        book.author = doc.getAuthorName()
      }
    }

    val body = doc.body()
    // 章节列表从 body 中提取，按链接去重
    val elements = body.select("#chapterList > li")
    val ret = ArrayList<Chapter>()

    val elRet = LinkedHashMap<String, Element>()
    elements.forEach { el ->
      val chapterUrl = el.select("a").firstOrNull()?.absUrl("href")
      if (chapterUrl != null) {
        // Removing before putting moves a repeated URL to the slot of its last occurrence, because
        // a plain overwrite in LinkedHashMap keeps the first slot. For example, links A, B, A end
        // up ordered B, A.
        elRet.remove(chapterUrl)
        elRet[chapterUrl] = el
      }
    }

    // The page lists the newest chapter first. Indexes and ids are numbered after de-duplication
    // in reading order, oldest first, so they run 0..n-1 without gaps.
    for ((index, el) in elRet.values.reversed().withIndex()) {
      val aEl = el.select("a").first()
      val name = aEl.text()
      val link = aEl.absUrl("href")
      ret.add(Chapter().apply {
        this.index = index.toLong()
        this.name = name
        this.url = link
        this.book_id = book.id
        // The id is built from the position after de-duplication, so a chapter added or removed
        // earlier in the list shifts every later id and index.
        this.id = "${book.id}_$index"
        this.source = shu.HOST
      })
    }

    // A failure here only prints a stack trace, so the chapter list is still emitted.
    try {
      val urls = ArrayList<String>()
      val divs = body.select("div.mulu-tuijian > a")
      for (d in divs) {
        urls.add(d.absUrl("href"))
      }
      book.ext["tj"] = Gson().toJson(urls)
    } catch (e: Throwable) {
      e.printStackTrace()
    }

    emitter.onSuccess(ret)
  }
}
