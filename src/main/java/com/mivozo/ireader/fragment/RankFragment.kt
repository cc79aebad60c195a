/*
 * Shows the rank page from ApiConfig.baseUrl plus "/novelRank" in a web view and loads it as soon
 * as the view is created. If the web view reports a load error, the refresh button takes the web
 * view's place, needsReload is set and loadErrorCallback runs. reload clears the flag, swaps the
 * views back and loads again; it runs from that button, or from retryIfNeeded while the flag is
 * still set. onPause and onResume are passed on to the web view.
 */
package com.mivozo.ireader.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.util.setOnAntiShakeClick
import com.mivozo.ireader.databinding.ReaderFragRankFlutterBinding
import com.mivozo.ireader.view.FlutterWebView
import com.mineno.net.sync.ApiConfig

class RankFragment: Fragment() {
    lateinit var layout: ReaderFragRankFlutterBinding
    var needsReload = false
    /**
     * Reads layout on every access, so it must not be used before onCreateView assigns layout.
     */
    val webView: FlutterWebView get() = layout.flutterWebView

    private fun loadRankPage() {
        webView.loadUrl(ApiConfig.baseUrl + "/novelRank")
    }
    var loadErrorCallback: (() -> Unit)? = null

    /**
     * Checks history before calling goBack, so the result says whether going back was possible;
     * goBack is called in either case.
     */
    fun goBackIfPossible(): Boolean {
        val canGoBack = webView.canGoBack()
        webView.goBack()
        return canGoBack
    }

    fun retryIfNeeded() {
        if (!needsReload) return
        reload()
    }

    fun reload() {
        needsReload = false
        layout.btnRefesh.visibility = View.GONE
        webView.visibility = View.VISIBLE

        // Stops any load still running before the page is requested again.
        webView.stopLoading()
        loadRankPage()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        layout = ReaderFragRankFlutterBinding.inflate(inflater, container, false)
        return layout.root
    }

    override fun onPause() {
        super.onPause()
        webView.onPause()
    }

    override fun onResume() {
        super.onResume()
        webView.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        layout.btnRefesh.setOnAntiShakeClick { reload() }

        webView.setOnLoadError {
            layout.btnRefesh.visibility = View.VISIBLE
            webView.visibility = View.INVISIBLE
            needsReload = true
            loadErrorCallback?.invoke()
        }

        loadRankPage()
    }

}
