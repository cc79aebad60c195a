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
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.reader_activity_list.*
import kotlinx.android.synthetic.main.reader_item_list.view.*
import n4.Analytics
import n4.showLoading
import n4.showMessage
import u4.applySchedulers
import u4.bindText
import u4.click
import u4.subscribeResult

class ReaderStoreActivity : BaseActivity() {

    private lateinit var footHolder: Holder

    private val disposables = CompositeDisposable()

    val adapter = object :
        BaseRecycleAdapter<Book, Holder>(R.layout.reader_item_list, disposables) {}

    var nextPage: String? = null

    /**
     * Clearing on destroy drops pending loads so their callbacks cannot touch views that no longer
     * exist.
     */
    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
    }

    override fun doCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.reader_activity_list)
        val site = intent.getStringExtra("site")
        val host = intent.getStringExtra("host") ?: ""
        val url = intent.getStringExtra("url") ?: ""
        val tag = intent.getStringExtra("tag")
        Analytics.track("tag", "${site}_${tag}")
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = "${site}：${tag}"
        val footView = layoutInflater.inflate(
            R.layout.reader_item_load_more,
            null
        )
        // Inflating with a null parent drops the layout's own params, so full width is set here.
        footView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        footHolder = object : Holder(footView) {}
        rcy_list.layoutManager = LinearLayoutManager(
            this,
            RecyclerView.VERTICAL,
            false
        )
        rcy_list.adapter = adapter
        loadStoreList(host, url)
        // Pulling loads the next page, or the first page again when there is none yet
        swipe_refresh.setOnRefreshListener {
            loadStoreList(host, nextPage ?: url)
        }
    }

    private fun loadStoreList(host: String, url: String) {
        showLoading()
        // retry(2) resubscribes up to twice, so a request is attempted at most three times before
        // the failure branch runs.
        val observable = Repo.getStoreList(host, url).retry(2L)
        disposables.add(observable.applySchedulers().subscribeResult { result ->
            swipe_refresh.isRefreshing = false
            if (result.isSuccess()) {
                hideLoading()
                // An empty page means there is nothing further to fetch: pulling is disabled and
                // the footer is removed, while nextPage keeps its previous value.
                if (result.data().books.isNotEmpty()) {
                    nextPage = result.data().nextPage
                    // A null nextPage marks the last page, so the load-more footer goes and the
                    // pull gesture is turned off.
                    if (nextPage == null) {
                        swipe_refresh.isEnabled = false
                        adapter.setFooterHolder(null)
                    } else {
                        adapter.setFooterHolder(footHolder)
                        swipe_refresh.isEnabled = true
                    }
                    // Pages are appended, never replaced, so the list grows by one page per pull.
                    adapter.datas.addAll(result.data().books)
                    adapter.notifyDataSetChanged()
                } else {
                    swipe_refresh.isEnabled = false
                    adapter.setFooterHolder(null)
                    adapter.notifyDataSetChanged()
                }
            } else {
                showMessage(result.message())
                // A retry reloads the same url. Declining closes the screen.
                showRetry(null) { retry ->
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
        override fun bindData(data: Book, payload: String?) {
            itemView.txt_name.bindText(data.name)
            itemView.txt_author.bindText(data.author)
            // With no desc, the text is built from tags and the latest chapter name. It is an
            // empty string when tags are empty and the chapter name is null.
            if (data.desc == null) {
                val desc = StringBuilder()
                if (data.tags.isNotEmpty()) {
                    desc.append(data.tags.toString())
                }
                if (data.lastChapterName != null) {
                    desc.append(" - " + "最新:" + data.lastChapterName)
                }
                itemView.txt_desc.bindText(desc.toString())
            } else {
                itemView.txt_desc.bindText(data.desc)
            }
            itemView.img_cover.setBook(data)
            itemView.click {
                val intent = Intent(it.context, CoverActivity::class.java)
                intent.putExtra("name", data.name)
                intent.putExtra("author", data.author)
                intent.putExtra("img", data.cover)
                // Wrapping the book in an ArrayList sends it through the Serializable putExtra
                // overload.
                val books = ArrayList<Book>()
                books.add(data)
                intent.putExtra("books", books)
                it.context.startActivity(intent)
            }
        }
    }
}
