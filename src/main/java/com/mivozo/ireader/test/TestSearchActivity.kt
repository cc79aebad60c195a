/*
 * Runs one keyword search across several user-chosen sites and shows each site's results as its
 * own swipeable page with a matching tab. When the screen opens, a site picker fills `sites`. A
 * search then runs every site's query on a background pool and emits one (site name, books) pair
 * per site into an Observable. On the main thread, each pair becomes a new inner list adapter and
 * a page in `pageAdapter`. Page i shows `adapters[i]`, so both lists must always be appended
 * together and in the same order.
 */
package com.mivozo.ireader.test

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.mivozo.adapter.BindingRecycleAdapter
import com.mivozo.adapter.BindingRecycleHolder
import com.mivozo.ireader.BaseReaderActivity
import com.mivozo.ireader.ReaderActivity
import com.mivozo.ireader.databinding.ReaderItemSearchBinding
import com.mivozo.ireader.databinding.ReaderTestActivitySearchBinding
import com.mivozo.ireader.databinding.ReaderTestItemSearchPageBinding
import com.mivozo.ireader.fragment.ShowSourceCatalogueFragment
import com.mivozo.ireader.view.BookCoverView
import com.mineno.net.jsoup.ISite
import com.mineno.repository.model.Book
import com.mineno.repository.model.BookGroup
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.ObservableEmitter
import app.base.ParallelConsumer
import app.util.runInMain
import app.util.observableIoToMain
import app.util.setOnAntiShakeClick
import app.util.setPaletteBackground
import app.util.setTextLocalized
import app.util.subscribeObservable
import app.util.subscribeWithResult
import java.io.Serializable
import java.util.concurrent.Semaphore
import java.util.concurrent.atomic.AtomicInteger

class TestSearchActivity : BaseReaderActivity() {

    /**
     * Binds one search hit; a click opens the source catalogue dialog for the group's first sorted
     * book and then opens the reader.
     */
    class Holder(itemView: View) : BindingRecycleHolder<ReaderItemSearchBinding, BookGroup>(itemView) {
        override fun bindData(data: BookGroup, payloads: List<Any>) {
            binding.imgCover.bindCover(data.firstBookName, data.coverUrl)
            binding.txtTitle.setTextLocalized(data.firstBookName)
            // `books.first()` throws on an empty group; groups built in startSearch always hold
            // exactly one book.
            binding.txtAuthor.setTextLocalized(data.author + ":" + data.books.first().source)
            if (data.tagSummaries.isNotEmpty()) {
                binding.txtTags.setTextLocalized(data.tagSummaries.toString())
            } else {
                binding.txtTags.text = ""
            }
            binding.txtSources.text = data.books.size.toString() + "源"
            binding.txtLastchapter.setTextLocalized(data.latestChapterName)
            itemView.setOnAntiShakeClick {
                val books = data.sortBooks()
                val fragment = ShowSourceCatalogueFragment()
                val bundle = Bundle()
                bundle.putSerializable("book", books.first() as Serializable)
                bundle.putString("action", "转码阅读")
                fragment.arguments = bundle
                // The cast assumes contextData is this activity; the adapters here are all built
                // with `this`.
                val act = contextData as TestSearchActivity
                fragment.showDialog(act.supportFragmentManager) { book, read_position ->
                    book.read_position = read_position ?: 0
                    val activity = contextData as TestSearchActivity
                    val intent = Intent(activity, ReaderActivity::class.java)
                    intent.putExtra("book", book)
                    // REORDER_TO_FRONT brings an existing reader instance forward instead of
                    // stacking a new one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    (contextData as TestSearchActivity).startActivity(intent)
                }
            }
        }
    }

    class PageHolder(itemView: View) : BindingRecycleHolder<ReaderTestItemSearchPageBinding, Pair<String, List<Book>>>(itemView) {
        override fun bindData(pair: Pair<String, List<Book>>, payloads: List<Any>) {
            itemView.setPaletteBackground(pair.first)
            binding.rcyList.layoutManager = LinearLayoutManager(itemView.context)
            // Looks up the inner adapter by position, relying on `adapters` and
            // `pageAdapter.datas` having matching indices.
            binding.rcyList.adapter = (contextData as TestSearchActivity).adapters[adapterPosition]
        }
    }

    val binding: ReaderTestActivitySearchBinding by lazy {
        ReaderTestActivitySearchBinding.inflate(layoutInflater)
    }

    val adapters = ArrayList<BindingRecycleAdapter<BookGroup, ReaderItemSearchBinding, Holder>>()
    val pageAdapter = object : BindingRecycleAdapter<Pair<String,List<Book>>,ReaderTestItemSearchPageBinding,PageHolder>(this) {

    }
    /**
     * Builds a tab label from site name, the current search text and the book count, e.g. site
     * "A", keyword "sword", 12 books gives "A:sword-12". The keyword is read when the tab is
     * labelled, not when the search ran.
     */
    private fun updateTabTitle(tab: TabLayout.Tab, position: Int) {
        val title = pageAdapter.datas[position].first
        val keyword = binding.urlEtxt.text.toString().trim()
        val size = pageAdapter.datas[position].second.size
        tab.text = "$title:$keyword-$size"
    }

    /**
     * Filled only by the site picker's dismiss callback; a search started before that finds no
     * sites.
     */
    val sites = ArrayList<ISite>()

    override fun restoreState(savedInstanceState: Bundle?) {
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        runInMain {
            // Shown through runInMain; the chosen sites are appended, so picking again adds to the
            // earlier list.
            SelectSiteFragment().apply {
                dismissListener = { ISites ->
                    sites.addAll(ISites); Unit
                }
            }.show(supportFragmentManager, "selelctSize")
        }

        binding.rcyResult.adapter=pageAdapter
        val mediator = TabLayoutMediator(binding.tabLayout, binding.rcyResult) { tab, position ->
            updateTabTitle(tab, position)
        }
        mediator.attach()

        // Any editor action is reported as handled by returning true, but only GO starts a search.
        binding.urlEtxt.setOnEditorActionListener{ _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_GO){
                startSearch()
            }
            true
        }

        binding.btnGo.setOnAntiShakeClick{
            startSearch()
        }
    }

    fun startSearch() {
        // Input stays locked until the stream errors or completes; both terminal callbacks restore
        // the same three views.
        binding.urlTextInputLayout.isEnabled = false
        binding.loading.visibility = View.VISIBLE
        binding.btnGo.visibility = View.INVISIBLE

        createSearchObservable(binding.urlEtxt.text.toString().trim())
            .observableIoToMain()
            .subscribeObservable({ pair ->
                adapters.add(object : BindingRecycleAdapter<BookGroup, ReaderItemSearchBinding, Holder>(this) {
                }.apply {
                    // Each book gets its own BookGroup, so results from one site are never merged
                    // into multi-source groups.
                    this.datas.addAll(pair.second.map {
                        val group = BookGroup()
                        group.addBook(it)
                        group
                    })
                })
                binding.tabLayout.addTab(binding.tabLayout.newTab())
                // Pages are only appended, so repeated searches add pages after the old ones
                // rather than replacing them.
                pageAdapter.datas.add(pair)
                pageAdapter.notifyItemInserted(pageAdapter.datas.size - 1)
                runInMain{
                    binding.rcyResult.setCurrentItem(pageAdapter.datas.size-1,true)
                }
            }, {
                it.printStackTrace()
                binding.urlTextInputLayout.isEnabled = true
                binding.loading.visibility = View.INVISIBLE
                binding.btnGo.visibility = View.VISIBLE
            }, {
                binding.urlTextInputLayout.isEnabled = true
                binding.loading.visibility = View.INVISIBLE
                binding.btnGo.visibility = View.VISIBLE
            })
    }

    /**
     * Blocks its calling thread until every site has answered, then completes the emitter. Each
     * site emits exactly one pair. A failed or empty result still yields a page with an empty
     * list, so every site whose callback fires gets a tab.
     */
    private fun searchSites(keyword: String, emi: ObservableEmitter<Pair<String, List<Book>>>) {
        val consumer = ParallelConsumer(10)
        val siteSearchGroup = sites.map {
            Pair(it.NAME, it.search(keyword))
        }
        // Mutable copy of the pending site names, trimmed as each site finishes and used only for
        // the progress log.
        val waitForDoneList = ArrayList(siteSearchGroup.map {
            it.first
        })
        var i = AtomicInteger(0)
        println("siteSearchGroup size: ${siteSearchGroup.size}")
        consumer.consumeAll(siteSearchGroup.iterator()) { item ->
            @Suppress("UNCHECKED_CAST") val it = item as Pair<String, Single<List<Book>>>
            val semaphore = Semaphore(0)
            val startTime = System.currentTimeMillis()
            it.second
                .subscribeWithResult { result ->
                    try {
                        if (result.isSuccess() && result.data.isNotEmpty()) {
                            emi.onNext(Pair(it.first, result.data))
                        } else {
                            emi.onNext(Pair(it.first, ArrayList()))
                        }
                    } finally {
                        // Released in finally so the waiting task is freed even when onNext
                        // throws.
                        semaphore.release()
                    }
                }

            // 必须 acquire 后，外层任务才算结束，否则外层代码仍能运行
            semaphore.acquire()
            // The counter is atomic and the pending list is locked because several consumer tasks
            // finish concurrently.
            println("${it.first} finished(${i.addAndGet(1)}) use ${System.currentTimeMillis() - startTime}, remain${synchronized(waitForDoneList) { waitForDoneList.apply {
                this.remove(it.first)
            }.toString() }}")
        }
        // onComplete must follow awaitDone; completing earlier would drop the pairs from sites
        // still running.
        consumer.awaitDone()
        emi.onComplete()
    }

    fun createSearchObservable(keyword: String): Observable<Pair<String, List<Book>>> {
        // The emitter is serialized because searchSites calls onNext from several pool threads at
        // once.
        return Observable.create { emi: ObservableEmitter<Pair<String, List<Book>>> ->
            searchSites(keyword,emi.serialize())
        }
    }

    override fun useReaderContainer(): Boolean = false

}
