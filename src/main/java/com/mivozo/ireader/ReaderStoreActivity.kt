/*
 * Lists the books of one store tag page by page and opens a book's cover screen when it is tapped.
 * restoreState reads site, host, url and tag from the launching intent, sets up the toolbar, the
 * list and the load-more footer, then loads the first page. Each successful response is appended
 * to the adapter and stores nextPage, which the swipe-refresh listener requests next. The footer
 * and swipe-refresh stay on only while a next page exists, so a null nextPage or an empty page
 * ends paging.
 */
package com.mivozo.ireader

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.mivozo.adapter.BaseRecycleAdapter
import com.mivozo.adapter.BaseRecycleHolder
import com.mineno.Repo
import com.mineno.repository.model.Book
import app.base.EventBus2
import app.util.setOnAntiShakeClick
import app.util.setTextLocalized
import app.util.showShortToast
import app.util.singleIoToMain
import app.util.subscribeWithResult
import com.mivozo.ireader.databinding.ReaderActivityListBinding
import com.mivozo.ireader.databinding.ReaderItemListBinding

class ReaderStoreActivity : BaseReaderActivity() {
    /**
     * Lazy, so inflation waits until restoreState first reads it.
     */
    val binding by lazy { ReaderActivityListBinding.inflate(layoutInflater) }

    /**
     * Footer row, built once in restoreState and attached or removed by loadStoreList.
     */
    private lateinit var footHolder: Holder

    /**
     * Uses the activity's disposables, which onDestroy clears.
     */
    val adapter = object :
        BaseRecycleAdapter<Book, Holder>(R.layout.reader_item_list, disposables) {}

    /**
     * Set only from non-empty responses, so an empty page keeps the previous value.
     */
    var nextPage: String? = null

    override fun onDestroy() {
        super.onDestroy()
        // Clears the subscriptions that loadStoreList and the adapter added.
        disposables.clear()
    }

    override fun restoreState(savedInstanceState: Bundle?) {
        setContentView(binding.root)
        val site = intent.getStringExtra("site")
        val host = intent.getStringExtra("host") ?: ""
        val url = intent.getStringExtra("url") ?: ""
        val tag = intent.getStringExtra("tag")
        EventBus2.onEvent("tag", "${site}_${tag}")
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "${site}：${tag}"
        // Inflated with no parent, so the XML gives no layout params; the next step sets full
        // width and wrapped height.
        val footView = layoutInflater.inflate(
            R.layout.reader_item_load_more,
            null
        )
        footView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        footHolder = object : Holder(footView) {}
        binding.rcyList.layoutManager = LinearLayoutManager(
            this,
            RecyclerView.VERTICAL,
            false
        )
        binding.rcyList.adapter = adapter
        loadStoreList(host, url)
        // Pulling loads the next page, or the first page again when there is none yet
        binding.swipeRefresh.setOnRefreshListener {
            loadStoreList(host, nextPage ?: url)
        }
    }

    private fun loadStoreList(host: String, url: String) {
        showLoadingDialog()
        // retry(2L) resubscribes up to two more times on error, so one load may send three
        // requests before the failure branch runs.
        val observable = Repo.getStoreList(host, url).retry(2L)
        disposables.add(observable.singleIoToMain().subscribeWithResult { result ->
            binding.swipeRefresh.isRefreshing = false
            if (result.isSuccess()) {
                dismissLoading()
                if (result.data.books.isNotEmpty()) {
                    nextPage = result.data.nextPage
                    if (nextPage == null) {
                        binding.swipeRefresh.isEnabled = false
                        adapter.footerHolder = null
                    } else {
                        adapter.footerHolder = footHolder
                        binding.swipeRefresh.isEnabled = true
                    }
                    // Books are appended, never replaced, so each refresh grows the list by one
                    // page.
                    adapter.datas.addAll(result.data.books)
                    adapter.notifyDataSetChanged()
                } else {
                    binding.swipeRefresh.isEnabled = false
                    adapter.footerHolder = null
                    adapter.notifyDataSetChanged()
                }
            } else {
                // Falls back to "error" when the exception has no message; choosing retry repeats
                // the same url, and declining closes the screen.
                showShortToast(result.exception.message ?: "error")
                showErrorDialog(null) { retry ->
                    if (retry) {
                        loadStoreList(host, url)
                    } else {
                        finish()
                    }
                }
            }
        })
    }

    open class Holder(itemView: View) : BaseRecycleHolder<Book>(itemView) {
        override fun bindData(data: Book, payloads: List<Any>) {
            val binding = ReaderItemListBinding.bind(itemView)
            binding.txtName.setTextLocalized(data.name)
            binding.txtAuthor.setTextLocalized(data.author)
            // Without desc the text is built from tags and latest chapter: tags [A, B] with
            // chapter C give "[A, B] - 最新:C"; with no tags it starts with " - ", and with neither
            // it is empty.
            if (data.desc == null) {
                val desc = StringBuilder()
                if (data.tags.isNotEmpty()) {
                    desc.append(data.tags.toString())
                }
                if (data.lastChapterName != null) {
                    desc.append(" - " + "最新:" + data.lastChapterName)
                }
                binding.txtDesc.setTextLocalized(desc.toString())
            } else {
                binding.txtDesc.setTextLocalized(data.desc)
            }
            binding.imgCover.bindBook(data)
            itemView.setOnAntiShakeClick {
                val intent = Intent(it.context, ReaderCoverActivity::class.java)
                intent.putExtra("name", data.name)
                intent.putExtra("author", data.author)
                intent.putExtra("img", data.cover)
                // The book is sent as a one-element ArrayList, which putExtra takes as a
                // Serializable.
                val books = ArrayList<Book>()
                books.add(data)
                intent.putExtra("books", books)
                it.context.startActivity(intent)
            }
        }
    }
}
