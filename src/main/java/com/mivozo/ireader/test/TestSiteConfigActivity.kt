/*
 * Test screen that loads a site configuration JSON from a typed path, builds a ConfigSite from it
 * and searches that site for a typed keyword. Each result is listed as a BookGroup holding just
 * that one book. restoreState sets up the layout and the Go button. startSearch clears the list,
 * then reads and parses the config on a background thread. Its subscription callback then either
 * fills the adapter or shows the error. setLoading locks the inputs and shows a spinner while a
 * search runs. Tapping a result opens a source catalogue dialog, and the chapter chosen there
 * starts the reader.
 */
package com.mivozo.ireader.test

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.mivozo.adapter.BindingRecycleAdapter
import com.mivozo.adapter.BindingRecycleHolder
import com.mivozo.ireader.BaseReaderActivity
import com.mivozo.ireader.databinding.ReaderItemSearchBinding
import com.mivozo.ireader.databinding.ReaderTestActivitySiteConfigBinding
import com.mineno.net.jsoup.ConfigSite
import com.mineno.net.jsoup.SiteJson
import com.mineno.net.sync.NetAssets
import com.mineno.repository.model.BookGroup
import app.util.runInMain
import app.util.doAsync
import app.util.setOnAntiShakeClick
import app.util.setTextLocalized
import app.util.showLongToast
import app.util.singleIoToMain
import app.util.subscribeWithResult
import android.content.Intent
import com.mivozo.ireader.ReaderActivity
import com.mivozo.ireader.fragment.ShowSourceCatalogueFragment

class TestSiteConfigActivity : BaseReaderActivity() {

    /**
     * Assigned only inside startSearch, so reading it before the first search throws an
     * uninitialized-property exception.
     */
    lateinit var configSite : ConfigSite
    /**
     * Built with this activity as its context, which is why Holder can cast contextData to
     * TestSiteConfigActivity.
     */
    private val adapter = object : BindingRecycleAdapter<BookGroup, ReaderItemSearchBinding, Holder>(this) {}
    val binding by lazy { ReaderTestActivitySiteConfigBinding.inflate(layoutInflater) }

    fun getAdapter() = adapter

    class Holder(itemView: View) : BindingRecycleHolder<ReaderItemSearchBinding, BookGroup>(itemView) {
        override fun bindData(data: BookGroup, payloads: List<Any>) {
            binding.imgCover.bindCover(data.firstBookName, data.coverUrl)
            binding.txtTitle.setTextLocalized(data.firstBookName)
            // books.first() throws on an empty group; groups made in startSearch always hold
            // exactly one book.
            binding.txtAuthor.setTextLocalized(data.author + ":"+data.books.first().source)
            if (data.tagSummaries.isNotEmpty()) {
                binding.txtTags.setTextLocalized(data.tagSummaries.toString())
            } else {
                binding.txtTags.setTextLocalized("")
            }
            binding.txtLastchapter.setTextLocalized(data.latestChapterName)

            itemView.setOnAntiShakeClick {
                val books = data.sortBooks()

                val fragment = ShowSourceCatalogueFragment()
                val bundle = Bundle()
                bundle.putSerializable("book", books.first())
                bundle.putString("action", "转码阅读")
                fragment.arguments = bundle
                fragment.showDialog((contextData as TestSiteConfigActivity).supportFragmentManager) { book, chapter ->
                    book.read_position = chapter ?: 0
                    val intent = Intent(contextData as TestSiteConfigActivity, ReaderActivity::class.java)
                    intent.putExtra("book", book)
                    // REORDER_TO_FRONT brings an existing ReaderActivity to the front instead of
                    // stacking a second one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    (contextData as TestSiteConfigActivity).startActivity(intent)
                }
            }
        }
    }

    override fun useReaderContainer() = false
    override fun getDecorViewGroup() = binding.webContainer

    override fun restoreState(savedInstanceState: Bundle?) {
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Defaults let the test run with a single tap on Go.
        binding.urlEtxt.setText("json/site.json")
        binding.wordEtxt.setText("极品家丁")
        binding.rcyCatalog.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        binding.rcyCatalog.adapter = adapter

        binding.btnGo.setOnAntiShakeClick {
            startSearch()
        }
    }

    fun startSearch() {
        setLoading(true)
        // Cleared first so results from an earlier search do not pile up with the new ones.
        adapter.datas.clear()
        adapter.notifyDataSetChanged()
        // A bare path typed into the URL field is shown as a full address
        var sitFile = binding.urlEtxt.text.toString().trim()
        val configPath = sitFile
        // The "http" prefix check also matches "https" addresses, which are left as typed.
        if (!sitFile.startsWith("http")) {
            sitFile = "https://books.example/$sitFile"
            binding.urlEtxt.setText(sitFile)
        }
        // Reading and parsing happen off the main thread, so the UI changes that follow go through
        // runInMain.
        doAsync {
            try {
                val json = NetAssets.readAsset(configPath)
                val site = Gson().fromJson(json, SiteJson::class.java)
                // Gson returns null for empty JSON input, so !! throws here and the catch below
                // reports it.
                configSite = ConfigSite(site!!, true)

                configSite.search(binding.wordEtxt.text.toString().trim())
                    .singleIoToMain()
                    .subscribeWithResult { result ->
                        runInMain{
                            setLoading(false)
                        }
                        if (result.isSuccess()) {
                            // Each search result is wrapped in its own BookGroup so it can share
                            // the BookGroup-based Holder.
                            adapter.datas.addAll(result.data.map {
                                BookGroup().apply {
                                    addBook(it)
                                }
                            })
                            adapter.notifyDataSetChanged()
                        } else {
                            // Failures reported through the result stream end up here, not in the
                            // catch block.
                            showLongToast(result.exception.toString())
                        }
                    }
            } catch (e: Throwable) {
                runInMain{
                    setLoading(false)
                    showLongToast(e.toString())
                }
                e.printStackTrace()
            }

        }
    }

    /**
     * true disables both input layouts and swaps the Go button for the spinner; false restores
     * them.
     */
    fun setLoading(visible: Boolean) {
        if (visible) {
            binding.urlTextInputLayout.isEnabled = false
            binding.wordTextInputLayout.isEnabled = false
            binding.loading.visibility = View.VISIBLE
            binding.btnGo.visibility = View.INVISIBLE
        } else {
            binding.urlTextInputLayout.isEnabled = true
            binding.wordTextInputLayout.isEnabled = true
            binding.loading.visibility = View.INVISIBLE
            binding.btnGo.visibility = View.VISIBLE
        }
    }
}
