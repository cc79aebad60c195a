/*
 * Holds the process-wide reading session, made up of the current book, its chapter list and the
 * reading position, and wraps shelf and cache operations on the book store. A change of position
 * posts a POSITION event only once isLoaded holds. reset clears the session and also releases the
 * page and chapter-loader state. loadChapters marks the chapters as loaded as soon as the
 * catalogue load is queued, before that load has finished.
 */
package com.mivozo.ireader.reader

import app.util.doAsync
import cache.BookCache
import com.mivozo.ireader.ReaderCacheActivity
import com.mineno.db.BookShelfDb
import com.mineno.repository.model.Book
import com.mineno.repository.model.BookGroup
import com.mineno.repository.model.Chapter
import com.mineno.repository.model.ChapterEntityInfo
import app.event.EvLoading
import io.objectbox.kotlin.equal
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlin.math.max
import kotlin.math.min
import org.greenrobot.eventbus.EventBus

object ReaderManager {

    lateinit var currentBook: Book

    var cacheConfig: BookGroup? = null

    val chapters: MutableList<Chapter> = ArrayList()

    var position: ReaderPosition = ReaderPosition("")
        set(value) {
            // An event is posted only for a value that actually differs from the current one.
            if (field != value) {
                field = value
                if (isLoaded()) {
                    EventBus.getDefault().post(EvLoading(EvLoading.LoadingType.POSITION))
                }
            }
        }

    private var chaptersLoaded = false


    fun reset(){
        position = ReaderPosition("")
        chaptersLoaded = false
        chapters.clear()
        ReaderPageManager.releasePages()
        ChapterLoader.clearAll()
    }


    /**
     * Clears the cached flag on every chapter of the book, in index order, and writes the chapters
     * back; it then deletes the book's cache and forwards completion or error to the emitter.
     */
    private fun markChaptersUncached(book: Book, emitter: CompletableEmitter){
        val query = BookShelfDb.chapterBox.query(ChapterEntityInfo.bookIdProperty.equal(book.id)).order(ChapterEntityInfo.indexProperty).build()
        val chapters = query.find()
        for (chapter in chapters) {
            chapter.cached = false
        }
        BookShelfDb.chapterBox.put(chapters)
        BookCache.removeBook(book).subscribe({
            emitter.onComplete()
        }, {
            emitter.onError(it)
        })
    }
    fun addToShelf(book: Book) {
        // An existing entry is removed first, which also stops its cache task and deletes its
        // cache, before the book is added again.
        if(BookShelfDb.shelfBooks.contains(book)) {
            removeFromShelf(book)
        }
        BookShelfDb.addBook(book)
    }
    fun removeFromShelf(book: Book,onReady:(() -> Unit)?=null) {
        ReaderCacheActivity.getCacheList().firstOrNull { it.book == book }?.stop()
        BookShelfDb.removeFromShelf(book)
        // The cache is deleted on the io scheduler, and onReady runs on the main thread after it
        // completes.
        BookCache.removeBook(book).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe {
            onReady?.invoke()
        }
    }
    fun clearCacheRx(book: Book): Completable {
        // The work is deferred and runs again on each subscription.
        return Completable.create {
            markChaptersUncached(book, it)
        }
    }

    fun saveReadPosition() {
        if (isLoaded() && currentBook.inBookShelf) {
            // A position is saved only when either its chapter index or its page count has been
            // set away from -1.
            if(position.chapterIndex!=-1||position.pageCount!=-1) {
                currentBook.read_position = position.chapterIndex
                currentBook.read_position_offset = position.progress
                BookShelfDb.markBookDirty(currentBook)
            }
        }
    }
    fun isLoaded(): Boolean {
        return chaptersLoaded &&this::currentBook.isInitialized && chapters.size>0
    }

    val currentChapter: Chapter get() {
        if(chapters.isEmpty()) {
            return Chapter().apply { name = "章节列表为空" }
        }
        // The index is clamped into range, so chapterIndex -1 reads chapter 0, and chapterIndex 12
        // with 10 chapters reads chapter 9.
        return chapters[max(0,min(chapters.size-1,max(0,position.chapterIndex)))]
    }

    fun loadChapters(onLoaded: (Boolean) -> Unit){
        doAsync {
            ChapterLoader.loadCatalogue(currentBook, onLoaded)
        }
        // This flag is set right after the async load is queued, so isLoaded can become true while
        // the chapter list is still empty or filling.
        chaptersLoaded = true
    }

}
