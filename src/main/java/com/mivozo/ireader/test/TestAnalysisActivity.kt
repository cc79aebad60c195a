/*
 * Lets a user type a catalogue address, fetches and parses it on a background thread, and lists
 * the resulting chapters. Tapping a chapter fetches its content and shows it in a
 * TestContentSheet. While loadCatalogue runs, the input is disabled and a spinner is shown. On
 * failure the input and button come back; on success they stay hidden. Each row's holder reaches
 * the activity through contextData for its loading dialog, adapter list and fragment manager.
 */
package com.mivozo.ireader.test

import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.mivozo.adapter.BindingRecycleAdapter
import com.mivozo.adapter.BindingRecycleHolder
import com.mivozo.ireader.BaseReaderActivity
import com.mivozo.ireader.databinding.ReaderTestActivityAnalysisBinding
import com.mivozo.ireader.databinding.ReaderTestItemTxtBinding
import com.mineno.net.jsoup.CatalogueRet
import com.mineno.net.jsoup.ContentRet
import com.mineno.net.jsoup.buildChapters
import com.mineno.net.jsoup.fetchCatalogue
import com.mineno.net.jsoup.parseContentFromUrl
import com.mineno.repository.model.Chapter
import io.reactivex.Single
import app.util.showLongToast
import app.util.setOnAntiShakeClick
import app.util.singleIoToMain
import app.util.subscribeWithResult

class TestAnalysisActivity : BaseReaderActivity() {

    /**
     * Inflated lazily, on first access in restoreState.
     */
    val binding by lazy {
        ReaderTestActivityAnalysisBinding.inflate(layoutInflater)
    }

    override fun useReaderContainer(): Boolean {
        return false
    }

    val adapter = object : BindingRecycleAdapter<Chapter, ReaderTestItemTxtBinding, TxtHolder>(this@TestAnalysisActivity) {}

    /**
     * Sets up the content view, toolbar and list, then wires the keyboard action and the button to
     * the same catalogue load.
     */
    override fun restoreState(savedInstanceState: Bundle?) {
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        binding.rcyCatalog.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // Returns true for every editor action, so all of them are consumed, but only
        // IME_ACTION_GO starts a load.
        binding.urlEtxt.setOnEditorActionListener { view: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_GO) {
                loadCatalogue()
            }
            true
        }
        binding.btnGo.setOnAntiShakeClick { loadCatalogue() }
    }

    fun loadCatalogue() {
        binding.urlTextInputLayout.isEnabled = false
        binding.loading.visibility = View.VISIBLE
        binding.btnGo.visibility = View.INVISIBLE

        var url = binding.urlEtxt.text.toString().trim()
        if (!url.startsWith("http")) {
            url = "https://$url"
        }
        // A val copy of url, captured by the lambdas below.
        val finalUrl = url;

        (Single.create<CatalogueRet> { emi ->
            try {
                val result = fetchCatalogue(finalUrl, false);
                emi.onSuccess(result)
            } catch (e: Throwable) {
                emi.onError(e)
            }
        }.singleIoToMain()).subscribeWithResult() {
            if (it.isSuccess()) {
                binding.loading.visibility = View.GONE
                binding.btnGo.visibility = View.GONE
                val catalogueRet = it.data
                // host!! throws if the parsed address has no host. The empty string, 0L and empty
                // list are passed through unchanged to buildChapters.
                val cc = buildChapters(catalogueRet, "", Uri.parse(finalUrl).host!!, 0L, ArrayList())
                // Chapters are appended to whatever datas already holds, and the adapter is
                // attached only after the first successful load.
                adapter.datas.addAll(cc)
                binding.rcyCatalog.adapter = adapter

            } else {
                binding.urlTextInputLayout.isEnabled = true
                binding.loading.visibility = View.INVISIBLE
                binding.btnGo.visibility = View.VISIBLE
            }
        }
    }

    class TxtHolder(itemView: View) : BindingRecycleHolder<ReaderTestItemTxtBinding, Chapter>(itemView) {
        override fun bindData(c: Chapter, payloads: List<Any>) {
            (itemView as TextView).text = c.index.toString().padStart(3, '0') + " " + c.name
            itemView.setOnAntiShakeClick {
                (contextData as TestAnalysisActivity).showLoadingDialog()
                (Single.create<ContentRet> { emi ->
                    try {
                        // The whole chapter list currently held by the activity's adapter is
                        // passed along with this chapter's url.
                        emi.onSuccess(parseContentFromUrl(c.url!!, (contextData as TestAnalysisActivity).adapter.datas));
                    } catch (e: Throwable) {
                        emi.onError(e)
                    }
                }.singleIoToMain()).subscribeWithResult() {
                    (contextData as TestAnalysisActivity).dismissLoading()
                    // The loading dialog is dismissed in both cases. On success the sheet gets
                    // url, title and content. On failure the exception text is shown as a long
                    // toast.
                    if (it.isSuccess()) {
                        val f = TestContentSheet()
                        val b = Bundle()
                        b.putString("url", c.url!!)
                        // Adds the page count to the title, e.g. "Intro - P:2".
                        b.putString("title", c.name + " - P:" + it.data.pageCount)
                        b.putString("content", it.data.text)
                        f.arguments = b
                        // The chapter name doubles as the fragment tag.
                        f.show((contextData as TestAnalysisActivity).supportFragmentManager, c.name)
                    } else {
                        (contextData as TestAnalysisActivity).showLongToast(it.exception.toString())
                    }
                }
            }
        }
    }
}
