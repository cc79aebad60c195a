/*
 * A WebView subclass that sets up browsing, runs JavaScript and reports page state through three
 * callback properties: load progress, a theme color, and the page HTML. On each page start the
 * client reports progress 0, works out a theme color and schedules FocusPoller. The theme color
 * comes from the theme-color meta tag, or else from a Palette sample of the rendered top strip.
 * FocusPoller waits for focus and a body before fetching outerHTML for onGetDomListener. Script
 * results pass through evaluateScript's eval wrapper and are decoded by handleJsResult. The client
 * also keeps non-web URLs out of the WebView, offering them as intents, and asks before proceeding
 * past SSL errors, remembering the choice per host.
 */
package com.mivozo.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.palette.graphics.Palette
import app.base.BaseApplication
import app.base.Logger
import app.base.createLogger
import app.base.MessageDialog
import app.util.downloadFile
import app.util.dpToPx
import app.util.isDebuggable
import app.util.runInMainWhen
import app.util.subscribeWithResult
import com.google.android.material.snackbar.Snackbar
import com.google.gson.GsonBuilder
import io.reactivex.android.schedulers.AndroidSchedulers
import java.net.URLDecoder
import java.util.regex.Pattern

class BrowserView : WebView {

    /**
     * isLight is true only for bright, unsaturated colors (HSV value >= 0.5 and saturation <=
     * 0.5); textColor is the color to draw on top of color.
     */
    class ThemeColor(val color: Int, val textColor: Int, val isLight: Boolean)

    val logger: Logger by lazy { "BrowserView".createLogger() }

    /**
     * Lazy cast, so a context that is not an AppCompatActivity fails with ClassCastException on
     * first access rather than at construction.
     */
    val activity: AppCompatActivity by lazy { context as AppCompatActivity }

    val fragmentManager: FragmentManager by lazy { activity.supportFragmentManager }

    /**
     * Receives the client's lastUrl and the decoded outerHTML; FocusPoller only calls it with a
     * non-null HTML string.
     */
    var onGetDomListener: ((String, String?) -> Unit)? = null
    /**
     * Can fire more than once per page, because both onPageStarted and onPageCommitVisible run the
     * theme check.
     */
    var onThemeColor: ((ThemeColor) -> Unit)? = null
    /**
     * Gets 0 from onPageStarted, intermediate values from the chrome client, and 100 from
     * onPageFinished.
     */
    var progressListener: ((Int) -> Unit)? = null

    /**
     * Updated only by this class's loadUrl override, so navigations the page starts itself do not
     * change it.
     */
    private var currentUrl = ""
    /**
     * Set by destroy(); FocusPoller reads it through isDestroyed before rescheduling itself.
     */
    private var destroyed = false

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize()
    }

    private fun initialize() {
        configureSettings()
        webViewClient = BrowserViewClient()
        webChromeClient = object : WebChromeClient() {
            override fun onReceivedIcon(view: WebView?, icon: Bitmap?) {

            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                logger.warn("onReceivedTitle:$title")
            }

            override fun onShowFileChooser(
                webView: WebView?,
                filePathCallback: ValueCallback<Array<Uri>>?,
                fileChooserParams: FileChooserParams?
            ): Boolean {
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams)
            }

            override fun onConsoleMessage(
                message: String?, lineNumber: Int, sourceID: String?
            ) {
                logger.debug("onConsoleMessage : $message($sourceID:$lineNumber)")
            }

            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                progressListener?.invoke(newProgress)
            }
        }
    }

    private fun configureSettings() {
        // This switch is static and applies to every WebView in the process, here only when the
        // app is debuggable.
        WebView.setWebContentsDebuggingEnabled(context.isDebuggable())
        settings.apply {
            allowContentAccess = true
            allowFileAccess = true
            allowFileAccessFromFileURLs = false
            allowUniversalAccessFromFileURLs = false
            builtInZoomControls = true
            databaseEnabled = true
            displayZoomControls = false
            domStorageEnabled = true
            mediaPlaybackRequiresUserGesture = false
            // These are view methods rather than WebSettings members, hence the qualified
            // receiver; they write to the same settings object, so the desktop user agent is the
            // default.
            this@BrowserView.setNoImageMode(false)
            this@BrowserView.setUsePcMode(true)
            javaScriptCanOpenWindowsAutomatically = true
            pluginState = WebSettings.PluginState.ON
            javaScriptEnabled = true
            mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
            // offscreenPreRaster exists only from API 23 (M).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                offscreenPreRaster = true
            }
            loadWithOverviewMode = true
            useWideViewPort = true
            setSupportZoom(true)
            setGeolocationEnabled(true)
            setEnableSmoothTransition(true)
            saveFormData = true
            savePassword = true
        }
        this.setVerticalScrollbarOverlay(true)
        this.setHorizontalScrollbarOverlay(true)
        // Casts context to Activity on every download and ignores the result of the download
        // stream.
        this.setDownloadListener { url, userAgent, contentDisposition, mimeType, contentLength ->

            val activity = context as Activity
            activity.downloadFile(url, contentDisposition, mimeType).subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribeWithResult({

                })
        }
    }

    /**
     * The script is JSON-encoded so quotes and newlines survive as a string literal for eval, and
     * the result is URI-encoded. A call with document.title builds try{var ret =
     * eval("document.title"); encodeURIComponent(ret)}catch(e){console.log(e);}. A thrown error
     * yields no value, so the callback gets null.
     */
    fun evaluateScript(script: String, callback: ((String?) -> Unit)?) {
        evaluateJavascript(
            "try{" + "var ret = eval(" + GsonBuilder()
                .disableHtmlEscaping().create().toJson(script) + "); " + "encodeURIComponent(ret)" + "}catch(e){console.log(e);}",
            { result -> handleJsResult(callback, this, result) }
        )
    }

    /**
     * Pending FocusPoller posts are cleared here; handler can be null when the view is detached.
     */
    override fun destroy() {
        this.destroyed = true
        this.handler?.removeCallbacksAndMessages(null)
        this.handler?.removeCallbacksAndMessages(null)
        super.destroy()
    }

    override fun loadUrl(url: String) {
        currentUrl = url
        super.loadUrl(url)
    }

    fun setNoImageMode(noImage: Boolean) {

        // Both flags change together, so turning no-image mode off also lets network images load
        // again.
        settings.loadsImagesAutomatically = !noImage
        settings.blockNetworkImage = noImage
    }

    fun setUsePcMode(mode: Boolean) {
        // true selects a fixed desktop user agent; false builds a mobile one from the device's
        // Android release and model.
        this.settings.userAgentString = if (mode) {
            "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.80 Safari/537.36"
        } else {
            "Mozilla/5.0 (Linux; Android ${Build.VERSION.RELEASE}; ${Build.MODEL}) " + "AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.89 Mobile Safari/537.36"
        }
    }

    inner class BrowserViewClient : WebViewClient() {

        private val urlPattern = Pattern.compile(
            "(?i)((?:http|https|ftp|file)://|(?:inline|data|about|javascript):|(?:.*:.*@))(.*)"
        )

        /**
         * Written once the theme lookup returns; the theme sampling check compares it with
         * view.url, and FocusPoller passes it to onGetDomListener.
         */
        var lastUrl = ""

        // Waits until the page has focus and a body, then hands the page HTML to onGetDomListener.
        inner class FocusPoller(
            private val view: BrowserView, private val client: BrowserViewClient
        ) : Runnable {

            /**
             * Without focus it retries every 200 ms, and with focus but no body every 50 ms.
             * Removing before posting keeps at most one copy queued. Once HTML has been fetched it
             * stops rescheduling; a null outerHTML result ends it without a retry.
             */
            override fun run() {
                if (view.hasFocus()) {
                    view.evaluateScript("document.body") { body ->
                        if (body == null || "null" == body || "undefined" == body) {
                            if (!isDestroyed(view)) {
                                val h = view.handler
                                h?.removeCallbacks(this)
                                view.getHandler()?.postDelayed(this, 50)
                            }
                        } else {
                            view.evaluateScript("document.documentElement.outerHTML;") { ret ->
                                if (ret == null || "null" == ret || "undefined" == ret) {
                                    return@evaluateScript
                                }
                                view.onGetDomListener?.invoke(client.lastUrl, ret)
                            }
                        }

                    }
                } else {
                    if (!isDestroyed(view)) {
                        val h = view.handler
                        h?.removeCallbacks(this)
                        view.getHandler()?.postDelayed(this, 200)
                    }
                }
            }
        }

        /**
         * One poller per client, so the removeCallbacks calls and the post in onPageStarted all
         * act on the same Runnable.
         */
        private val focusPoller = FocusPoller(
            this@BrowserView, this
        )

        // Uses the page's theme-color meta tag, or samples the top strip of the rendered page.
        private fun checkThemeColor(url: String) {
            val view = this@BrowserView
            // On a page with no such meta tag, getAttribute on the null element throws inside the
            // try wrapper, so the callback gets null and the sampling path runs.
            view.evaluateScript("document.querySelector('meta[name=\"theme-color\"]').getAttribute('content')") { themeColor ->
                // Set for pages with a theme color too: the DOM listener is handed this URL.
                this.lastUrl = url
                // Only values starting with '#' are parsed; names such as red or rgb() values fall
                // through to sampling.
                if (themeColor.isNullOrEmpty() || !themeColor.startsWith("#")) {
                    runInMainWhen(
                        10,
                        check = {
                            this.lastUrl != view.url
                        },
                        intervalMillis = 200,
                        callable = { _ ->
                            val bitmap = Bitmap.createBitmap(
                                view.width,
                                view.context.dpToPx(2),
                                Bitmap.Config.RGB_565
                            )
                            view.draw(Canvas(bitmap))
                            val p = Palette.from(bitmap)
                            p.generate { palette ->
                                applyThemeFromPalette(view, palette)
                            }
                        })
                } else {
                    view.logger.info("theme-color = $themeColor")
                    val color = Color.parseColor(themeColor.trim())
                    val hsv = floatArrayOf(0f, 0f, 0f)
                    Color.colorToHSV(color, hsv)

                    // Example: #2196F3 has saturation about 0.86, so it gets white text with
                    // isLight false. #FAFAFA has value 0.98 and saturation 0, so it gets black
                    // text with isLight true.
                    val result = if (hsv[2] < 0.5 || hsv[1] > 0.5) {
                        ThemeColor(color, Color.WHITE, false)
                    } else {
                        ThemeColor(color, Color.BLACK, true)
                    }
                    view.onThemeColor?.invoke(result)
                }
            }
        }

        /**
         * Repeats the theme check once the new page first draws, when its meta tag and pixels are
         * more likely to be present.
         */
        override fun onPageCommitVisible(view: WebView, url: String) {
            checkThemeColor(url)
        }

        override fun onPageFinished(view: WebView, url: String) {
            this@BrowserView.progressListener?.invoke(100)
        }

        override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
            this@BrowserView.progressListener?.invoke(0)
            checkThemeColor(url)
            // If the view has no handler yet, no poller is posted for this page.
            this@BrowserView.handler.let {
                it?.postDelayed(this.focusPoller, 100)
            }
        }

        override fun onReceivedError(
            view: WebView?, errorCode: Int, description: String?, failingUrl: String?
        ) {
            logger.info("onReceivedError: $errorCode:$description -> $failingUrl")
        }

        override fun onReceivedHttpError(
            view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?
        ) {
            logger.info("onReceivedHttpError: ${errorResponse?.statusCode}:$${errorResponse?.mimeType} -> ${request?.url}")
        }

        @SuppressLint("WebViewClientOnReceivedSslError")
        override fun onReceivedSslError(
            view: WebView, handler: SslErrorHandler?, error: SslError?
        ) {
            System.err.println(error.toString())
            // A remembered choice holds for the site it was made on only.
            val rememberKey = "browserview_auto_proceed_sslerror_" + Uri.parse(error?.url ?: "").host
            // Only a stored true skips the dialog. Stop with the box ticked stores false, the same
            // as the default, so the dialog appears again next time.
            if (BaseApplication.prefs.getBoolean(
                    rememberKey,
                    false
                )
            ) {
                handler?.proceed()
                return
            }

            // Prefers the app's current activity as the dialog's context and falls back to the
            // view's own context.
            val context =
                BaseApplication.currentActivity ?: this@BrowserView.context
            val alert = MessageDialog(
                context,
                "Warnning!",
                "这个网站证书存在问题, 您可以选择继续或停止访问, 是否继续?"
            )

            alert.setCheckBox("记住我的选择", false)
            alert.setCancelable2(false)

            alert.withOkButton("我已了解并继续") {
                if (alert.checked) {
                    BaseApplication.prefs.edit()
                        .putBoolean(rememberKey, true).apply()
                }
                handler?.proceed()
            }

            alert.withCancelButton("停止") {
                if (alert.checked) {
                    BaseApplication.prefs.edit()
                        .putBoolean(rememberKey, false).apply()
                }
                handler?.cancel()
            }
            alert.show()
        }

        /**
         * Returning false lets the WebView load URLs that match urlPattern. Every other URL is
         * consumed and never loaded; at most it is offered as an intent.
         */
        override fun shouldOverrideUrlLoading(
            view: WebView, request: WebResourceRequest
        ): Boolean {

            val url = request.url.toString()

            if (matchesUrlPattern(url).not()) {

                try {

                    // Clearing component and selector means the target is resolved from the
                    // intent's action, data and categories, including BROWSABLE, rather than from
                    // a class named in the URL.
                    val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                        .apply {
                            addCategory(Intent.CATEGORY_BROWSABLE)
                            component = null
                            selector = null
                        }

                    // If nothing resolves, no snackbar is shown, but the URL is still consumed.
                    val info = this@BrowserView.context.packageManager.resolveActivity(intent, 0)
                    if (null !== info) {

                        val snackbar = Snackbar.make(
                            this@BrowserView,
                            "Website wants open《" + info.activityInfo.applicationInfo.loadLabel(
                                this@BrowserView.activity.packageManager
                            ) + "》",
                            Snackbar.LENGTH_LONG
                        )
                        snackbar.setTextColor(Color.WHITE)
                        snackbar.setBackgroundTint(Color.parseColor("#FF607D8B"))
                        snackbar.setAction(
                            "Open?"
                        ) { v -> openIntent(this@BrowserView, intent, v) }
                        snackbar.show()


                    }
                } catch (t: Throwable) {
                    logger.error(t)
                }
                return true
            }
            return false
        }

        /**
         * Lowercases the input and requires the whole string to match, not just a prefix.
         */
        private fun matchesUrlPattern(url: String): Boolean {
            return urlPattern.matcher(url.lowercase()).matches()
        }
    }

    companion object {

        private fun openIntent(view: BrowserView, intent: Intent, v: View) {
            try {
                // A launch failure is only printed, so tapping Open can silently do nothing.
                view.context.startActivity(intent)
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }

        /**
         * Lives in the companion so the inner classes can read the private flag through a view
         * reference.
         */
        private fun isDestroyed(view: BrowserView): Boolean {
            return view.destroyed
        }

        private fun applyThemeFromPalette(view: BrowserView, palette: Palette?) {

            // Null when the palette is null or has no dominant swatch; in that case white with
            // black text is reported.
            val color = palette?.dominantSwatch?.rgb

            if (color != null) {
                val hsv = floatArrayOf(
                    0f, 0f, 0f
                )
                Color.colorToHSV(color, hsv)
                view.onThemeColor?.invoke(
                    ThemeColor(
                        color,
                        palette!!.dominantSwatch!!.titleTextColor,
                        (hsv[2] >= 0.5 && hsv[1] <= 0.5)
                    )
                )
            } else {
                view.onThemeColor?.invoke(ThemeColor(Color.WHITE, Color.BLACK, true))
            }
        }

        // Script results arrive URI-encoded and JSON-quoted; decode and unquote them.
        private fun handleJsResult(
            function: ((String?) -> Unit)?, view: BrowserView, result: String?
        ) {
            // Example: evaluateJavascript returns "\"My%20Page\"", which decodes to "\"My Page\""
            // and is then unquoted to My Page. The result was URI-encoded, so the JSON string
            // holds no escapes, and stripping the quotes is enough.
            var ret: String? = URLDecoder.decode(result)

            // An undefined value comes back as the quoted text "undefined", and a failed or
            // valueless eval comes back as null. Both give the callback null. A JS null arrives as
            // the text null after unquoting, which FocusPoller checks for itself.
            if (ret == null || "null" == ret || "undefined" == ret || "\"undefined\"" == ret) {

                if (null !== function) {
                    try {
                        // Callback exceptions are logged and not passed on to the WebView's result
                        // thread.
                        function.invoke(null)
                    } catch (e: Throwable) {
                        view.logger.error(e)
                    }
                }
                return
            }
            if (ret.startsWith("\"") && ret.endsWith("\"")) {
                ret = ret.substring(1, ret.length - 1)
            }

            if (null !== function) {
                try {
                    function.invoke(ret)
                } catch (e: Throwable) {
                    view.logger.error(e)
                }
            }
        }
    }
}
