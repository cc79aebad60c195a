package com.mivozo.ireader

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.inputmethod.EditorInfo
import app.util.runInMain
import app.util.md5Hex
import app.util.setOnAntiShakeClick
import app.util.singleIoToMain
import app.util.subscribeWithFlag
import com.mivozo.ireader.databinding.ReaderActivityScanUrlBinding
import com.mivozo.ireader.fragment.ShowSourceCatalogueFragment
import com.mineno.net.sync.SyncServiceProvider
import com.mineno.repository.model.Book
import java.net.URL

class ReaderScanUrlActivity : BaseReaderActivity() {

    val binding by lazy {
        ReaderActivityScanUrlBinding.inflate(layoutInflater)
    }

    override fun restoreState(savedInstanceState: Bundle?) {
        with(binding) {
            setContentView(root)
            setSupportActionBar(toolbar)
            supportActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
            }
            // Returns true for every action, so the editor event is always consumed, including
            // actions other than Go.
            urlEtxt.setOnEditorActionListener { v, actionId, event ->
                when (actionId) {
                    EditorInfo.IME_ACTION_GO -> {
                        submitUrl()
                    }

                    else -> {
                    }

                }
                true
            }
            btnGo.setOnAntiShakeClick {
                submitUrl()
            }
            runInMain {
                urlTextInputLayout.requestFocus()
            }
        }
    }


    private fun openSource(url: String) {
        // Only exceptions thrown while building the request, such as a malformed URL from
        // URL(url), are caught here. Errors in the background call go to subscribeWithFlag, and
        // the catalogue opens either way.
        try {
            URL(url).let {
                SyncServiceProvider.getService()
                    .reportUserAnalysisUrl(it.host, url)
            }.singleIoToMain()
                .subscribeWithFlag {
                    // Do nothing
                }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        val book = Book().apply {
            id = url.md5Hex()
            name = ""
            author = ""
            infoUrl = url
            source = Uri.parse(url).host.toString()
        }
        ShowSourceCatalogueFragment().also {
            it.arguments = Bundle().also {
                it.putString("url", url)
                it.putString("action", "\u8f6c\u7801\u9605\u8bfb")
            }
        }.showDialog(supportFragmentManager) { book, index ->
            book.read_position = index ?: 0
            Intent(this@ReaderScanUrlActivity, ReaderActivity::class.java).also {
                it.putExtra("book", book)
                // REORDER_TO_FRONT brings an already open ReaderActivity forward instead of
                // creating another.
                it.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                startActivity(it)
            }
        }
    }


    fun submitUrl() {
        val text = binding.urlEtxt.text.toString().trim().let {
            if (it.startsWith("http")) {
                it
            } else {
                "https://$it"
            }
        }
        openSource(text)
    }
}
