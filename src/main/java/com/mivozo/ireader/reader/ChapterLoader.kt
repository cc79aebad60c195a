/*
 * Loads a book's chapter list and chapter text, lays the text out into pages, and turns reading
 * positions into pages. loadCatalogue fills ReaderManager.chapters, then loadChapter lays out the
 * reading chapter, then the next one, while preloadRange only fetches text for chapters further
 * ahead and does not cache pages. Laid-out pages live in pageCache, keyed by chapter index, and
 * index -1 holds an intro page built from the book's author and description. EventBus events
 * (EvConfig, EvLoading) trigger reloads, jumps and next-chapter loads, and the results reach
 * registered ReaderListeners. Every subscription is stored in pendingJobs so that clearAll can
 * dispose it.
 */
package com.mivozo.ireader.reader

import android.util.LruCache
import app.base.Logger
import app.base.createLogger
import com.mivozo.ireader.AppHelper
import com.mivozo.ireader.reader.textlayout.TextPage
import com.mineno.Repo
import com.mineno.db.BookShelfDb
import com.mineno.repository.model.Book
import com.mineno.repository.model.Chapter
import app.event.EvConfig
import app.event.EvLoading
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.Collections
import layout.buildLayout
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import app.util.runInMain
import app.util.runInMainDelayed
import app.util.showLongToast
import app.util.subscribeIoSingle
import app.util.subscribeSingle
import app.util.subscribeWithResult

/*
 * 章节内容管理
 */

object ChapterLoader {
    // 所有任务记录
    val pendingJobs: MutableList<Disposable> = Collections.synchronizedList(mutableListOf())
    /**
     * Plain list, notified from onNeedRefresh on EventBus background threads and emptied by
     * clearAll.
     */
    val listeners: MutableList<ReaderListener> = mutableListOf()

    /**
     * The current preload batch; each new preloadRange call disposes it before starting another
     * batch.
     */
    private var preloadDisposable: Disposable? = null

    val logger: Logger by lazy {
        "DataProv".createLogger()
    }


    // 最多4章节
    private val pageCache = LruCache<Int, List<TextPage>>(4)

    /**
     * onCurrentPage answers CURRENT_PAGE events, onAdLoaded answers AD_LOADED, and
     * onPositionChanged fires after PAGE, JUMP or REFRESH loads.
     */
    interface ReaderListener {
        fun onCurrentPage()

        fun onPositionChanged(position: ReaderPosition)

        fun onAdLoaded()
    }

    init {
        // Registration happens on first access to this object, so the event handlers below only
        // receive events once something has touched ChapterLoader.
        EventBus.getDefault().register(this)
    }

    /**
     * Fetches the chapter text, with up to two retries, and lays it out under index before
     * reporting true; on error it logs and reports false.
     */
    private fun fetchChapter(chapter: Chapter, index: Int, keepLayout: Boolean, callback: ((Boolean) -> Unit)?) {
        pendingJobs.add(Repo.content(ReaderManager.currentBook, chapter, ReaderManager.chapters).retry(2).subscribeIoSingle().subscribeSingle({
            // Shadows the lambda parameter so that short text can be reassigned below.
            @Suppress("NAME_SHADOWING")
            var it = it
            // 不正常的章节, 特殊处理, 不影响阅读
            if (it.length < 100) {
                // For example, a 40-character chapter gets this notice appended and is then laid
                // out like any other chapter.
                it = "$it\n章节内容较少，如果是非正文内章节建议直接从菜单中跳转到正文章节, 或者换源查看其他源的内容！"
            }

            // put replaces any existing entry for index; with room for 4 chapters, adding a fifth
            // evicts the least recently used one, which then has to be loaded again.
            pageCache.put(index, buildLayout(ReaderManager.currentBook, index, it, chapter.name.toString(), keepLayout))
            callback?.invoke(true)
        }, {
            logger.error(it)
            callback?.invoke(false)
        }))
    }

    /**
     * Fetches text only, for chapters from start to end (end excluded), and only for shelf books.
     * The results are discarded. With 9 chapters, start 7 and end 11 clamp to 7 and 9, so chapters
     * 7 and 8 are fetched. A start of 12 clamps to 8, so the last chapter is still fetched.
     */
    private fun preloadRange(start: Int, end: Int) {
        if (!ReaderManager.currentBook.inBookShelf) {
            return
        }
        preloadDisposable?.dispose()
        val beginIndex = Math.max(0, Math.min(start, ReaderManager.chapters.size - 1))
        val endIndex = Math.min(end, ReaderManager.chapters.size)
        // 每个预加载请求订阅时等待30秒
        val callback = { it: Disposable ->
            synchronized(it) {
                try {
                    Thread.sleep(30 * 1000)
                } catch (e: Throwable) {
                }
            }
        }
        val tasks = mutableListOf<Single<String>>()
        for (index in beginIndex until endIndex) {
            tasks.add(Repo.content(ReaderManager.currentBook, ReaderManager.chapters[index], ReaderManager.chapters).doOnSubscribe { callback.invoke(it) })
        }
        // mergeDelayError subscribes to every task and holds back errors until all of them finish.
        preloadDisposable = Single.mergeDelayError(tasks).subscribeOn(Schedulers.io()).subscribe()
        pendingJobs.add(preloadDisposable!!)
    }

    // 清理任务
    @Synchronized
    private fun cleanDisposedJobs() {
        // 主线程刷新
        runInMain {
            // 清除已经完成的任务
            val disposedJobs = mutableListOf<Disposable>()
            // The synchronized list does not lock iteration by itself, so the lock is held here
            // while other threads add jobs. Collecting first and removing afterwards avoids
            // changing the list during the loop.
            synchronized(pendingJobs) {
                for (job in pendingJobs) {
                    if (job.isDisposed) {
                        disposedJobs.add(job)
                    }
                }
                for (job in disposedJobs) {
                    pendingJobs.remove(job)
                }
            }
        }
    }

    /**
     * Disposes unfinished jobs, then empties the job list, listeners, page cache and chapter list.
     * A throwable is printed, and the steps after it are skipped.
     */
    @Synchronized
    fun clearAll() {
        try {
            for (job in pendingJobs) {
                if (!job.isDisposed) {
                    job.dispose()
                }
            }
            pendingJobs.clear()
            listeners.clear()
            pageCache.evictAll()
            ReaderManager.chapters.clear()
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }


    /**
     * On the first page of a real chapter, it preloads the chapters 2 to 5 ahead; for chapter 3
     * that is chapters 5 through 8. It returns null when the chapter is not cached.
     */
    fun resolvePosition(position: ReaderPosition): TextPage? {
        // 预加载
        if (position.pageIndex == 0 && position.chapterIndex >= 0) {
            preloadRange(position.chapterIndex + 2, position.chapterIndex + 6)
        }
        val pageChapter = getChapterPages(position.chapterIndex)
        val page = pageChapter?.get(position.pageIndex)
        if (page != null) {
            // Copies the page's start and end offsets into the position.
            position.progress = page.startOffset.toInt()
            position.lineCount = page.endOffset.toInt()
        }
        return page
    }

    fun getChapterPages(index: Int): List<TextPage>? {
        // -1 is accepted for the intro page. The result is also null for a valid chapter that was
        // never loaded or was evicted.
        return if (isValidChapter(index) || index == -1) {
            pageCache.get(index)
        } else {
            null
        }
    }

    fun isValidChapter(index: Int): Boolean {
        return index in 0 until ReaderManager.chapters.size
    }

    fun isChapterLoaded(index: Int): Boolean {
        val exist = getChapterPages(index) != null
        logger.debug("isGroupExist $index $exist")
        return exist
    }


    /**
     * Invalid index: reports false. Cached and not forced: reports true at once and returns before
     * cleanup. Index -1: builds the intro synchronously. A holder chapter is resolved first, then
     * fetched. The callback may run synchronously or later.
     */
    fun loadChapter(index: Int, force: Boolean = false, keepLayout: Boolean = false, callback: ((Boolean) -> Unit)? = null) {
        if (isValidChapter(index) || index == -1) {
            if (force || pageCache.get(index) == null) {
                if (index == -1) {
                    pageCache.put(-1, buildLayout(ReaderManager.currentBook, -1, "作者:" + ReaderManager.currentBook.author + "\n" + ReaderManager.currentBook.desc, ReaderManager.currentBook.name))
                    callback?.invoke(true)
                } else {
                    val chapter = ReaderManager.chapters[index]
                    if (chapter.isHolder) {
                        pendingJobs.add(Repo.resolveHolderChapter(chapter, ReaderManager.chapters).retry(2).subscribeIoSingle().subscribeWithResult({
                            if (it.isSuccess()) {
                                logger.debug("get chapters : " + (it.data as List<*>).size)
                                logger.debug("catalog : " + ReaderManager.chapters.size)
                                if (ReaderManager.currentBook.inBookShelf) {
                                    // For shelf books, the whole list is replaced from the
                                    // database rather than merged.
                                    ReaderManager.chapters.clear()
                                    ReaderManager.chapters.addAll(BookShelfDb.findChapters(ReaderManager.currentBook))
                                } else {
                                    // Adds only resolved chapters the list doesn't already
                                    // contain, as judged by Chapter's equals.
                                    for (c in it.data as List<Chapter>) {
                                        if (!ReaderManager.chapters.contains(c)) {
                                            ReaderManager.chapters.add(c)
                                        }
                                    }
                                }
                                logger.debug("catalog : " + ReaderManager.chapters.size)
                                // Uses the chapter object and index captured before the list was
                                // rebuilt.
                                fetchChapter(chapter, index, keepLayout, callback)
                            } else {
                                logger.error(it.exception)
                                callback?.invoke(false)
                            }
                        }))
                    } else {
                        fetchChapter(chapter, index, keepLayout,callback)
                    }
                }
            } else {
                callback?.invoke(true)
                return
            }
        } else {
            callback?.invoke(false)
        }
        // Prunes finished jobs after new work is scheduled; the early return for cached chapters
        // skips this.
        cleanDisposedJobs()
    }

    /**
     * Handled on a background thread. Events are ignored until ReaderManager.isLoaded() is true.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onNeedRefresh(event: EvConfig) {
        logger.warn(event.type.name)
        if (ReaderManager.isLoaded()) {
            if (event.type == EvConfig.ConfigType.CURRENT_PAGE) {
                for (l in listeners) {
                    l.onCurrentPage()
                }
            } else if (event.type == EvConfig.ConfigType.AD_LOADED) {
                for (l in listeners) {
                    l.onAdLoaded()
                }
            } else if (event.type == EvConfig.ConfigType.PAGE) {
                // The event's position, when given, is only passed to listeners. The chapter
                // loaded comes from ReaderManager.position, and listeners are told whether or not
                // the load succeeded.
                var position = ReaderManager.position
                if (event.obj != null) {
                    position = event.obj as ReaderPosition
                }
                loadChapter(ReaderManager.position.chapterIndex, false, false) {
                    for (l in listeners) {
                        l.onPositionChanged(position)
                    }
                }
            } else if (event.type == EvConfig.ConfigType.JUMP) {
                // Out-of-range jumps are dropped without any loading event. In range, the chapter
                // is force-reloaded with keepLayout. On failure, a RETRY event is posted whose
                // action handles this same event again.
                val position = event.obj as ReaderPosition
                val chapterIndex = position.chapterIndex
                if (chapterIndex in 0 until ReaderManager.chapters.size) {
                    EventBus.getDefault().post(EvLoading(EvLoading.LoadingType.START))
                    loadChapter(chapterIndex, true, true) {
                        if (it) {
                            for (l in listeners) {
                                l.onPositionChanged(position)
                            }
                            runInMainDelayed(500) {
                                EventBus.getDefault().post(EvLoading(EvLoading.LoadingType.SUCCESS))
                            }
                        } else {
                            EventBus.getDefault().post(EvLoading(EvLoading.LoadingType.RETRY) {
                                onNeedRefresh(event)
                            })
                        }
                    }
                }
            } else if (event.type == EvConfig.ConfigType.REFRESH) {
                // Clears every cached chapter, reloads the current one, and then its neighbours.
                // For chapter 0, max(-1, 0) reloads chapter 0 again. For the last of 10 chapters,
                // index 10 is invalid, so nothing loads. Listeners are called without waiting for
                // the neighbours.
                val classCurrent = ReaderManager.position.chapterIndex
                pageCache.evictAll()
                loadChapter(classCurrent, true, false) {
                    loadChapter(Math.max(classCurrent - 1, 0), true, false)
                    loadChapter(Math.min(classCurrent + 1, ReaderManager.chapters.size), true, false)
                    for (l in listeners) {
                        l.onPositionChanged(ReaderManager.position)
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onProgress(event: EvLoading) {
        // On a POSITION event at the first page of a chapter, it loads the next chapter if that
        // chapter is not cached. Past the last chapter, loadChapter does nothing.
        if (event.type == EvLoading.LoadingType.POSITION) {
            ReaderManager.position.apply {
                if (pageIndex == 0 && getChapterPages(chapterIndex + 1) == null) {
                    loadChapter(chapterIndex + 1, false, false)
                }
            }
        }
    }

    /**
     * Not forced, so a cached chapter succeeds at once. On failure, the RETRY action calls
     * retryLoad again, and false is still reported to the caller.
     */
    fun retryLoad(index: Int, callback: ((Boolean) -> Unit)?) {
        EventBus.getDefault().post(EvLoading(EvLoading.LoadingType.START))
        loadChapter(index, false, false) {
            if (it) {
                EventBus.getDefault().post(EvLoading(EvLoading.LoadingType.SUCCESS))
                callback?.invoke(true)
            } else {
                EventBus.getDefault().post(EvLoading(EvLoading.LoadingType.RETRY) {
                    retryLoad(index, callback)
                })
                callback?.invoke(false)
            }
        }
    }

    /**
     * Clamps a negative read_position to 0 on the book itself. An empty catalogue leaves
     * ReaderManager.chapters unchanged. After the reading chapter finishes, whether it succeeded
     * or not, it loads the next chapter and preloads the 2 to 5 after that.
     */
    fun loadCatalogue(book: Book, callback: ((Boolean) -> Unit)?, force: Boolean = false) {
        book.read_position = Math.max(0, book.read_position)
        pendingJobs.add(Repo.catalogue(book).retry(2).subscribeIoSingle().subscribeSingle({
            val chapters = it.toMutableList()
            if (chapters.size == 0) {
                runInMain {
                    AppHelper.app.showLongToast("Cant get catalogue！")
                }
                callback?.invoke(false)
                return@subscribeSingle
            }
            ReaderManager.chapters.clear()
            ReaderManager.chapters.addAll(chapters)
            loadChapter(book.read_position, false, false) {
                if (!it) {
                    runInMain {
                        AppHelper.app.showLongToast("Cant get chapter！")
                    }
                }
                callback?.invoke(it)
                loadChapter(book.read_position + 1, false,false) {}
                preloadRange(book.read_position + 2, book.read_position + 6)
            }
        }, {
            logger.error(it)
            runInMain {
                AppHelper.app.showLongToast("Cant get catalogue！")
            }
            callback?.invoke(false)
        }))
    }

    @Synchronized
    fun normalizePosition(position: ReaderPosition) {
        // The intro chapter always has exactly one page.
        if (position.chapterIndex == -1) {
            position.pageCount = 1
            position.pageIndex = 0
        }
        // Nothing is clamped when the chapter is not cached. Otherwise, with 12 pages, a pageIndex
        // of 15 or -1 becomes 11 and pageCount becomes 12.
        if (getChapterPages(position.chapterIndex) != null) {
            if (position.pageIndex != -1) {
                if (position.pageIndex >= getChapterPages(position.chapterIndex)!!.size) { // 超出范围时取最后一页
                    position.pageIndex = getChapterPages(position.chapterIndex)!!.size - 1
                }
            } else { // -1 表示最后一页
                position.pageIndex = getChapterPages(position.chapterIndex)!!.size - 1
            }
            position.pageCount = getChapterPages(position.chapterIndex)!!.size
        }
        // Called for its side effects: preloading and filling in the offsets. The returned page is
        // discarded.
        resolvePosition(position)
    }

    /**
     * An invalid index falls back to -1, the intro, which is never searched because
     * isValidChapter(-1) is false. If the chapter is cached, pageIndex is set to the first page
     * containing offset; otherwise it stays 0.
     */
    fun createPosition(book_id: String, index: Int, offset: Int): ReaderPosition {
        val position = ReaderPosition(book_id, if (isValidChapter(index)) {
            index
        } else {
            -1
        }, 0, 1)
        if (isValidChapter(position.chapterIndex)) {
            val grp = pageCache.get(position.chapterIndex)
            if (grp != null) {
                position.pageCount = grp.size
                // 定位
                for (i in grp.indices) {
                    val tp = grp[i]
                    if (tp.containsOffset(offset)) {
                        position.pageIndex = i
                        break
                    }
                }
            }
        }
        return position
    }
}
