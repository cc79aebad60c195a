/*
 * Drives an off-screen WebView that loads a page by GET or POST, optionally runs a pre-script
 * against it, then evaluates a final script and reports the result once to the caller. queueGet or
 * queuePost creates a LoadTask and stores it in the shared task field, then sizes the view and
 * starts loading. onPageFinished, onReceivedError, the JavaScript bridge and the task's own timers
 * each drive the task toward completion. The task becomes finished on the first path that reaches
 * it, and later signals are ignored. Script results come back percent-encoded from the page and
 * are decoded and unquoted in runScript.
 */
package app.webview

import android.content.Context
import android.graphics.Bitmap
import android.net.http.SslError
import android.os.Build
import android.view.View
import android.webkit.ConsoleMessage
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import app.base.createLogger
import app.util.isDebuggableCached
import app.util.runInMain
import app.util.runInMainDelayed
import app.base.Logger
import app.util.localize
import com.google.gson.GsonBuilder
import java.net.URL
import java.net.URLDecoder
import java.util.Locale
import java.util.concurrent.Future
import java.util.regex.Pattern

class WebDriver(context: Context): WebView(context) {

    val logger: Logger by lazy { "WebDriView".createLogger() }

    private var currentUrl: String? = null

    /**
     * The constructor parameter named url receives the preScript passed by queueGet or queuePost,
     * not the page address. A null value skips the pre-script step entirely.
     */
    inner class LoadTask(
        private val url: String?,
        val js: String,
        val callback: (Boolean, String) -> Unit) {
        private var finished = false
        private var timedOut = false
        private var retryCount = 0
        lateinit var timeOutHandle: Future<*>
        private var reloadFuture: Future<*>? = null

        private val startTime = System.currentTimeMillis()

        /**
         * Stores the handle in timeOutHandle, overwriting any earlier one. Callers must cancel the
         * previous handle first, or it still fires.
         */
        fun setTimeOut(time: Long, tClick: () -> Unit) {
            logger.debug("setTimeOut: $time")
            timeOutHandle = runInMainDelayed(time) {
                logger.warn("timeout: ${this@WebDriver.url}")
                tClick()
            }
        }

        /**
         * Setting timedOut before calling tryLoad makes every later non-timeout tryLoad call, such
         * as a late onPageFinished, return true without acting.
         */
        fun markTimedOut() {
            timedOut = true
            tryLoad(true, true)
        }

        /**
         * Returns true when the task is done, which tells onPageFinished to clear task. It returns
         * false while a pre-script run is still pending. Each successful call with a pre-script
         * consumes one of three attempts. For example, the first and second calls run the
         * pre-script and return false, and the fourth call evaluates js and finishes.
         */
        fun tryLoad(success: Boolean, isTimeOut: Boolean = false): Boolean {
            if (finished) {
                return true
            }
            if (!isTimeOut && timedOut) {
                return true
            }
            var finishTask = true
            if (!success) {
                logger.debug("invoke load error")
                callback(false, "site load error")
            } else {
                if (url != null && retryCount < 3) {
                    // This toast fires only on attempts that start more than 5 seconds after the
                    // task was created.
                    if (System.currentTimeMillis() - startTime > 5000) {
                        reloadFuture = runInMainDelayed(500) {
                            Toast.makeText(
                                context,
                                context.localize("有努力加载哦~"),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                    retryCount++
                    if (retryCount > 1) {
                        reloadFuture?.cancel(false)
                        reloadFuture = runInMainDelayed(2000) {
                            Toast.makeText(
                                context,
                                context.localize("内容即将呈现~"),
                                Toast.LENGTH_LONG
                            ).show()
                        }
                    }
                    logger.debug("invoke preJs & reset timeout $retryCount")
                    // Cancelling and re-arming the timer replaces the initial 15-second timeout
                    // with one that skips the timed-out path. When it fires, it calls
                    // finishPending on whatever task is current and then clears task.
                    timeOutHandle.cancel(false)
                    setTimeOut(15000) {
                        task?.finishPending()
                        task = null
                    }
                    evaluatePreScript(url)
                    finishTask = false
                } else {
                    logger.debug("invoke js")
                    evaluate(js) { ret: String? ->
                        callback(ret != null, ret ?: "js return null")
                    }
                }
            }
            if (finishTask) {
                timeOutHandle.cancel(false)
                finished = true
            }
            return finishTask
        }

        /**
         * Ends a task that is waiting on its pre-script by evaluating js on the main thread. If
         * the task is already finished, only the scheduled toast is cancelled, so the callback
         * still fires at most once from here.
         */
        fun finishPending() {
            if (reloadFuture != null) {
                reloadFuture?.cancel(false)
            }
            if (!finished) {
                finished = true
                timeOutHandle.cancel(false)
                runInMain {
                    evaluate(js) { ret: String? ->
                        callback(ret != null, ret ?: "js return null")
                    }
                }
            }
        }

        init {
            // The initial deadline is 15 seconds plus a further 200 milliseconds before
            // markTimedOut runs. On timeout the task still goes through tryLoad, so a task with a
            // pre-script may run it again instead of finishing.
            setTimeOut(15000) {
                runInMainDelayed(200) {
                    markTimedOut()
                }
            }
        }
    }


    /**
     * Exposed to page scripts as window.native. evaluatePreScript calls loadFinished from its
     * catch block.
     */
    private inner class NativeJavaScriptInterface {
        @JavascriptInterface
        fun loadFinished() {
            logger.debug("preScript end")
            val current = task
            runInMain {
                if (task === current) {
                    current?.finishPending()
                    task = null
                }
            }
        }
    }

    /**
     * Holds the single in-flight task. Queuing a new request replaces it without finishing the old
     * one.
     */
    private var task: LoadTask? = null

    init {
        initClients()
    }

    /**
     * Clearing task first means pending timers and bridge calls find null and do nothing. Errors
     * during teardown are printed rather than thrown.
     */
    override fun destroy() {
        task = null
        logger.debug("destory url: $currentUrl")
        try {
            stopLoading()
            removeAllViews()
            super.destroy()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * The caller's callback is wrapped so that it always runs on the main thread. Any exception it
     * throws is logged instead of propagating into WebView callbacks.
     */
    fun queueGet(url: String, preScript: String?, js: String, callback: (Boolean, String) -> Unit) {
        currentUrl = url
        logger.info("do queueGet : $url")
        task = LoadTask(preScript, js) {
            success, result ->
                logger.debug("queueGet done $success -> $result")
                runInMain {
                    try {
                        callback(success, result)
                    } catch (e: Throwable) {
                        logger.error(e)
                    }
                }
        }
        // applyViewport runs before loadUrl because it stops any current load and picks the user
        // agent for this request.
        applyViewport(url)
        try {
            loadUrl(url)
        } catch (e: Throwable) {
            logger.error(e)
        }
    }

    /**
     * Same flow as queueGet, but sends data as the POST body using the platform default charset of
     * toByteArray.
     */
    fun queuePost(url: String, data: String, preScript: String?, js: String, callback: (Boolean, String) -> Unit) {
        currentUrl = url
        logger.info("do queuePost : $url")
        task = LoadTask(preScript, js) {
            success, result ->
                logger.debug("queuePost done $success -> $result")
                runInMain {
                    try {
                        callback(success, result)
                    } catch (e: Throwable) {
                        logger.error(e)
                    }
                }
        }
        applyViewport(url)
        try {
            postUrl(url, data.toByteArray())
        } catch (e: Throwable) {
            logger.error(e)
        }
    }

    /**
     * URL(url) throws for a malformed address before any load starts, outside the try block. Hosts
     * starting with m. or wap. get a 1080 by 1920 portrait layout with the mobile agent. All other
     * hosts get 1920 by 1080 with the desktop agent. The explicit measure and layout give the
     * unattached view a real size.
     */
    private fun applyViewport(url: String) {
        stopLoading()
        val targetHost = URL(url).host
        if (targetHost.startsWith("m.") || targetHost.startsWith("wap.")) {
            setMobileLayout()
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1080, 1920)
        } else {
            setDesktopLayout()
            measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1920, 1080)
        }
    }


    fun setMobileLayout() {
        settings.useWideViewPort = true
        settings.userAgentString = "Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL +
                ") AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.89 Mobile Safari/537.36"
    }

    fun setDesktopLayout() {
        settings.useWideViewPort = false
        settings.userAgentString = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.80 Safari/537.36"
    }

    /**
     * Images are neither loaded nor fetched from the network, which leaves only page text and
     * scripts to load. The bridge is registered under the name native, which the pre-script
     * wrapper relies on.
     */
    private fun initSettings() {
        if (context.isDebuggableCached()) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        settings.userAgentString = ("Mozilla/5.0 (Linux; Android " + Build.VERSION.RELEASE + "; " + Build.MODEL +
                ") AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.89 Mobile Safari/537.36")
        settings.builtInZoomControls = false
        settings.databaseEnabled = true
        settings.displayZoomControls = false
        settings.domStorageEnabled = true
        settings.mediaPlaybackRequiresUserGesture = true
        settings.loadsImagesAutomatically = false
        settings.blockNetworkImage = true
        settings.javaScriptCanOpenWindowsAutomatically = false
        settings.javaScriptEnabled = true
        settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            settings.offscreenPreRaster = true
        }
        settings.useWideViewPort = true
        settings.setSupportZoom(false)
        settings.setGeolocationEnabled(false)

        val nativeInterface = NativeJavaScriptInterface()
        addJavascriptInterface(nativeInterface, "native")
    }

    private fun initClients() {
        initSettings()
        webViewClient = object: WebViewClient() {

            // Case-insensitive match on web, file and inline schemes, or on any URL containing a
            // colon before an at sign.
            private val pattern = Pattern.compile("(?i)((?:http|https|ftp|file)://|(?:inline|data|about|javascript):|(?:.*:.*@))(.*)")

            private fun matchesKnownScheme(url: String): Boolean {
                val lowerCaseUrl = url.lowercase(Locale.getDefault())
                return pattern.matcher(lowerCaseUrl).matches()
            }

            // Returning true cancels navigation. So a redirect to a URL that matches none of the
            // pattern's alternatives is not followed.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return !matchesKnownScheme(url)
            }

            // Cancelling the handler aborts the load on any certificate error.
            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler?, error: SslError?) {
                handler?.cancel()
            }

            override fun onPageCommitVisible(view: WebView, url: String) {
                logger.info("onPageCommitVisible: $url")
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                if (url.startsWith("about:")) {
                    return
                }
                logger.info("onPageStarted: $url")
            }

            // Fails the task immediately with "site load error" and drops it. A later
            // onPageFinished for the same load then finds no task.
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                logger.warn("onReceivedError: $errorCode:$description -> $failingUrl")
                task?.tryLoad(false)
                task = null
            }

            override fun onPageFinished(view: WebView, url: String) {
                logger.info("onPageFinished: $url")
                if (url.startsWith("about:")) {
                    return
                }
                // The 200 millisecond delay lets page scripts settle before the pre-script or
                // final script runs. The task is cleared only when tryLoad reports that it is
                // finished.
                runInMainDelayed(200) {
                    if (task?.tryLoad(true) == true) {
                        task = null
                    }
                }
            }
        }
        webChromeClient = object: WebChromeClient() {
            override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
                logger.verbose("onConsoleMessage: ${consoleMessage?.message()}:${consoleMessage?.sourceId()}(${consoleMessage?.lineNumber()})")
                return true
            }
        }
    }

    /**
     * The script is passed as a JSON string literal into eval, so quotes and newlines in js
     * survive. The result is wrapped in encodeURIComponent. A thrown error yields no value, which
     * reaches f as null.
     */
    fun evaluate(js: String, f: ((String?) -> Unit)?) {
        runScript("""try{var ret = eval(${GsonBuilder().disableHtmlEscaping().create().toJson(js)}); encodeURIComponent(ret)}catch(e){console.log(e);}""", f)
    }

    /**
     * Unlike evaluate, an error here calls the bridge's loadFinished. That lets the waiting task
     * run its final script instead of waiting for the 15-second timer.
     */
    fun evaluatePreScript(js: String, f: ((String?) -> Unit)? = null) {
        runScript("""try{var ret = eval(${GsonBuilder().disableHtmlEscaping().create().toJson(js)}); encodeURIComponent(ret)}catch(err){console.log("preScript error: " + err); window.native.loadFinished();}""", f)
    }

    /**
     * evaluateJavascript returns the value as JSON. For example, the text a b arrives as the
     * quoted string a%20b, is decoded to a b inside quotes, and the quotes are then stripped. The
     * result undefined arrives as a quoted "undefined" string because encodeURIComponent
     * stringifies it, and, like null, it is passed to f as null.
     */
    fun runScript(script: String, f: ((String?) -> Unit)?) {
        evaluateJavascript(script) { result: String? ->
            var ret: String? = URLDecoder.decode(result)
            if (ret != null && ret != "null" && ret != "undefined" && ret != "\"undefined\"") {
                if (ret.startsWith("\"") && ret.endsWith("\"")) {
                    ret = ret.substring(1, ret.length - 1)
                }
                if (f != null) {
                    try {
                        f(ret)
                    } catch (e: Throwable) {
                        logger.error(e)
                    }
                }
            } else if (f != null) {
                try {
                    f(null)
                } catch (e: Throwable) {
                    logger.error(e)
                }
            }
        }
    }

}
