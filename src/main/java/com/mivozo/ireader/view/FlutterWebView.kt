/*
 * A WebView for the reader that sets up its settings and clients once at construction and exposes
 * itself to page scripts as a JavaScript bridge. Host code registers callbacks for theme colour,
 * loading and script events, and the helper classes read them back through the getters. Page
 * scripts call the bridge methods, which do nothing unless the page shown shares an origin with
 * the app's server; past that check they hand work to the main thread or start a background task.
 * Downloads are offered through a snackbar that opens the link in an outside app, and
 * evaluateScript returns page results as decoded strings.
 */
package com.mivozo.ireader.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import app.base.Logger
import app.util.isDebuggable
import app.util.runInMain
import app.util.doAsync
import app.util.formatFileSize
import com.google.android.material.snackbar.Snackbar
import com.google.gson.GsonBuilder
import com.mivozo.ireader.ReaderCoverActivity
import com.mivozo.ireader.ReaderSearchActivity2
import com.mineno.net.sync.ApiConfig
import java.net.URLDecoder
import org.json.JSONObject

class FlutterWebView : WebView {
    private val logger = lazy { Logger("FlutterWebView", null) }
    /**
     * Resolved on first use, and that cast throws a ClassCastException unless the view's context
     * is an AppCompatActivity.
     */
    private val activity = lazy { context as AppCompatActivity }
    private var onThemeColor: ((ThemeColor) -> Unit)? = null
    private var onLoadStart: (() -> Unit)? = null
    private var onLoadFinish: (() -> Unit)? = null
    private var onLoadError: (() -> Unit)? = null
    private var onJsCallEvent: ((event: String, data: String?) -> Unit)? = null
    private var destroyed = false

    /** The page shown; set by loadUrl and by each page the view goes on to. */
    @Volatile
    internal var currentUrl = ""

    /**
     * The only constructor, so settings are applied before the clients are attached and before any
     * page can load.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        setup()
    }

    private fun setup() {
        setupConfig()
        setupClients()
    }

    private fun setupClients() {
        webViewClient = FlutterWebViewClient(this)
        webChromeClient = object : WebChromeClient() {
            override fun onConsoleMessage(message: String?, lineNumber: Int, sourceID: String?) {
                // Page console output goes to the logger at debug level, tagged with its source
                // and line.
                getLogger().debug("onConsoleMessage : $message($sourceID:$lineNumber)")
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                getLogger().warn("onReceivedTitle:$title")
            }

            override fun onReceivedIcon(view: WebView?, icon: Bitmap?) {
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
            }
        }
    }

    private fun setupConfig() {
        // Remote debugging of page contents is on only when the app itself is debuggable.
        WebView.setWebContentsDebuggingEnabled(
            context.isDebuggable()
        )

        val sdk = Build.VERSION.SDK_INT

        // forceDark exists only from API 29, so older devices keep their default rendering.
        if (sdk >= Build.VERSION_CODES.Q) {
            settings.forceDark = WebSettings.FORCE_DARK_AUTO
        }

        settings.allowContentAccess = true
        settings.allowFileAccess = true
        // Pages may read files, but scripts in file URLs cannot reach other file URLs or other
        // origins.
        settings.allowFileAccessFromFileURLs = false
        settings.allowUniversalAccessFromFileURLs = false
        settings.builtInZoomControls = true
        settings.databaseEnabled = true
        settings.displayZoomControls = false
        settings.domStorageEnabled = true
        settings.mediaPlaybackRequiresUserGesture = false
        // Images start out loading normally; setNoImageMode can switch them off later.
        setNoImageMode(false)
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.javaScriptEnabled = true
        // Compatibility mode lets an https page still load some http subresources.
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

        // offscreenPreRaster needs API 23.
        if (sdk >= Build.VERSION_CODES.M) {
            settings.offscreenPreRaster = true
        }

        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true

        settings.setSupportZoom(true)
        settings.setGeolocationEnabled(true)
        settings.setEnableSmoothTransition(true)
        settings.setSaveFormData(true)
        settings.setSavePassword(true)

        setHorizontalScrollbarOverlay(false)
        setVerticalScrollbarOverlay(false)
        // Every @JavascriptInterface method below becomes callable from page script under the name
        // native, for example native.openSearchPage(word).
        addJavascriptInterface(this, "native")
        // Nothing is downloaded here; the user is offered the link through a snackbar instead.
        setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            showDownloadSnackbar(
                url,
                userAgent,
                contentDisposition,
                mimetype,
                contentLength
            )
        }
    }

    private fun showDownloadSnackbar(
        url: String,
        userAgent: String,
        contentDisposition: String,
        mimetype: String,
        contentLength: Long
    ) {
        // The text shows the mime type and formatted size, and the action hands the URL to
        // openInBrowser.
        val snackbar = Snackbar.make(
            this,
            "Download($mimetype/${formatFileSize(contentLength)})?",
            Snackbar.LENGTH_LONG
        )
        snackbar.setTextColor(Color.WHITE)
        snackbar.setBackgroundTint(Color.parseColor("#FF607D8B"))
        snackbar.setAction("Open?") { openInBrowser(url, this, it) }
        snackbar.show()
    }

    fun setUsePcMode(yes: Boolean) {
        // Swaps between a desktop and a mobile user agent, the mobile one carrying the device's
        // release and model; only later requests send the new value.
        val userAgent = if (yes)
            "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.80 Safari/537.36"
        else
            "Mozilla/5.0 (Linux; Android ${Build.VERSION.RELEASE}; ${Build.MODEL}) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.89 Mobile Safari/537.36"

        settings.userAgentString = userAgent
    }

    override fun loadUrl(url: String) {
        // Recorded before loading, so the bridge's origin check sees the new page from the first
        // script call.
        currentUrl = url
        super.loadUrl(url)
    }

    /**
     * Both settings move together: true stops all image loading, false restores it.
     */
    fun setNoImageMode(yes: Boolean) {
        settings.loadsImagesAutomatically = !yes
        settings.blockNetworkImage = yes
    }

    fun setOnThemeColor(function: ((ThemeColor) -> Unit)?) {
        onThemeColor = function
    }

    fun getOnThemeColor(): ((ThemeColor) -> Unit)? {
        return onThemeColor
    }

    fun setOnLoadStart(f: (() -> Unit)?) {
        onLoadStart = f
    }

    fun getOnLoadStart(): (() -> Unit)? {
        return onLoadStart
    }

    fun setOnLoadFinish(f: (() -> Unit)?) {
        onLoadFinish = f
    }

    fun getOnLoadFinish(): (() -> Unit)? {
        return onLoadFinish
    }

    fun setOnLoadError(f: (() -> Unit)?) {
        onLoadError = f
    }

    fun getOnLoadError(): (() -> Unit)? {
        return onLoadError
    }

    fun setOnJsCallEvent(f: ((event: String, data: String?) -> Unit)?) {
        onJsCallEvent = f
    }

    fun getOnJsCallEvent(): ((event: String, data: String?) -> Unit)? {
        return onJsCallEvent
    }

    fun getActivity(): AppCompatActivity {
        return activity.value
    }

    fun getLogger(): Logger {
        return logger.value
    }

    private fun origin(url: String) = Uri.parse(url).run { "$scheme://$authority" }

    /** The bridge answers only the app's own server's pages, not a page that a link leads on to. */
    private fun fromOwnServer() = origin(currentUrl) == origin(ApiConfig.baseUrl)

    override fun destroy() {
        // Pending messages on the view's handler are cleared before the WebView tears down.
        destroyed = true
        handler?.removeCallbacksAndMessages(null)
        this.handler?.removeCallbacksAndMessages(null)
        super.destroy()
    }

    /**
     * Bridge methods run on a WebView background thread, which is why currentUrl is volatile; each
     * one reads the origin at call time and returns early when it does not match.
     */
    @JavascriptInterface
    @Keep
    fun onJsCallEvent(event: String, data: String?) {
        if (!fromOwnServer()) return
        // The host callback is passed to runInMain rather than run on the bridge thread.
        runInMain { onJsCallEvent?.invoke(event, data) }
    }

    @JavascriptInterface
    @Keep
    fun openBrowser(url: String) {
        if (!fromOwnServer()) return
        runInMain(OpenBrowserTask(url, this))
    }

    @JavascriptInterface
    @Keep
    fun onHttpGet(key: String, url: String) {
        if (!fromOwnServer()) return
        // The key goes to the task together with the view, and doAsync does the request off the
        // bridge thread.
        doAsync(HttpGetTask(url, this, key))
    }

    @JavascriptInterface
    @Keep
    fun onMeGet(key: String, url: String) {
        if (!fromOwnServer()) return
        // Same path as onHttpGet, but through MeGetTask.
        doAsync(MeGetTask(url, this, key))
    }

    @JavascriptInterface
    @Keep
    fun onHttpPost(key: String, url: String, body: String) {
        if (!fromOwnServer()) return
        // The body is passed on unchanged with the key.
        doAsync(HttpPostTask(url, body, this, key))
    }

    @JavascriptInterface
    @Keep
    fun goCover(json: String) {
        if (!fromOwnServer()) return
        runInMain {
            try {
                val obj = JSONObject(json)
                val i = Intent(context, ReaderCoverActivity::class.java)
                i.putExtra("name", obj.optString("name"))
                i.putExtra("author", obj.optString("author"))
                i.putExtra("img", obj.optString("img"))
                i.putExtra("desc", obj.optString("desc"))
                context.startActivity(i)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }


    @JavascriptInterface
    @Keep
    fun openSearchPage(word: String) {
        if (!fromOwnServer()) return
        runInMain {
            try {
                val i = Intent(context, ReaderSearchActivity2::class.java)
                i.putExtra("search", word)
                context.startActivity(i)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }

    }

    /**
     * The script is turned into a JSON string literal so quotes and newlines survive eval; the
     * page returns encodeURIComponent of the result, and an error is logged to the page console
     * and yields no value. WebView hands the result back as a quoted JSON string: for 1+1 the
     * callback gets "2" with quotes, which decodes unchanged and is stripped to 2.
     */
    fun evaluateScript(script: String, function: ((result: String?) -> Unit)?) {
        // The script result is URI-encoded in the page and decoded here
        evaluateJavascript(
            "try{var ret = eval(${
                GsonBuilder().disableHtmlEscaping().create().toJson(script)
            }); encodeURIComponent(ret)}catch(e){console.log(e);}"
        ) {
            var s = URLDecoder.decode(it)

            // encodeURIComponent(undefined) arrives as a quoted undefined, and a failed script
            // arrives as null; both reach the callback as null.
            if (s == null || s == "null" || s == "undefined" || s == "\"undefined\"") {
                try {
                    function?.invoke(null)
                } catch (e: Throwable) {
                    getLogger().error(e)
                }
            } else {

                // Only one pair of outer quotes is removed.
                if (s.startsWith("\"") && s.endsWith("\"")) {
                    s = s.substring(1, s.length - 1)
                }

                // Errors thrown by the callback are logged and not passed back to WebView.
                try {
                    function?.invoke(s)
                } catch (e: Throwable) {
                    getLogger().error(e)
                }
            }
        }
    }

    /**
     * Holds a background colour, a text colour to draw over it, and a flag that the samplers set
     * true for bright, muted colours.
     */
    class ThemeColor(
        private val color: Int,
        private val titleTextColor: Int,
        private val dark: Boolean
    )

    companion object {
        /**
         * Starts any app that handles a browsable VIEW intent for the URL; any failure, such as a
         * context that is not an Activity, is caught and printed.
         */
        private fun openInBrowser(url: String?, view: FlutterWebView, view1: View) {
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(url)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                (view.context as Activity).startActivity(intent)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }
}
