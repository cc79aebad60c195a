/*
 * Checks each mirror book site in three stages: a keyword search, the catalogue of the first book
 * found, and the text of that catalogue's first chapter. It then lists the outcome and timing for
 * each site. loadSources builds one Single per site from SiteSearchTask. SearchCallback,
 * CatalogueCallback and ContentCallback each move a shared SiteCheckResult to the next stage, or
 * finish the Single with onSuccess when a stage fails. SiteCheckResult records how long each stage
 * took as it is filled. Finished results reach the main thread in lists and are appended to the
 * adapter, and Holder renders each one with nested horizontal lists of books and chapters.
 */
package com.mivozo.ireader

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivozo.adapter.BaseRecycleAdapter
import com.mivozo.adapter.BaseRecycleHolder
import com.mineno.Repo
import com.mineno.net.jsoup.ISite
import com.mineno.repository.model.Book
import com.mineno.repository.model.Chapter
import c5.NetFactory.HttpClient
import a6.PingProbe
import n4.ActivityNavigator
import n4.Logger
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.reader_activity_source_check.*
import u4.AsyncRequest
import u4.ListChunker
import u4.RequestResult
import u4.RxHelper
import u4.ThrottledConsumer
import u4.TimeFormat
import u4.ViewClickBinder

class TestSourceActivity : BaseActivity() {

    /**
     * Rows are added only by the subscription made in loadSources; nothing removes them.
     */
    private val adapter = object :
        BaseRecycleAdapter<SiteCheckResult, Holder>(R.layout.reader_item_source_check) { }
    /**
     * Kept so onDestroy can dispose it and stop further deliveries into the adapter.
     */
    private var subscription: Disposable? = null

    /**
     * The list and its adapter are set up before loadSources, because results are appended
     * straight to adapter.
     */
    override fun initView(savedInstanceState: Bundle?) {
        setContentView(R.layout.reader_activity_source_check)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        rcy_source.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        rcy_source.adapter = adapter

        loadSources()
    }

    @SuppressLint("CheckResult")
    private fun loadSources() {
        HttpClient.current()?.cancel()

        ActivityNavigator.start(this)

        // Both the completion and error handlers turn this into the total elapsed time shown in
        // the toolbar title.
        val startTime = System.currentTimeMillis()

        // Each mirror site is probed once while this list is built, on the subscribing thread. Sites
        // are then ordered fastest-first, split into groups of 5, merged within a group and
        // concatenated across groups. For example, 12 sites run as 5, then 5, then 2, and a group
        // starts only after the previous one finishes.
        val list = Observable.defer {
            Repo.mirrorSites
            .map {
                val host = if (it.HOST.startsWith("http", ignoreCase = true)) {
                    val arr = it.HOST.split("://")
                    arr[1]
                } else {
                    it.HOST
                }

                // Pairs each site with its probe value; the comparator below subtracts these, so
                // smaller values sort first.
                it to PingProbe.measure(host)
            }.sortedWith(Comparator { o1, o2 -> o1.second - o2.second })
            .map { SiteSearchTask(it.first, this@TestSourceActivity) }
            .map {
                // Each task becomes a Single and then an Observable, so the groups can be merged
                // and concatenated as Observables.
                RxHelper.toObservable(RxHelper.createSingle(it))
            }.let { ListChunker.chunk(it, 5) }
            .map { RxHelper.merge(it) }
            .let { Observable.concat(it) }
        }

        // Because of subscribeOn(io), the deferred block and its probes run on an io worker rather
        // than the main thread.
        subscription = list
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(ThrottledConsumer(200L, {
                it.forEach { result ->
                    println(" = = = = = = ended: ${result.site.NAME}  books: ${result.books.size}  = = = = = = ")
                }

                // Each delivery is a list of finished results. merge emits in finish order, so
                // rows within a group follow completion order rather than probe order.
                adapter.datas.addAll(it)
                adapter.notifyDataSetChanged()
            }), { e -> onLoadError(e, startTime, this) },
                { onLoadComplete(startTime, this) })
    }

    /**
     * Starts one site's check when handed the emitter of its Single. The emitter is passed through
     * every stage, so whichever stage ends the check calls onSuccess on it.
     */
    private class SiteSearchTask(
        private val site: ISite,
        private val activity: TestSourceActivity
    ) : Function1<SingleEmitter<SiteCheckResult>, Unit> {

        override fun invoke(emi: SingleEmitter<SiteCheckResult>) {
            search(emi)
        }

        private fun search(emi: SingleEmitter<SiteCheckResult>) {
            println("search start ${site.HOST}")

            // A fresh result is created per invocation, so the search-stage timer starts at this
            // moment.
            val checkResult = SiteCheckResult(site)
            // The same fixed keyword is searched on every site, and the doOn hooks only print.
            val single = site
                .search("极品")
                .doOnSubscribe { logSubscribe(site) }
                .doOnError { logError(site) }
                .doOnSuccess { logSuccess(site, it) }

            RxHelper.subscribeCallback(
                single,
                SearchCallback(activity, checkResult, emi, site)
            )
        }

        companion object {
            private fun logSuccess(site: ISite, it: List<Book>) {
                println("doOn Success: ${site.HOST}: $it")
            }

            private fun logError(site: ISite) {
                println("doOn Error: ${site.HOST}")
            }

            private fun logSubscribe(site: ISite) {
                println("doOn Subscribe: ${site.HOST}")
            }
        }

        /**
         * Bridges the search result into the catalogue stage, or ends the check.
         */
        private class SearchCallback(
            private val activity: TestSourceActivity,
            private val checkResult: SiteCheckResult,
            private val emitter: SingleEmitter<SiteCheckResult>,
            private val site: ISite
        ) : Function1<RequestResult<List<Book>>, Unit> {

            override fun invoke(result: RequestResult<List<Book>>) {
                onResult(result)
            }

            private fun onResult(result: RequestResult<List<Book>>) {
                // Only a successful, non-empty search continues, and fetchCatalogue relies on this
                // because it reads the first book. Otherwise addBooks with an empty list still
                // records searchTime, and the check ends with catalogueTime and contentTime left
                // at 0.
                if (result.success && result.data.isNotEmpty()) {
                    println("search success: ${result.data.first().source}: ${result.data.map { it.name }}")
                    activity.fetchCatalogue(checkResult, result.data, emitter)
                } else {
                    println("search error:" + site.HOST)
                    checkResult.addBooks(listOf())
                    emitter.onSuccess(checkResult)
                }
            }
        }
    }

    /**
     * Fetches the catalogue of the first search hit and hands the result to CatalogueCallback;
     * searchRet must be non-empty.
     */
    private fun fetchCatalogue(
        checkRet: SiteCheckResult,
        searchRet: List<Book>,
        emi: SingleEmitter<SiteCheckResult>
    ) {
        val book = searchRet.first()

        println("catalogue start ${book.source}")

        // Storing the hits fixes searchTime and restarts the stage timer for the catalogue stage.
        checkRet.addBooks(searchRet)

        val url = book.infoUrl
        val start: Single<List<Chapter>> = Repo.catalogue(book)

        // the chained results are discarded; only start is subscribed
        var current = start
        // The bound caps extra candidates at three; for 6 hits i runs 1 to 3, and for a single hit
        // the loop body never runs.
        for (i in 1 until minOf(4, searchRet.size)) {
            val next: Single<List<Chapter>> = Repo.catalogue(searchRet[i])
            current.onErrorResumeNext(next)
            current = next
        }

        RxHelper.subscribeCallback(start, CatalogueCallback(checkRet, this, book, emi, url))
    }

    /**
     * infoUrl is kept only for the failure message.
     */
    private class CatalogueCallback(
        private val checkResult: SiteCheckResult,
        private val activity: TestSourceActivity,
        private val book: Book,
        private val emitter: SingleEmitter<SiteCheckResult>,
        private val infoUrl: String
    ) : Function1<RequestResult<List<Chapter>>, Unit> {

        override fun invoke(result: RequestResult<List<Chapter>>) {
            onResult(result)
        }

        private fun onResult(result: RequestResult<List<Chapter>>) {
            // On success the chapters are stored, which fixes catalogueTime, and the check moves
            // to content. On failure an empty list is stored so catalogueTime is still recorded,
            // content stays unset, contentTime stays 0 and the check ends.
            if (result.success && result.data.isNotEmpty()) {
                println("catalogue success:${result.data.first().source}: ${result.data.size}")
                checkResult.addChapters(result.data)
                activity.fetchContent(book, result.data, checkResult, emitter)
            } else {
                println("catalogue error:$infoUrl")
                checkResult.addChapters(listOf())
                emitter.onSuccess(checkResult)
            }
        }
    }

    /**
     * Loads the text of the first chapter; chapters is non-empty here because CatalogueCallback
     * only calls this after a non-empty result.
     */
    private fun fetchContent(
        book: Book,
        chapters: List<Chapter>,
        checkRet: SiteCheckResult,
        emi: SingleEmitter<SiteCheckResult>
    ) {
        val site = chapters.first().source

        println("content start $site")

        val first = chapters[0]
        val url = first.url

        val start: Single<String> = Repo.content(book, first, chapters)

        // the chained results are discarded; only start is subscribed
        var current = start
        for (i in 1 until minOf(4, chapters.size)) {
            val next: Single<String> = Repo.content(book, chapters[i], chapters)
            current.onErrorResumeNext(next)
            current = next
        }

        RxHelper.subscribeCallback(start, ContentCallback(chapters, checkRet, emi, this))
    }

    private class ContentCallback(
        private val chapters: List<Chapter>,
        private val checkResult: SiteCheckResult,
        private val emitter: SingleEmitter<SiteCheckResult>,
        private val activity: TestSourceActivity
    ) : Function1<RequestResult<String>, Unit> {

        override fun invoke(result: RequestResult<String>) {
            onResult(result)
        }

        private fun onResult(result: RequestResult<String>) {
            // Only this branch sets flag, so flag is true only when all three stages succeeded;
            // Holder hides the retry button in that case.
            if (result.success) {
                val content = result.data
                println("content success: ${chapters.first().source}")
                checkResult.content = (content)
                checkResult.flag = (true)

                emitter.onSuccess(checkResult)
            } else {
                // Assigning null still runs the content setter, so contentTime is recorded for a
                // failed fetch too.
                Logger.report(activity, result.error)
                checkResult.content = (null)
                emitter.onSuccess(checkResult)
            }
        }
    }

    /**
     * Every view, including fresh nested adapters, is rebuilt on each bind, so a recycled row
     * keeps nothing from its previous result.
     */
    class Holder(itemView: View) : BaseRecycleHolder<SiteCheckResult>(itemView) {

        override fun bindData(c: SiteCheckResult, payload: String?) {
            if (c.flag) {
                itemView.findViewById<Button>(R.id.btn_retry).visibility = View.INVISIBLE
            } else {
                itemView.findViewById<Button>(R.id.btn_retry).visibility = View.VISIBLE
            }

            ViewClickBinder.bind(itemView.findViewById<Button>(R.id.btn_retry)) { }

            itemView.findViewById<TextView>(R.id.txt_name).text = c.site.NAME

            val txt_url = itemView.findViewById<TextView>(R.id.txt_url)
            txt_url.text = c.site.HOST
            ViewClickBinder.bind(txt_url, object : Function1<View, Unit> {
                override fun invoke(it: View) {
                    val intent = Intent(itemView.context, ReaderBrowserActivity::class.java)
                    intent.putExtra("OPEN_URL", if (c.site.HOST.startsWith("http", ignoreCase = true)) c.site.HOST else "http://" + c.site.HOST)
                    itemView.context.startActivity(intent)
                }
            }
            )

            // The total is the sum of the three stage times; for example, 300 + 500 + 200 gives
            // 1000 ms before formatting. The per-stage labels below show raw milliseconds.
            itemView.findViewById<TextView>(R.id.txt_time).text =
                "耗时:" + (TimeFormat.format(c.searchTime + c.catalogueTime + c.contentTime))

            itemView.findViewById<TextView>(R.id.txt_books).text =
                "共" + c.books.size + "本" + ", 耗时:" + (c.searchTime)

            itemView.findViewById<TextView>(R.id.txt_chapters).text =
                "共" + c.chapters.size + "章，" + " 耗时:" + (c.catalogueTime)

            // Null content, as after a failed or skipped content stage, counts as 0 characters.
            itemView.findViewById<TextView>(R.id.txt_content_length).text = ("共"
                    + (c.content?.length ?: 0) + "字，"
                    + " 耗时:" + (c.contentTime))

            itemView.findViewById<RecyclerView>(R.id.recy_books)
                .layoutManager = (LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false))
            val booksAdapter = object :
                BaseRecycleAdapter<String, TxtHolder>(R.layout.reader_item_source_check_txt) {}
            // Each book becomes one multi-line cell with name, author and source.
            booksAdapter.datas.addAll(c.books.map { "书名：${it.name}\r\n作者：${it.author}\r\n${it.source}" })
            itemView.findViewById<RecyclerView>(R.id.recy_books)
                .adapter = (booksAdapter)

            itemView.findViewById<RecyclerView>(R.id.recy_chapters)
                .layoutManager = (LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false))
            val chaptersAdapter = object :
                BaseRecycleAdapter<String, TxtHolder>(R.layout.reader_item_source_check_txt) {}
            chaptersAdapter.datas.addAll(c.chapters.map { "${it.index}_${it.name}" })
            itemView.findViewById<RecyclerView>(R.id.recy_chapters)
                .adapter = (chaptersAdapter)

            itemView.findViewById<TextView>(R.id.txt_content).text = (c.content)
        }
    }

    class TxtHolder(itemView: View) : BaseRecycleHolder<String>(itemView) {
        override fun bindData(data: String, payload: String?) {
            (itemView as TextView).text = data
        }
    }

    /**
     * Times each stage from the end of the previous one. For example, if it is created at t=1000,
     * addBooks at 1300 gives searchTime 300, addChapters at 1800 gives catalogueTime 500, and
     * setting content at 2000 gives contentTime 200.
     */
    class SiteCheckResult(val site: ISite) {

        /**
         * Reset by addBooks and addChapters, so each stage is measured only from the previous
         * stage's end.
         */
        private var startTime = System.currentTimeMillis()

        var searchTime: Long = 0L
            private set
        var catalogueTime: Long = 0L
            private set
        var contentTime: Long = 0L
            private set
        /**
         * Set only by ContentCallback on success; Holder uses it to hide the retry button.
         */
        var flag = false
        val books = ArrayList<Book>()

        val chapters = ArrayList<Chapter>()

        /**
         * Assigning content is what stops the final timer; the setter does not reset startTime
         * because no stage follows it.
         */
        var content: String? = null
        set(value) {
            field = value
            contentTime = System.currentTimeMillis() - startTime
        }

        /**
         * Must be called before addChapters; called even with an empty list, so searchTime is
         * recorded when a search fails.
         */
        fun addBooks(books: List<Book>) {
            this.books.addAll(books)

            searchTime = System.currentTimeMillis() - startTime
            startTime = System.currentTimeMillis()
        }

        fun addChapters(chapters: List<Chapter>) {
            this.chapters.addAll(chapters)

            catalogueTime = System.currentTimeMillis() - startTime
            startTime = System.currentTimeMillis()
        }

        override fun toString(): String {
            return ("site=" + site.HOST + "\r\n"
                    + "searchTime=" + searchTime + "\r\n"
                    + "catalogueTime=" + catalogueTime + "\r\n"
                    + "contentTime=" + contentTime + "\r\n" +
                    "flag=" + flag + "\r\n" +
                    "books=" + books + "\r\n" +
                    "chapters=" + chapters.size +
                    "\r\n" +
                    "content=" + content?.length)
        }
    }

    /**
     * Disposing stops further result lists from reaching an adapter whose screen is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        subscription?.dispose()
    }

    companion object {
        /**
         * Shows the total time since loadSources started, formatted by TimeFormat.
         */
        private fun onLoadComplete(startTime: Long, b: TestSourceActivity) {
            AsyncRequest.post {
                b.dismissLoading()
                b.supportActionBar?.title =
                    ("共用时" + TimeFormat.format(System.currentTimeMillis() - startTime))
            }
        }

        /**
         * A failing stage does not come here, since stage callbacks end their Single with
         * onSuccess; this handles errors raised by the stream itself, and updates the title the
         * same way as completion.
         */
        private fun onLoadError(e: Throwable, startTime: Long, b: TestSourceActivity) {
            e.printStackTrace()
            AsyncRequest.post {
                b.dismissLoading()
                b.supportActionBar?.title =
                    ("共用时" + TimeFormat.format(System.currentTimeMillis() - startTime))
            }
        }
    }
}
