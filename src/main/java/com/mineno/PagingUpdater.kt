/*
 * Brings a book's chapter list up to date as the body of an RxJava Single and reports the outcome
 * through the given emitter. It starts from the chapters stored in BookShelfDb, or from the site's
 * catalogue when none are stored. The last chapter then picks the path. A non-holder with a saved
 * last-page URL is resolved again from its saved index. A non-holder without one gets a fresh
 * catalogue that is compared through Repo.mapUpdate. A holder is resolved repeatedly. After the
 * list is loaded, failures are logged and still sent through onSuccess.
 */
package com.mineno

import com.mineno.db.BookShelfDb
import com.mineno.net.jsoup.ISite
import com.mineno.repository.model.Book
import com.mineno.repository.model.BookUpdate
import com.mineno.repository.model.Chapter
import io.reactivex.SingleEmitter
import app.util.subscribeWithResult

/**
 * Invoked with the emitter of a Single, so the work runs when that Single is subscribed.
 */
class PagingUpdater(val book: Book, val site: ISite) : (SingleEmitter<BookUpdate>) -> Unit {
    override fun invoke(emi: SingleEmitter<BookUpdate>) {
        updatePaging(emi)
    }

    fun updatePaging(emi: SingleEmitter<BookUpdate>) {
        // Declared as var so the catalogue callback can replace the list when nothing is stored
        // yet.
        var originChapters: List<Chapter> = BookShelfDb.findChapters(book)
        if (originChapters.isEmpty()) {
            site.catalogue(book).subscribeWithResult {
                if (it.isSuccess()) {
                    println("catalog success")
                    originChapters = it.data as List<Chapter>
                } else {
                    // A catalogue failure here is rethrown instead of being reported through the
                    // emitter.
                    throw it.exception
                }
            }
        }
        // Needs a non-empty list at this point, because last() throws on an empty one. The
        // isHolder flag of this chapter decides which of the three paths runs.
        var lastChapter: Chapter = originChapters.last()
        if (!lastChapter.isHolder) {
            // A missing key gives null through the nullable cast, which sends control to the
            // catalogue branch below.
            val pageUrl = lastChapter.ext["LAST-PAGE-URL"] as String?
            if (pageUrl != null) {
                // The index is stored as text: a value of "3" becomes 3, and originChapters[3]
                // becomes the chapter to resolve with the saved page URL.
                val originContent = lastChapter.ext["LAST-PAGE-INDEX"] as String
                val index = originContent.toInt()
                lastChapter = originChapters[index]
                lastChapter.pageUrl = pageUrl
                // Captured and set by the callback, then checked after each pass to end the loop.
                var err: Throwable? = null
                do {
                    Repo.logger.debug("update last page")
                    val resolveHolderChapter = Repo.resolveHolderChapter(lastChapter, originChapters)
                    resolveHolderChapter.subscribeWithResult {
                        if (it.isSuccess()) {
                            lastChapter = (it.data as List<Chapter>).last()
                            Repo.logger.debug("update last page success")
                        } else {
                            err = it.exception
                        }
                    }
                    // Waits two seconds between resolve attempts and blocks the calling thread
                    // while it waits.
                    Thread.sleep(2000)
                } while (err == null && lastChapter.isHolder)
                if (err != null) {
                    Repo.logger.debug("update error : ${err!!.message}")
                    // Both outcomes emit the book's current version unchanged, so a failure only
                    // shows up in the log.
                    emi.onSuccess(BookUpdate(book, book.version))
                    return
                } else {
                    Repo.logger.debug("last page update success : ${book.name}")
                    emi.onSuccess(BookUpdate(book, book.version))
                    return
                }
            } else {
                site.catalogue(book).subscribeWithResult {
                    if (it.isSuccess()) {
                        Repo.logger.debug("catalogue update success : ${book.name}")
                        // Repo.mapUpdate compares the stored chapters with the fetched ones to
                        // build the update.
                        emi.onSuccess(Repo.mapUpdate(book, originChapters, it.data as List<Chapter>))
                    } else {
                        Repo.logger.debug("update error : ${it.exception.message}")
                        emi.onSuccess(BookUpdate(book, book.version))
                    }
                }
                // Returns so that the holder loop below never runs for a non-holder chapter.
                return
            }
        }
        var error: Throwable? = null
        // Reaching this line means the last chapter is a holder, so the loop body runs at least
        // once.
        while (error == null && lastChapter.isHolder) {
            Repo.logger.debug("resolveHolderChapter")
            val resolveHolderChapter = Repo.resolveHolderChapter(lastChapter, originChapters)
            resolveHolderChapter.subscribeWithResult {
                if (it.isSuccess()) {
                    // Reads the stored chapters again so that the next resolve call gets the
                    // current list.
                    originChapters = BookShelfDb.findChapters(book)
                    lastChapter = (it.data as List<Chapter>).last()
                    Repo.logger.debug("resolveHolderChapter success")
                } else {
                    error = it.exception
                }
            }
            Thread.sleep(2000)
        }
        if (error != null) {
            Repo.logger.debug("update error : ${error!!.message}")
            emi.onSuccess(BookUpdate(book, book.version))
        } else {
            Repo.logger.debug("paging update success : ${book.name}")
            emi.onSuccess(BookUpdate(book, book.version))
        }
    }
}
