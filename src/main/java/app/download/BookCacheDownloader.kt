/*
 * Downloads and stores the text of a book's uncached chapters in the background and reports
 * progress to listeners through EventBus. start() builds an Observable that first makes sure a
 * chapter list exists and does not end in a holder chapter, loading the catalogue or resolving
 * holders as needed. It then hands off to cacheChapters, which fetches uncached chapters in zipped
 * groups of two, one group after another. Each finished group triggers a tick that updates
 * progress and posts a PROGRESS event. Errors and completion clear isRunning and post ERROR or
 * STOP after a toast, and stop() disposes the chain.
 */
package app.download

import app.base.createLogger
import app.util.runInMainDelayed
import app.base.App
import com.mineno.Repo
import com.mineno.db.BookShelfDb
import com.mineno.repository.model.Book
import com.mineno.repository.model.Chapter
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import app.util.subscribeIoObservable
import app.util.subscribeIoSingle
import app.util.showLongToast
import app.util.subscribeObservable
import app.util.subscribeWithResult
import java.util.concurrent.TimeUnit
import kotlin.math.min

class BookCacheDownloader(val book: Book, chapters: List<Chapter>, var startChapter: Int = 0) {
    val chapters: MutableList<Chapter> = ArrayList()
    /**
     * How many chapters are fetched together in one zipped group.
     */
    private val concurrency = 2

    val logger by lazy { "RxDown".createLogger() }

    var progress: Int = 0
        private set
    var progressText: String = ""
        private set
    var isRunning: Boolean = false
        private set
    private var subscription: Disposable? = null

    init {
        this.chapters.addAll(chapters)
        if (this.chapters.isNotEmpty()) {
            val cached = this.chapters.filter { it.cached }.size
            // Integer percentage: with 3 of 8 chapters cached, 300 / 8 gives 37 and progressText
            // becomes "3/8"; an empty list keeps 0 and an empty text.
            progress = cached * 100 / this.chapters.size
            progressText = "$cached/${this.chapters.size}"
        }
    }

    /**
     * Needs a non-empty chapters list because last() is read first. Each pass asks Repo to resolve
     * the trailing holder, takes the last chapter of the returned list as the new tail, and sleeps
     * 2 s, until the tail is no longer a holder or a failure has been recorded by the callback.
     */
    private fun resolveHolderThenLoad(emitter: ObservableEmitter<Int>): Disposable? {
        var chapter = chapters.last()
        var exception: Throwable? = null
        // check & resolve holder chapter
        while (exception == null && chapter.isHolder) {
            logger.debug("resolveHolderChapter")
            val result = Repo.resolveHolderChapter(chapter, chapters).retry(1)
            result.subscribeWithResult {
                if (!it.isSuccess()) {
                    exception = it.exception
                } else {
                    chapter = (it.data as List<Chapter>).last()
                    logger.debug("resolveHolderChapter success")
                }
            }
            // sleep a moment
            Thread.sleep(2000)
        }
        // throw exception when error
        exception?.let {
            // Thrown inside Observable.create, so RxJava delivers it to the emitter as onError.
            throw it
        }
        // reload from local and cache
        chapters.clear()
        // The in-memory list is replaced with the chapters stored in BookShelfDb before caching
        // starts.
        chapters.addAll(BookShelfDb.findChapters(book))
        return cacheChapters(chapters, emitter)
    }

    /**
     * Updates only the percentage; progressText keeps whatever the last tick set, and an empty
     * list leaves progress unchanged.
     */
    private fun computeProgress() {
        if (chapters.size > 0) {
            progress =
                chapters.filter { it.cached }.size * 100 / chapters.size
        }
    }

    private fun cacheChapters(
        list: List<Chapter>, emi: ObservableEmitter<Int>
    ): Disposable? {
        val count = list.size
        // With 5 chapters, (5 - 1) / 2 gives a last group of 2.
        val lastGroup = (count - 1) / concurrency
        val contents = arrayListOf<Single<List<String>>>()
        // Groups of `concurrency` chapters run from the group holding startChapter to the group
        // holding the last chapter. With 5 chapters and startChapter 3, groups 1..2 cover indices
        // 2..4; index 5 is past the end and adds no request.
        for (group in startChapter / concurrency..lastGroup) {
            val requests = arrayListOf<Single<String>>()
            repeat(concurrency) { index ->
                val item = list[min(group * concurrency + index, list.size - 1)]
                // The index read above is clamped to the last chapter, and this bound check then
                // skips positions past the end as well as chapters already cached.
                if (!item.cached && group * concurrency + index < list.size) {
                    val req =
                        Repo.content(book, item, list).retry(1).subscribeIoSingle().doOnError {
                            logger.info("error item ${group * concurrency + index}")
                        }
                    requests.add(req)
                }
            }
            if (requests.isNotEmpty()) {
                val groupRequest =
                    Single.zip(requests) {
                        it.map { item -> item.toString() }
                    }.doOnError {
                        logger.info("error group $group")
                    }
                contents.add(groupRequest)
            }
        }
        // If the downstream has already been disposed, no group is subscribed.
        if (emi.isDisposed) {
            return null
        } else if (contents.isNotEmpty()) {
            // concat and delay error
            val req = Observable.concatDelayError(
                contents.map {
                    // Each group waits one second when it is subscribed, which spaces out the
                    // requests to the source.
                    it.toObservable().doOnSubscribe {
                        synchronized(it) {
                            // sleep 1s when each group subscribe
                            try {
                                Thread.sleep(1000)
                            } catch (e: Throwable) {
                                e.printStackTrace()
                            }
                        }
                    }
                }
            )
            // Each finished group emits once and becomes a bare tick of 0; a failed group does not
            // stop later groups, and its error reaches emi only after the rest have run.
            return req.subscribeObservable({
                emi.onNext(0)
            }, {
                emi.onError(it)
            }, {
                emi.onComplete()
            })
        } else {
            // Nothing left to fetch, so the chain completes at once.
            emi.onComplete()
            return null
        }
    }

    fun start() {
        isRunning = true
        // Listeners see PROGRESS before any fetching begins.
        EventBus.getDefault().post(Event(DownloadStatus.PROGRESS, this))
        subscription = Observable.create<Int> { emi ->
            var dispos: Disposable? = null
            // dispos is set by whichever branch below runs, so cancelling the Observable disposes
            // the inner chain.
            emi.setCancellable {
                dispos?.dispose()
            }
            if (chapters.isNotEmpty() && !chapters.last().isHolder) {
                // local data available and last chapter is not Holder, just go to cache
                dispos = cacheChapters(chapters, emi)
            } else if (chapters.isEmpty()) {
                // first time get catalogue to local
                val chapter = Repo.catalogue(book).retry(1)
                chapter.subscribeWithResult {
                    if (!emi.isDisposed) {
                        if (it.isSuccess()) {
                            chapters.addAll(it.data as List<Chapter>)
                            // An empty catalogue completes the download at once, and a trailing
                            // holder is resolved before caching.
                            dispos = if (chapters.isEmpty()) {
                                emi.onComplete()
                                null
                            } else if (chapters.last().isHolder) {
                                resolveHolderThenLoad(emi)
                            } else {
                                cacheChapters(chapters, emi)
                            }
                        } else {
                            emi.onError(it.exception)
                        }
                    }
                }
            } else {
                // resolve local data holder chapter
                dispos = resolveHolderThenLoad(emi)
            }
        }.debounce(200, TimeUnit.MILLISECONDS).subscribeIoObservable().subscribeObservable({
            // progress
            val cached = chapters.filter { it.cached }.size
            // Ticks arrive debounced by 200 ms, so closely spaced groups give fewer updates.
            progress = cached * 100 / chapters.size
            progressText = "$cached/${chapters.size}"
            // If the book has left the shelf, the download is stopped and no PROGRESS event is
            // posted.
            if (!book.inBookShelf) {
                // book should keep in book shelf, otherwise cancel download
                stop()
                return@subscribeObservable
            }
            EventBus.getDefault().post(Event(DownloadStatus.PROGRESS, this))
        }, {
            // error
            isRunning = false
            computeProgress()
            // The toast asks the user to retry caching; it and the ERROR event are posted 500 ms
            // later through runInMainDelayed.
            runInMainDelayed(500) {
                App.app.showLongToast("${book.name}, 请重试缓存！")
                EventBus.getDefault().post(Event(DownloadStatus.ERROR, this))
            }
        }, {
            // complete
            isRunning = false
            computeProgress()
            runInMainDelayed(500) {
                App.app.showLongToast("${book.name}, 缓存完成！")
                // The toast reports that caching is complete.
                EventBus.getDefault().post(Event(DownloadStatus.STOP, this))
            }
        })
    }

    fun stop() {
        subscription?.dispose()
        subscription = null
        // STOP is posted only while running, so repeated calls post nothing more.
        if (isRunning) {
            EventBus.getDefault().post(Event(DownloadStatus.STOP, this))
        }
        isRunning = false
    }

    /**
     * Carries the downloader itself, so listeners read progress, progressText and isRunning from
     * it.
     */
    data class Event(val status: DownloadStatus, val downloader: BookCacheDownloader)

    /**
     * PROGRESS comes from start and each tick, ERROR from the error path, and STOP from completion
     * or stop().
     */
    enum class DownloadStatus {
        // 下载停止包括正常和错误停止
        ERROR, STOP, PROGRESS
    }
}
