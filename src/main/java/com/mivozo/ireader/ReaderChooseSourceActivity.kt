/*
 * Searches sources for one book name, lists every matching book as a row, and checks each row's
 * catalogue in the background to show its latest chapter, chapter count and fetch time. The books
 * found so far live in the shared `currentSource` group, and the adapter shows them wrapped in
 * `BookSource` rows that carry a fetch state. `Holder.bindData` queues unchecked rows into
 * `SourceLoader`, which fetches at most three catalogues at once and refreshes the row by its
 * saved index. `restoreState` starts the loader and `onDestroy` shuts it down. Tapping a row opens
 * a catalogue dialog whose result reads the book, adds it to the shelf or replaces the current
 * book, depending on the `action` extra.
 */
package com.mivozo.ireader

import android.ad.ADSize
import android.ad.adapter.AdAdapter
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.createLogger
import app.util.runInMain
import app.util.runInMainDelayed
import app.util.showLongToast
import app.base.MessageDialog
import app.base.TraditionalConverter
import app.util.ThrottleConsumer
import app.util.doAsync
import app.util.localize
import app.util.observableIoToMain
import app.util.setOnAntiShakeClick
import app.util.setTextLocalized
import app.util.singleIoToMain
import app.util.subscribeWithResult
import app.widget.AutoLoadView
import com.mivozo.adapter.BindingRecycleAdapter
import com.mivozo.adapter.BindingRecycleHolder
import com.mivozo.ireader.databinding.ReaderActivityChooseSourceBinding
import com.mivozo.ireader.databinding.ReaderItemSelectSourceBinding
import com.mivozo.ireader.fragment.ShowSourceCatalogueFragment
import com.mivozo.ireader.reader.ReaderManager
import app.base.enabled
import app.ids.ColorRes
import com.mineno.Repo
import com.mineno.net.jsoup.extractShortName
import com.mineno.repository.model.Book
import com.mineno.repository.model.BookGroup
import io.reactivex.disposables.Disposable
import java.util.Vector
import java.util.concurrent.Semaphore

class ReaderChooseSourceActivity : BaseReaderActivity() {

    val binding by lazy { ReaderActivityChooseSourceBinding.inflate(layoutInflater) }
    val logger3 by lazy {
        "ChSrcAct".createLogger()
    }

    /**
     * Action 2 reuses the group cached in `ReaderManager.cacheConfig`, and other actions look the
     * group up by book name; either way a missing group becomes an empty `BookGroup`. An empty
     * group starts a search after 500 ms behind a loading dialog. Otherwise `searchMode` jumps to
     * 2 and the stored books are shown after 200 ms.
     */
    override fun restoreState(savedInstanceState: Bundle?) {
        bookName = intent.getStringExtra("name") ?: ""
        coverImg = intent.getStringExtra("img")
        val action = intent.getIntExtra("action", 0)
        currentSource = if (action == 2) {
            ReaderManager.cacheConfig ?: BookGroup()
        } else {
            ReaderCoverActivity.bookGroups[bookName] ?: BookGroup()
        }
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        binding.recySource.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        // The callback from the footer is passed on as `loadComplete`, so the footer is told when
        // the search stream completes or fails.
        loadMoreView.onAutoLoad = {
            searchSources {
                it()
            }
        }
        loadMoreHolder = object : Holder(loadMoreView) {}
        loadMoreView.text = this.localize("点击加载更多书源")
        adapter.footerHolder = loadMoreHolder
        binding.recySource.adapter = adapter
        val adPosition = AdPosition.CHANGE_SOURCE
        if (adPosition.shouldShowAd()) {
            AdAdapter.loadBanner(this, adPosition.placement, ADSize.SMALL)
                .subscribeWithResult {
                    if (it.isSuccess()) {
                        binding.adContainer.addView(it.data as View)
                    }
                }
        }
        // Started before any row binds; `enqueue` only fills the map, and this thread drains it.
        loader.start()
        if (currentSource!!.books.isEmpty()) {
            showLoadingDialog("书源查找中")
            runInMainDelayed(500) {
                loadMoreView.performClick()
            }
        } else {
            searchMode = 2
            runInMainDelayed(200) {
                // Each stored book is wrapped with state -2, so its first bind queues it for a
                // catalogue check.
                adapter.datas.addAll(currentSource!!.books.map { BookSource(it) })
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Clearing the static `currentSource` keeps the finished screen's group from outliving it.
     */
    override fun onDestroy() {
        disposable?.dispose()
        loader.shutdown()
        currentSource = null
        super.onDestroy()
    }

    lateinit var bookName: String
    var coverImg: String? = null
        private set
    /**
     * Passed to `Repo.search`. It starts at 1, is set to 2 when cached books exist, and is raised
     * by one after each search that leaves the group non-empty.
     */
    private var searchMode = 1
    val loadMoreView by lazy {
        AutoLoadView(this)
    }
    lateinit var loadMoreHolder: Holder
    private var searchPending = true
    private var disposable: Disposable? = null
    val loader = SourceLoader()
    /**
     * Runs when the search stream ends or fails, and switches to the main thread for the UI work.
     * An empty group opens the error dialog. Otherwise the next search uses the next mode, for
     * example 1 becomes 2.
     */
    private fun loadSources() {
        searchPending = true
        runInMain {
            binding.refresh.isVisible = false
            if (currentSource!!.books.isEmpty()) {
                showErrorDialog(bookName)
            } else {
                searchMode++
            }
        }
    }

    /**
     * If `searchPending` is false, the running search is disposed and the call retries every 500
     * ms until the activity finishes. Otherwise a new search replaces `disposable`.
     */
    private fun searchSources(loadComplete: (() -> Unit)? = null) {
        if (!searchPending) {
            disposable?.dispose()
            runInMainDelayed(500) {
                if (!isFinishing) {
                    searchSources(loadComplete)
                }
            }
            return
        }
        val shortName = bookName.extractShortName(7)
        // Also match the name in the other script form
        var anotherName = shortName
        // When converting to traditional leaves the name unchanged, the simplified form is tried
        // as the second name; otherwise both names are the same.
        if (shortName == TraditionalConverter.toTraditional(shortName)) {
            anotherName = TraditionalConverter.toSimplified(shortName)
        }
        logger3.warn("loadSource: $shortName")
        // The search runs off the main thread. Only results whose name contains one of the two
        // names pass, and they are delivered on the main thread.
        disposable = Repo.search(shortName, searchMode, true)
            .map { sourceList ->
                val result = sourceList.filter {
                    it.name.contains(shortName) || it.name.contains(anotherName)
                }
                result
            }
            .observableIoToMain()
            .subscribe(ThrottleConsumer(200) { books ->
                if (books.isNotEmpty() && !isFinishing) {
                    dismissLoading()
                    binding.recySource.isVisible = true
                    val newBooks = mutableListOf<BookSource>()
                    // Each element of a delivered batch is cast to a list of books. A book without
                    // an image takes the cover passed in the intent.
                    books.forEach {
                        (it as List<Book>).forEach {
                            if (it.img == null) {
                                it.img = coverImg
                            }
                            // Only books for which `addBook` returns true become new rows, so the
                            // rows and the group grow together.
                            if (currentSource!!.addBook(it)) {
                                newBooks.add(BookSource(it))
                            }
                        }
                    }
                    logger3.debug("source.books: ${currentSource!!.books.size}")
                    if (newBooks.isNotEmpty()) {
                        // New rows are appended after the existing ones; with 5 rows and 3 new
                        // books, positions 5 to 7 are inserted.
                        val position = adapter.datas.size
                        adapter.datas.addAll(newBooks)
                        adapter.notifyItemRangeInserted(position, newBooks.size)
                    }
                }
            }, {
                // The error and completion handlers do the same thing: hide loading, tell the
                // footer, then run `loadSources`.
                dismissLoading()
                loadComplete?.invoke()
                loadSources()
            }, {
                dismissLoading()
                loadComplete?.invoke()
                loadSources()
            })
    }


    private val adapter = object :
        BindingRecycleAdapter<BookSource, ReaderItemSelectSourceBinding, Holder>(this) {}

    /**
     * `state` is -2 before checking, 0 while fetching, 1 when a latest chapter is known and -1 on
     * failure. `index` is the adapter position from the last bind, or -1 before any bind.
     */
    data class BookSource(
        val book: Book,
        var state: Int = -2,
        var index: Int = -1
    ) {

        val elapsedText: String
            get() {
                // Empty until both times are set; 2300 ms between start and end gives "2.3" plus
                // the seconds suffix.
                if (endTime - startTime <= 0) return ""
                return "${String.format("%.1f", (endTime - startTime) / 1000.0)}秒"
            }
        var startTime = 0L
        var endTime = 0L
    }

    // Loads the catalogues of queued sources in the background, at most three at a time
    inner class SourceLoader : Thread() {

        private var stopped = false

        /**
         * Pending rows are keyed by url in insertion order. `finishedSources` keeps every url
         * already taken, so a url is fetched at most once.
         */
        private val pendingSources = LinkedHashMap<String, BookSource>()
        private val finishedSources = Vector<String>()
        /**
         * Three permits cap the number of concurrent catalogue fetches; each permit is released on
         * the main thread after that row is updated.
         */
        private val lock = Semaphore(3)
        /**
         * The key is `infoUrl`, else a non-blank `sid`, else null. A row is queued only when it
         * has a key that is neither finished nor pending and its latest chapter is still unknown.
         * A row that is not queued but is still at -2 is settled at once: 1 if a latest chapter is
         * known, otherwise -1. The notify call wakes a `run` loop that is waiting on an empty
         * queue.
         */
        fun enqueue(bookSource: BookSource) {
            val url = bookSource.book.infoUrl
                ?: if (bookSource.book.sid.isNotBlank()) bookSource.book.sid else null
            synchronized(this) {
                if (url != null && !finishedSources.contains(url) && !pendingSources.keys.contains(url) && bookSource.book.lastChapterName == null) {
                    pendingSources[url] = bookSource
                    logger3.debug("add book index: ${bookSource.index} ")
                } else if (bookSource.state == -2) {
                    bookSource.state = if (bookSource.book.lastChapterName != null) 1 else -1
                    runInMain {
                        adapter.notifyItemChanged(bookSource.index)
                    }
                }
                try {
                    (this as java.lang.Object).notify()
                } catch (t: Throwable) {
                    logger3.info("notify error ${t.message}")
                }
            }
        }

        /**
         * The extra permit wakes a thread blocked in `acquire`, and the notify wakes one blocked
         * in `wait`, so `run` can see `stopped` and exit.
         */
        fun shutdown() {
            stopped = true
            lock.release()
            synchronized(this) {
                try {
                    (this as java.lang.Object).notify()
                } catch (t: Throwable) {
                    logger3.info("notify error ${t.message}")
                }
            }
        }

        /**
         * The outer loop sleeps while nothing is pending. The inner loop takes a permit for each
         * source and starts its fetch without waiting for it.
         */
        override fun run() {
            super.run()
            while (true) {
                if (stopped) break
                synchronized(this) {
                    try {
                        logger3.debug("wait start")
                        if (pendingSources.isEmpty() && !stopped) {
                            (this as java.lang.Object).wait()
                        }
                        logger3.debug("wait end")
                    } catch (t: Throwable) {
                        t.printStackTrace()
                        logger3.info("wait error ${t.message}")
                    }
                }
                while (true) {
                    if (synchronized(this) { pendingSources.isEmpty() } || stopped) break
                    logger3.debug("lock acquire start")
                    lock.acquire()
                    logger3.debug("lock acquire end")
                    // Checked again because `shutdown` releases a permit only to unblock this
                    // thread.
                    if (stopped) {
                        break
                    }
                    // LinkedHashMap keeps insertion order, so the source queued first is fetched
                    // first.
                    // Marked finished before the fetch starts, so rebinding the same row never
                    // queues the same url twice.
                    val source = synchronized(this) {
                        val entry = pendingSources.keys.first()
                        finishedSources.add(entry)
                        pendingSources.remove(entry)!!
                    }
                    val book = source.book
                    // State 0 makes the row show the spinner, and `startTime` feeds `elapsedText`.
                    source.state = 0
                    source.startTime = System.currentTimeMillis()
                    // A negative index means the row has not been bound yet, so the whole list is
                    // refreshed.
                    runInMain {
                        if (source.index >= 0) {
                            adapter.notifyItemChanged(source.index)
                        } else {
                            adapter.notifyDataSetChanged()
                        }
                    }
                    Repo.catalogue(book)
                        .singleIoToMain()
                        .subscribeWithResult {
                            // Results that arrive after shutdown are dropped without releasing the
                            // permit; by then the loop has stopped taking sources.
                            if (stopped) {
                                return@subscribeWithResult
                            }
                            doAsync {
                                if (it.isSuccess() && !it.data.isNullOrEmpty()) {
                                    source.endTime = System.currentTimeMillis()
                                    // The last chapter gives the latest name only if none is set.
                                    // The chapter count is taken only if it is not yet positive
                                    // and that chapter is not a holder; for example, 120 chapters
                                    // and a count of 0 give 120.
                                    val chapter = it.data!!.last()
                                    if (book.lastChapterName == null) {
                                        book.lastChapterName = chapter.name
                                    }
                                    if (book.chapterCount <= 0 && !chapter.isHolder) {
                                        book.chapterCount = it.data.size
                                    }
                                    source.state = 1
                                } else {
                                    source.state = -1
                                }
                                runInMain {
                                    logger3.debug("update index: ${source.index}")
                                    if (source.index >= 0) {
                                        adapter.notifyItemChanged(source.index)
                                    } else {
                                        adapter.notifyDataSetChanged()
                                    }
                                    logger3.debug("lock release")
                                    lock.release()
                                }
                            }
                        }
                }
            }
            logger3.verbose("end")
        }
    }

    open class Holder(view: View) :
        BindingRecycleHolder<ReaderItemSelectSourceBinding, BookSource>(view) {
        override fun bindData(wrapper: BookSource, payloads: List<Any>) {
            // Saved so the loader can refresh this exact row later.
            wrapper.index = layoutPosition
            val c = wrapper.book
            // Only the first bind of an unchecked row queues it; later binds see another state.
            if (wrapper.state == -2) {
                (contextData as ReaderChooseSourceActivity).loader.enqueue(wrapper)
            }
            binding.imgCover.bindCover(c.name, c.cover)
            binding.txtName.setTextLocalized(buildString {
                append(c.name)
                if (!c.author.isNullOrBlank()) {
                    append("(${c.author})")
                }
            })
            // Assigning the flags replaces all paint flags with underline only.
            binding.txtSource.paint.flags = Paint.UNDERLINE_TEXT_FLAG
            if (enabled) {
                binding.txtSource.setTextLocalized(
                    "${c.from}：${c.source}${
                        if (wrapper.elapsedText.isNotBlank()) "(用时：${wrapper.elapsedText})" else ""
                    }"
                )
            } else {
                binding.txtSource.setTextLocalized(
                    "来源：${c.source}${
                        if (wrapper.elapsedText.isNotBlank()) "(用时：${wrapper.elapsedText})" else ""
                    }"
                )
            }
            binding.txtSource.setOnAntiShakeClick {
                val intent = Intent(itemView.context, ReaderBrowserActivity::class.java)
                intent.putExtra("OPEN_URL", c.infoUrl)
                itemView.context.startActivity(intent)
            }
            if (c.chapterCount > 0) {
                binding.txtChapterCount.setTextLocalized("共 ${c.chapterCount} 章 - 更新时间: ${c.ext["site_update_time"] ?: "未知"}")
            } else {
                binding.txtChapterCount.setTextLocalized("未知章数 - 更新时间: ${c.ext["site_update_time"] ?: "未知"}")
            }
            // These defaults are reset on every bind because holders are reused; the state checks
            // below override them.
            binding.txtDesc.setTextLocalized("等待拉取目录")
            binding.txtDesc.setTextColor(itemView.resources.getColor(ColorRes.txt_unable))
            binding.txtDesc.paint.flags = 0
            binding.loading.isVisible = false
            if (wrapper.state == -1) {
                binding.txtDesc.setTextLocalized("点击查看章节目录")
                binding.txtDesc.setTextColor(itemView.resources.getColor(ColorRes.txt_light))
            } else if (wrapper.state == 0) {
                binding.loading.isVisible = true
                binding.txtDesc.setTextLocalized("正在拉取目录")
                binding.txtDesc.setTextColor(itemView.resources.getColor(ColorRes.txt_light))
            } else {
                if (c.lastChapterName != null) {
                    binding.txtDesc.setTextLocalized("最新: ${c.lastChapterName}")
                    binding.txtDesc.setTextColor(itemView.resources.getColor(ColorRes.colorAccent))
                }
            }
            // The special marker in `lastChapterName` overrides both the count line and the
            // description set above.
            if (c.lastChapterName == "*分页加载*") {
                binding.txtChapterCount.setTextLocalized("未知章数 - 更新时间: ${c.ext["site_update_time"] ?: "未知"}")
                binding.txtDesc.setTextLocalized("章节信息分页展示")
                binding.txtDesc.setTextColor(itemView.resources.getColor(ColorRes.colorAccent))
            }
            // A long press does what tapping the source text does: open `infoUrl` in the browser.
            itemView.setOnLongClickListener {
                binding.txtSource.performClick()
                true
            }
            itemView.setOnAntiShakeClick {
                (contextData as ReaderChooseSourceActivity).showSourceCatalogue(c)
            }
        }
    }

    /**
     * The OK button opens the browser with the book name as `OPEN_URL`, the cancel button retries
     * the search, and cancelling the dialog closes the activity.
     */
    fun showErrorDialog(name: String) {
        val dialog =
            MessageDialog(
                this,
                this.localize("遇到点障碍~"),
                this.localize("亲!可以使用内置浏览器查找站点内容哦~会自动提示进入阅读模式的!")
            )
        dialog.withOkButton("网页搜索") {
            val intent = Intent(this, ReaderBrowserActivity::class.java)
            intent.putExtra("OPEN_URL", name)
            startActivity(intent)
        }
        dialog.withCancelButton("重试") {
            searchSources()
        }
        dialog.setCancelListener {
            finish()
        }
        dialog.show()
    }

    /**
     * The `action` extra picks the dialog's button label and what happens after a chapter is
     * chosen: 0 reads, 1 adds to the shelf, and any other value switches source, although the
     * callback acts only on 2.
     */
    private fun showSourceCatalogue(book: Book) {
        val action = intent.getIntExtra("action", 0)
        val fragment = ShowSourceCatalogueFragment()
        val args = Bundle()
        args.putSerializable("book", book)
        args.putString(
            "action", when (action) {
                0 -> "转码阅读"
                1 -> "添加到书架"
                else -> "确认换源"
            }
        )
        fragment.arguments = args
        fragment.showDialog(supportFragmentManager) { book, index ->
            if (action == 0) {
                // Caching the group lets a later launch with action 2 reopen this list without
                // searching again.
                ReaderManager.cacheConfig = currentSource
                book.read_position = index ?: 0
                val intent = Intent(this, ReaderActivity::class.java)
                intent.putExtra("book", book)
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                startActivity(intent)
            } else if (action == 1) {
                if (!book.inBookShelf) {
                    Repo.reportAddBookShelf(book)
                    ReaderManager.addToShelf(book)
                }
                showLongToast("添加书架成功")
                finish()
            } else if (action == 2) {
                val dialog = MessageDialog(
                    this,
                    "Warning!",
                    this.localize("换源后会清除当前缓存， 确认换源吗？")
                )
                dialog.withOkButton("OK") {
                    if (index != null) {
                        book.read_position = index
                    } else {
                        // Without a chosen chapter, the current position is kept only if it fits
                        // the new book; a position of 50 with 40 chapters fails 50 <= 39, so the
                        // book's own position stays.
                        if (ReaderManager.currentBook.read_position <= book.chapterCount - 1) {
                            book.read_position = ReaderManager.currentBook.read_position
                        }
                    }
                    book.read_position_offset = 0
                    // The old book is removed first, and the new one is added and opened only in
                    // the removal callback, on the main thread.
                    ReaderManager.removeFromShelf(ReaderManager.currentBook) {
                        runInMain {
                            if (book.img == null) {
                                book.img = ReaderManager.currentBook.cover
                            }
                            Repo.reportAddBookShelf(book)
                            ReaderManager.addToShelf(book)
                            ReaderManager.cacheConfig = currentSource
                            val intent = Intent(this, ReaderActivity::class.java)
                            intent.putExtra("book", book)
                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                            startActivity(intent)
                        }
                    }
                }
                dialog.show()
            }
        }
    }

    companion object {
        /**
         * Static, so the group found here outlives the activity until `onDestroy` sets it back to
         * null.
         */
        var currentSource: BookGroup? = null
            private set
    }

}
