/*
 * Checks one mirror site end to end: it searches the site for a fixed keyword, loads a catalogue
 * from the search results, then fetches one chapter's text. Counts, timings and lists are shown as
 * each stage finishes. An outer Single's emitter is passed down through the search callback,
 * launchCatalogue and launchContent, and each stage either ends the Single or hands the emitter to
 * the next stage. A shared SiteResult collects results and per-stage durations, and every
 * subscription is recorded so that onDestroyView can dispose it.
 */
package com.mivozo.ireader.test

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.mivozo.adapter.BindingRecycleAdapter
import com.mivozo.adapter.BindingRecycleHolder
import com.mivozo.ireader.databinding.ReaderItemSourceCheckBinding
import com.mivozo.ireader.databinding.ReaderItemSourceCheckTxtBinding
import com.mineno.Repo
import com.mineno.net.jsoup.ISite
import com.mineno.repository.model.Book
import com.mineno.repository.model.Chapter

import io.reactivex.SingleEmitter
import io.reactivex.disposables.Disposable

import kotlin.math.min

import app.util.doAsync
import app.util.safeSingle
import app.util.setOnAntiShakeClick
import app.util.singleIoToMain
import app.util.subscribeWithResult

class TestSourceBottomSheet : BottomSheetDialogFragment() {

    lateinit var binding: ReaderItemSourceCheckBinding
    /**
     * Holds the subscriptions from all stages. It is used under its own lock because track is also
     * called from launchCatalogue, which runs through doAsync.
     */
    val disposables: ArrayList<Disposable> = ArrayList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = ReaderItemSourceCheckBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        // Disposing before super cuts off pending stage callbacks along with the view, since those
        // callbacks write into binding.
        synchronized(disposables) {
            disposables.forEach { it.dispose() }
            disposables.clear()
        }
        super.onDestroyView()
    }

    private fun track(d: Disposable) {
        synchronized(disposables) { disposables.add(d) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments, the first mirror site (index 0) is checked.
        val index = arguments?.getInt("index") ?: 0
        val site = Repo.mirrorSites.get(index)
        binding.txtName.text = site.NAME
        binding.txtUrl.text = site.HOST
        binding.txtUrl.setOnAntiShakeClick {
            startActivity(Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("http://" + site.HOST)
            })
        }

        // This outer Single ends the whole check. Its result is delivered by singleIoToMain to the
        // handler below, which fills in the chapter and content parts of the sheet.
        track(safeSingle<SiteResult> { emi ->
            println("search start " + site.HOST)
            // The SiteResult clock starts here, so searchTime covers everything from this point up
            // to the search callback.
            var checkRet: SiteResult = SiteResult(site)
            track(
                site.search("极品")
                    .doOnSubscribe { println("doOn Subscribe: " + site.HOST) }
                    .doOnError { println("doOn Error: " + site.HOST) }
                    .doOnSuccess { ret -> println("doOn Success: ${site.HOST}: $ret") }
                    .singleIoToMain().subscribeWithResult<List<Book>>() {
                        // An empty result counts as a failure and ends the outer Single with a
                        // "search empty" error. The outer handler then only hides the loading
                        // view, so the chapter and content parts stay unfilled.
                        if (!it.isSuccess() || (it.data as List<Book>).isEmpty()) {
                            checkRet.addBooks(emptyList())
                            binding.txtBooks.text = "共" + checkRet.books.size + "本, 耗时:" + checkRet.searchTime
                            println("search error:" + site.HOST)
                            checkRet.addBooks(emptyList())
                            emi.onError(if (!it.isSuccess()) it.exception else {
                                Exception("search empty")
                            })
                            return@subscribeWithResult
                        }

                        // The list is known to be non-empty here. Its first book is used only for
                        // the log line, while all books are stored and listed.
                        it.data.apply {
                            //查询成功获取章节
                            val bookInfo = this!!.first()
                            println("search success: " + bookInfo.source + ": " + this.map { it.name })
                            checkRet.addBooks(this);
                            binding.txtBooks.text = "共" + checkRet.books.size + "本, 耗时:" + checkRet.searchTime
                            binding.recyBooks.layoutManager =
                                GridLayoutManager(context, 2, RecyclerView.HORIZONTAL, false)
                            val recyAdapter = object :
                                BindingRecycleAdapter<String, ReaderItemSourceCheckTxtBinding, TxtHolder>() {}

                            // Each book is shown as one text cell with its name, author and source
                            // on separate lines.
                            recyAdapter.datas.addAll(checkRet.books.map { "书名："+it.name+"\r\n作者："+it.author+"\r\n"+it.source })
                            binding.recyBooks.setAdapter(recyAdapter)

                            // The catalogue stage starts through doAsync instead of running
                            // directly inside this callback. The emitter is handed on with it.
                            doAsync { launchCatalogue(checkRet, this, emi) }

                        }
                    })

        }.singleIoToMain().subscribeWithResult {
            binding.loading.visibility = View.GONE
            if (it.isSuccess()) {
                val data = it.data as SiteResult
                // INVISIBLE keeps the button's space in the layout. When content was not fetched,
                // the button keeps its laid-out visibility for opening the site.
                if (data.contentFetched) {
                    binding.btnSite.visibility = View.INVISIBLE
                }
                binding.btnSite.setOnAntiShakeClick {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://" + data.site.HOST)))
                }

                // If the catalogue failed, chapters is empty and this shows 0. A null content
                // shows a length of 0.
                binding.txtChapters.text = "共" + data.chapters.size + "章，" + " 耗时:" + data.catalogueTime
                binding.txtContentLength.text =
                    "共" + (data.content?.length ?: 0) + "字，" + " 耗时:" + data.contentTime

                binding.recyChapters.layoutManager =
                    GridLayoutManager(context, 2, RecyclerView.HORIZONTAL, false)
                val recyAdapter = object :
                    BindingRecycleAdapter<String, ReaderItemSourceCheckTxtBinding, TxtHolder>() {}
                recyAdapter.datas.addAll(data.chapters.map {
                    it.index.toString() + "_" + it.name
                })
                binding.recyChapters.setAdapter(recyAdapter)

                binding.txtContent.text = data.content

            }
        })
    }

    /**
     * Builds a fallback chain: the first book's catalogue is tried first, then books 1 to 3 in
     * turn on error. With 2 books the chain holds one fallback, and with 10 books it holds three.
     */
    private fun launchCatalogue(
        checkRet: SiteResult,
        bookInfos: List<Book>,
        emi: SingleEmitter<SiteResult>
    ) {
        val bookInfos2 = bookInfos.first()
        val site = bookInfos2.source
        println("catalogue start " + site)
        // Only the first book's URL is kept, so failure logs name it even when a later fallback
        // was the last to fail.
        val bookInfoUrl = bookInfos2.infoUrl
        var stringSingle = Repo.catalogue(bookInfos2)
        (1 until min(4, bookInfos.size)).forEach {
            stringSingle = stringSingle.onErrorResumeNext(Repo.catalogue(bookInfos.get(it)))
        }
        track(stringSingle
            .subscribeWithResult() {
                // A failed or empty catalogue still ends the outer Single with success. The sheet
                // then shows the search results with 0 chapters and null content.
                if (!it.isSuccess() || (it.data as List<Chapter>).isEmpty()) {
                    it.exception?.printStackTrace()
                    println("catalogue error:" + bookInfoUrl)
                    checkRet.addChapters(emptyList())
                    emi.onSuccess(checkRet)
                    return@subscribeWithResult
                }

                it.data.apply {
                    println("catalogue success:" + this!!.first().source + ": " + this.size)
                    checkRet.addChapters(this);
                    // The fetched chapters are passed on as a mutable copy, together with the
                    // first book, which is used for the content request.
                    launchContent(bookInfos2, this.toMutableList(), checkRet, emi)
                }
            })
    }

    /**
     * Uses the same fallback pattern as launchCatalogue. It fetches content for chapter 0, then
     * for chapters 1 to 3 on error, always passing the full chapter list along.
     */
    private fun launchContent(
        bookInfo: Book,
        chapters: MutableList<Chapter>,
        checkRet: SiteResult,
        emi: SingleEmitter<SiteResult>
    ) {
        println("content start " + chapters.first().source)
        val chapterUrl = chapters.get(0).url
        var stringSingle =
            Repo.content(bookInfo, chapters.get(0), chapters)
        (1 until min(4, chapters.size)).forEach {
            stringSingle = stringSingle.onErrorResumeNext(
                Repo.content(
                    bookInfo,
                    chapters.get(it),
                    chapters
                )
            )
        }
        track(stringSingle
            .subscribeWithResult<String>() {
                // On failure, content is set to null, which still records contentTime, and the
                // outer Single succeeds with contentFetched left false.
                if (!it.isSuccess()) {
                    it.exception.printStackTrace()
                    checkRet.setContent(null)
                    emi.onSuccess(checkRet)
                    return@subscribeWithResult
                }

                it.data.apply {
                    println("content success: " + chapters.first().source)
                    checkRet.setContent(this)
                    // This is the only place contentFetched becomes true. It hides btnSite in the
                    // outer handler.
                    checkRet.contentFetched = true
                    emi.onSuccess(checkRet)
                }
            })
    }

    /**
     * Each item view is cast to TextView, so the item layout's root must be a TextView.
     */
    class TxtHolder(itemView: View) :
        BindingRecycleHolder<ReaderItemSourceCheckTxtBinding, String>(itemView) {

        override fun bindData(data: String, payloads: List<Any>) {
            (itemView as TextView).text = data
        }
    }

    /**
     * Works as a stopwatch across stages. addBooks and addChapters each measure from startTime and
     * then reset it, so each duration covers only its own stage. For example, created at t=0,
     * books at 1200 and chapters at 2000 give searchTime 1200 and catalogueTime 800. setContent
     * measures without resetting.
     */
    class SiteResult(val site: ISite) {
        var searchTime: Long = 0
            private set
        var catalogueTime: Long = 0
            private set
        var contentTime: Long = 0
            private set
        private var startTime: Long = System.currentTimeMillis()
        /**
         * Written from outside the class, and set to true only after content was fetched.
         */
        var contentFetched: Boolean = false

        val books: ArrayList<Book> = ArrayList()
        val chapters: ArrayList<Chapter> = ArrayList()
        var content: String? = null
            private set

        fun addChapters(data: List<Chapter>) {
            chapters.addAll(data)
            catalogueTime = System.currentTimeMillis() - startTime
            startTime = System.currentTimeMillis()
        }

        fun setContent(data: String?) {
            content = data
            contentTime = System.currentTimeMillis() - startTime
        }

        fun addBooks(data: List<Book>) {
            books.addAll(data)
            searchTime = System.currentTimeMillis() - startTime
            startTime = System.currentTimeMillis()
        }

        /**
         * Produces text for logging. When there is no content, the content entry prints null
         * instead of a length.
         */
        override fun toString(): String {
            return "site=" + site.HOST +
                    "\r\nsearchTime=" + searchTime +
                    "\r\ncatalogueTime=" + catalogueTime +
                    "\r\ncontentTime=" + contentTime +
                    "\r\nflag=" + contentFetched +
                    "\r\nbooks=" + books +
                    "\r\nchapters=" + chapters.size +
                    "\r\ncontent=" + content?.length
        }
    }
}
