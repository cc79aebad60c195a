/*
 * Keeps a reader's bookshelf, chapter catalogues and browser data in one ObjectBox store, opening
 * the store and each box lazily on first use. The shelf lives in memory as `shelfBooks`, loaded
 * once from non-deleted rows in ascending `sort` order. Methods that change it write through to
 * `bookBox` and then call `notifyShelfChanged`, which pushes copies of the list to every
 * `observeShelf` subscriber on the main thread. Chapters are stored apart, keyed by the book's
 * `id`. Saving or inserting chapters updates the owning shelf book's last-chapter fields and
 * stores that book again through `markBookDirty`.
 */
package com.mineno.db

import app.base.BaseApplication
import app.base.createLogger
import app.util.parseDate
import app.util.runInMain
import app.util.doAsync
import app.util.runTimed
import app.util.safeSingle
import com.mineno.db.browser.BlockAD
import com.mineno.db.browser.BlockRule
import com.mineno.db.browser.BlockRuleList
import com.mineno.db.browser.BookMark
import com.mineno.db.browser.PageHistory
import com.mineno.db.browser.PageHistoryEntityInfo
import com.mineno.db.browser.QuickStart
import com.mineno.db.browser.SearchHistory
import com.mineno.db.browser.VideoInfo
import com.mineno.db.sp.SpItem
import com.mineno.repository.model.Book
import com.mineno.repository.model.BookEntityInfo
import com.mineno.repository.model.Chapter
import com.mineno.repository.model.ChapterEntityInfo
import com.mineno.repository.model.History
import io.objectbox.BoxStore
import io.objectbox.kotlin.equal
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import java.util.concurrent.CopyOnWriteArrayList

object BookShelfDb {

    /**
     * Set once and never reset, so `scheduleCleanup` starts its background cleanup at most once
     * while this object lives.
     */
    private var cleanScheduled = false

    val logger by lazy { "DB".createLogger() }
    /**
     * Every box below is opened from this store, so the first access to any box builds the store
     * with the application context.
     */
    val boxStore: BoxStore by lazy {
        ObjectBoxModel.createStoreBuilder().androidContext(BaseApplication.app).build()
    }
    val bookBox by lazy { boxStore.boxFor(Book::class.java) }
    val historyBox by lazy { boxStore.boxFor(History::class.java) }

    val spItemBox by lazy { boxStore.boxFor(SpItem::class.java) }

    /**
     * Filled on first access and then changed only in place. Subscribers get copies, never this
     * list itself.
     */
    val shelfBooks: ArrayList<Book> by lazy {
        ArrayList(bookBox.all.filter { !it.isDeleted }.sortedWith { o1, o2 -> compareSort(o1, o2) })
    }


    /**
     * Copy-on-write lets `notifyShelfChanged` iterate while subscriptions are added or cancelled.
     */
    private val emitters: MutableList<ObservableEmitter<MutableList<Book>>> = CopyOnWriteArrayList()

    val chapterBox by lazy { boxStore.boxFor(Chapter::class.java) }
    val bookMarkBox by lazy { boxStore.boxFor(BookMark::class.java) }
    val pageHistoryBox by lazy { boxStore.boxFor(PageHistory::class.java) }
    private val searchHistoryBox by lazy { boxStore.boxFor(SearchHistory::class.java) }
    val quickStartBox by lazy { boxStore.boxFor(QuickStart::class.java) }
    val videoInfoBox by lazy { boxStore.boxFor(VideoInfo::class.java) }
    private val blockAdBox by lazy { boxStore.boxFor(BlockAD::class.java) }
    private val blockRuleListBox by lazy { boxStore.boxFor(BlockRuleList::class.java) }
    private val blockRuleBox by lazy { boxStore.boxFor(BlockRule::class.java) }
    val hostScoreBox by lazy { boxStore.boxFor(HostScore::class.java) }

    /**
     * The snapshot sent straight away gives a new subscriber the current shelf without waiting for
     * a change, and cancelling the emitter unregisters it.
     */
    private fun subscribeShelf(emitter: ObservableEmitter<MutableList<Book>>) {
        emitters.add(emitter)
        emitter.setCancellable { unsubscribeShelf(emitter) }
        emitter.onNext(ArrayList(shelfBooks))
    }

    private fun unsubscribeShelf(emitter: ObservableEmitter<MutableList<Book>>) {
        emitters.remove(emitter)
    }

    /**
     * Orders by ascending `sort`. For sorts 2 and 5 it returns -3, so the first book comes first.
     */
    private fun compareSort(o1: Book, o2: Book) = o1.sort - o2.sort

    /**
     * Only shelf books flagged dirty are written, each stamped with the current time. The flag
     * itself is left set.
     */
    private fun saveDirtyBooks(books: List<Book>) {
        for (book in books) {
            if (book.inBookShelf && book.dirty) {
                book.lastModify = System.currentTimeMillis()
                bookBox.put(book)
            }
        }
    }


    /**
     * A stored row with the same `id` is removed with all its chapters before the book is added
     * again. The book then goes to the front of the shelf.
     */
    private fun addToShelf(book: Book) {
        bookBox.query()
        // Matches on the book's `id` property, not on its row `_id`.
        bookBox.query(BookEntityInfo.idProperty equal book.id).build().findFirst()?.let {
            logger.info("real remove ${book.name} befor add")
            book.inBookShelf = false
            bookBox.remove(it._id)
            deleteChapters(it)
        }
        book.inBookShelf = true
        book.dirty = true
        book.lastModify = System.currentTimeMillis()
        // After the insert at index 0, every entry is renumbered by position. A shelf with sorts
        // 0, 1, 2 becomes new book 0 and the others 1, 2, 3.
        book.sort = -1
        shelfBooks.add(0, book)
        shelfBooks.forEachIndexed { index, it -> it.sort = index }
        // Putting the whole list stores the renumbered `sort` of every shelf book.
        bookBox.put(shelfBooks)
        BookShelfDb.notifyShelfChanged()
    }

    /**
     * Searches only the in-memory shelf, so a deleted book or one never added gives null.
     */
    fun findBookById(id: String): Book? {
        return shelfBooks.firstOrNull { it.id == id }

    }

    /**
     * Each emitter gets its own copy, made on the main thread, so later changes to `shelfBooks` do
     * not change lists already delivered.
     */
    fun notifyShelfChanged() {
        runInMain {
            for (emitter in emitters) {
                emitter.onNext(ArrayList(shelfBooks))
            }
        }
    }

    /**
     * Each subscription adds its own emitter. The stream never completes and is stopped only by
     * disposing it.
     */
    fun observeShelf(): Observable<MutableList<Book>> {
        return Observable.create { BookShelfDb.subscribeShelf(it) }
    }


    /**
     * A book with no row (`_id` 0) or with no stored chapters fails with an error rather than
     * succeeding with an empty list.
     */
    fun fetchCatalog(book: Book): Single<List<Chapter>> {
        return safeSingle { emitter ->
            runTimed("queryCatalog") {
                if (book._id != 0L) {
                    val list = chapterBox.query(ChapterEntityInfo.bookIdProperty equal book.id).build().find()
                    if (list.isNotEmpty()) {
                        emitter.onSuccess(list)
                    } else {
                        emitter.onError(IllegalStateException("db no catalogue"))
                    }

                } else {
                    emitter.onError(IllegalStateException("db no catalogue"))
                }
            }
        }
    }


    /**
     * A host with no stored row scores 75.
     */
    fun getHostScore(host: String): Int {
        return hostScoreBox.query(HostScoreEntityInfo.host equal host).build().findFirst()?.score
            ?: 75
    }


    /**
     * Books without a "dir" entry in `ext` are skipped. Duplicate dirs collapse into the set.
     */
    fun collectDirs(): Set<String> {
        val dirs = mutableSetOf<String>()
        for (book in shelfBooks) {
            book.ext["dir"]?.let { dirs.add(it) }
        }
        return dirs
    }

    fun refreshShelf() {
        val updated = bookBox.all.filter { !it.isDeleted }
            .sortedWith { o1, o2 -> compareSort(o1, o2) }
        // Books that the store no longer holds (deleted by a sync pull) leave the shelf, stored
        // rows that differ from the shelf's copy (edited by a pull) replace it in place, and books
        // missing from memory are appended; entries are not reordered.
        var changed = shelfBooks.retainAll(updated.toSet())
        // `retainAll` and `indexOf` rely on `Book` equality, so a stored row counts as a shelf
        // entry only when the two compare equal.
        for (book in updated) {
            val index = shelfBooks.indexOf(book)
            if (index < 0) {
                shelfBooks.add(book)
                changed = true
            } else if (shelfBooks[index].lastModify != book.lastModify) {
                shelfBooks[index] = book
                changed = true
            }
        }
        if (changed) {
            notifyShelfChanged()
        }
    }

    /**
     * Removal is soft: the row stays, flagged `isDeleted` and dirty with `sort` at
     * `Int.MAX_VALUE`, and its chapters are deleted.
     */
    fun removeFromShelf(book: Book) {
        shelfBooks.remove(book)
        val rowId = if (book._id != 0L) book._id else findBookById(book.id)?._id ?: 0L
        // With no row id found, the book still leaves the in-memory shelf, but nothing is stored
        // and subscribers are not notified.
        if (rowId != 0L) {
            book._id = rowId
            book.isDeleted = true
            book.dirty = true
            book.lastModify = System.currentTimeMillis()
            book.sort = Int.MAX_VALUE
            bookBox.put(book)
            deleteChapters(book)
            notifyShelfChanged()
        }
    }

    /**
     * Deletes host scores by last use time and page history entries by time, removing those older
     * than the cutoff `parseDate` returns for the current time and -7. It runs off the calling
     * thread and logs the counts.
     */
    fun scheduleCleanup() {
        if (!cleanScheduled) {
            cleanScheduled = true
            doAsync {
                val time =
                    parseDate(System.currentTimeMillis(), -7)
                val del = hostScoreBox.query()
                    .less(HostScoreEntityInfo.lastUseTime, time)
                    .build().remove()
                logger.warn("clean HostScore : $del")
                val del2 =
                    pageHistoryBox.query().less(PageHistoryEntityInfo.timeProperty, time)
                        .build().remove()
                logger.warn("clean removeHistorys : $del2")
            }
        }
    }

    /**
     * Books not on the shelf are ignored. `_id` is taken from the shelf copy with the same `id`,
     * and becomes 0 when none exists, which makes `put` store a new row.
     */
    fun markBookDirty(book: Book) {
        if (book.inBookShelf) {
            book.dirty = true
            book.lastModify = System.currentTimeMillis()
            book._id = findBookById(book.id)?._id ?: 0L
            bookBox.put(book)
            notifyShelfChanged()
        }
    }

    /**
     * Runs on the calling thread inside one transaction.
     */
    fun saveBooksAsync(books: List<Book>) {
        boxStore.runInTx {
            saveDirtyBooks(books)
        }
    }

    fun saveChapter(it: Chapter) {
        chapterBox.put(it)
    }

    /**
     * A chapter already stored under its `id` keeps its row `_id` and `index` and is overwritten.
     * Any chapter not yet stored marks the book for a summary update.
     */
    fun saveChapters(chapters: List<Chapter>) {
        //如果catalog不为空，存下catalog信息
        if (chapters.isNotEmpty()) {
            findBookById(chapters.first().book_id)?.let {
                var dirty = false
                for (chapter in chapters) {
                    try {
                        chapterBox.query(ChapterEntityInfo.idProperty equal chapter.id).build()
                            .findFirst()?.let {
                            chapter._id = it._id
                            chapter.index = it.index
                            //目録更新了章节信息，手动更新一下
                            chapterBox.put(chapter)
                        } ?: run {
                            dirty = true
                            chapterBox.put(chapter)
                        }
                    } catch (e: Throwable) {
                        logger.error(e)
                    }
                }
                // The summary comes from the last chapter in the list. If that chapter's index is
                // 41, `chapterCount` becomes 42.
                if (dirty) {
                    it.lastChapterName = chapters.last().name
                    it.lastChapterId = chapters.last().id
                    it.chapterCount = chapters.last().index.toInt() + 1
                    markBookDirty(it)
                }
            }
        }
    }


    fun addBook(book: Book) {
        boxStore.runInTx {
            addToShelf(book)
        }
    }

    /**
     * Gives the percentage of chapters cached, using integer division: 7 cached of 20 gives 35.
     * Local books report 100, and a count of 0 or less gives 0, which avoids dividing by zero.
     */
    fun getReadProgress(book: Book): Int {
        return if (book.isLocal) {
            100
        } else {
            if (book.chapterCount <= 0) {
                0
            } else {
                chapterBox.query(ChapterEntityInfo.bookIdProperty equal book.id).and()
                    .equal(ChapterEntityInfo.cachedProperty, true).build().count()
                    .toInt() * 100 / book.chapterCount
            }
        }
    }

    /**
     * A book with no row (`_id` 0) yields an empty list without querying.
     */
    fun findChapters(book: Book): List<Chapter> {
        return runTimed("catalogue") {
            if (book._id != 0L) {

                chapterBox.query(ChapterEntityInfo.bookIdProperty equal book.id).build().find()
            } else {
                emptyList()
            }
        }

    }

    /**
     * Removes every chapter row whose book id matches this book's `id`.
     */
    fun deleteChapters(it2: Book) {
        runTimed("deleteCatalog") {
            chapterBox.query(ChapterEntityInfo.bookIdProperty equal it2.id).build().remove()
        }
    }

    /**
     * Appends chapters after those already stored. With 10 stored and 3 given, the new indexes are
     * 10, 11 and 12, and `chapterCount` becomes 13.
     */
    fun insertChapters(systemCatalog: List<Chapter>) {
        runTimed("insertChapter") {
            // An empty list or a blank book id on the first chapter is only logged.
            if (systemCatalog.isEmpty() || systemCatalog[0].book_id.isBlank()) {
                logger.info("insertChapter failed : $systemCatalog")
            } else {
                // The book is looked up from the last chapter's `book_id`, while the stored count
                // uses the first chapter's.
                systemCatalog.last().let { lastChapter ->
                    findBookById(lastChapter.book_id)?.let { book ->
                        var nextIndex = chapterBox.query(
                            ChapterEntityInfo.bookIdProperty equal systemCatalog.first().book_id
                        ).build().count()
                        systemCatalog.forEach {
                            it.index = nextIndex
                            nextIndex += 1
                        }
                        chapterBox.put(systemCatalog)
                        book.lastChapterName = lastChapter.name
                        book.lastChapterId = lastChapter.id
                        book.chapterCount = nextIndex.toInt()
                        //目録更新了章节信息，手动更新一下
                        book.ext["updateTime"] = System.currentTimeMillis().toString()
                        markBookDirty(book)
                    } ?: logger.info("cant insert chapter book == null")
                }
            }
        }
    }

}
