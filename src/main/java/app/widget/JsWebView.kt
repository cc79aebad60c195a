/*
 * Loads web pages one at a time and runs scripts in them, passing each script's decoded result to
 * a caller's callback. queueGet and queuePost wrap a load in a TaskHandle, add it to taskQueue and
 * wake a background worker thread. That thread takes the single semaphore permit before it runs
 * each handle, and the load itself is posted to the main thread. Each load installs a ScriptTask
 * as currentTask. Page-finished events, load errors, the JS bridge's loadFinished and timeouts
 * drive that task to evaluate the main script. Its callback then releases the permit, so the
 * worker can start the next queued load.
 */
package app.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.view.MotionEvent
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.CookieSyncManager
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import app.base.BaseApplication
import app.base.createLogger
import app.util.isDebuggableCached
import app.base.Logger
import app.base.MessageDialog
import app.util.runInMain
import app.util.runInMainDelayed
import com.google.gson.GsonBuilder
import java.net.URL
import java.net.URLDecoder
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Future
import java.util.concurrent.Semaphore
import java.util.regex.Pattern

@SuppressLint("ViewConstructor")
class JsWebView(context: Context) : WebView(context) {

	/**
	 * Exposed to pages as window.native (see configureSettings). JavaScript calls loadFinished on
	 * a non-UI thread, so it posts to the main thread, where the other code that reads or writes
	 * currentTask also runs.
	 */
	@SuppressLint("JavascriptInterface")
	private inner class JsBridge {
		@Suppress("unused")
		@JavascriptInterface
		fun loadFinished() {
			logger.warn("preScript end")
			runInMain {
				currentTask?.finishTask()
				currentTask = null
			}
		}
	}

	/**
	 * blockTouch makes onTouchEvent report the event as consumed whatever the WebView does.
	 * touchListener still sees every non-null event.
	 */
	var touchListener: ((MotionEvent) -> Unit)? = null
	var blockTouch = false

	fun clearCookies() {
		CookieSyncManager.createInstance(context)
		CookieManager.getInstance().apply {
			setAcceptCookie(true)
			removeAllCookie()
			flush()
		}
	}

	/**
	 * The script is turned into a JSON string literal and passed to eval in the page. The value is
	 * then URI-encoded so that handleJsResult can URL-decode it. If the script throws, the
	 * expression yields undefined and the callback gets null.
	 */
	fun evaluateScript(script: String, callback: ((String?) -> Unit)?) {
		val js = "try{var ret = eval(${GsonBuilder().disableHtmlEscaping().create().toJson(script)}); encodeURIComponent(ret)}catch(e){console.log(e);}"
		runScript(js, callback)
	}

	/**
	 * Same wrapper as evaluateScript, except that an error also calls window.native.loadFinished.
	 * The waiting ScriptTask then finishes at once instead of waiting for its timeout.
	 */
	fun evaluatePreScript(script: String, callback: ((String?) -> Unit)? = null) {
		val js = "try{var ret = eval(${GsonBuilder().disableHtmlEscaping().create().toJson(script)}); encodeURIComponent(ret)}catch(err){console.log(\"preScript error: \" + err); window.native.loadFinished();}"
		runScript(js, callback)
	}

	fun runScript(js: String, callback: ((String?) -> Unit)? = null) {
		evaluateJavascript(js) { result ->
			handleJsResult(callback, result)
		}
	}

	/**
	 * Only one load is tracked at a time. Assigning a new ScriptTask drops the reference to the
	 * previous one.
	 */
	private var currentTask: ScriptTask? = null

	private var started = false
	private val taskQueue = ConcurrentLinkedQueue<TaskHandle>()
	/**
	 * Holds one permit, so at most one queued task runs at a time. The worker acquires it before
	 * each task, and the task's result callback releases it.
	 */
	private val semaphore = Semaphore(1)
	/**
	 * Loops forever. When the queue is empty it waits on its own monitor, which is the same object
	 * that queueGet and queuePost notify. isEmpty is checked again inside the lock, so a notify
	 * sent between the first check and wait is not lost. Exceptions are swallowed and the loop
	 * goes on.
	 */
	private val workerThread = object : Thread() {
		override fun run() {
			super.run()
			do {
				if (taskQueue.isEmpty()) {
					logger.debug("loadThread wait")
					synchronized(this) {
						try {
							if (taskQueue.isEmpty()) (this as java.lang.Object).wait()
						} catch (e: Throwable) {
						}
					}
					continue
				}
				try {
					logger.debug("loadThread acquire")
					semaphore.acquire()
					logger.debug("loadThread do work")
					taskQueue.poll().run()
				} catch (e: Throwable) {

				}
			} while (true)
		}
	}

	/**
	 * Returns at once. The load runs later, once earlier tasks have released the permit. callback
	 * runs on the main thread after the permit is released and the handle is marked done.
	 */
	fun queueGet(
		url: String,
		preScript: String?,
		script: String,
		beforeLoad: (() -> Unit)? = null,
		callback: (state: Boolean, result: String) -> Unit
	): TaskHandle {
		logger.debug("queueGet work")
		fun doGet(finish: () -> Unit) {
			logger.debug("do queueGet work : $url")
			runInMain {
				stopLoading()
				clearView()
				try {
					beforeLoad?.invoke()
					currentTask = ScriptTask(preScript, script) { state, result ->
						logger.warn("queueGet done $state -> $result")
						runInMain {
							// Releasing only when no permit is free keeps the count at most one,
							// even though TaskHandle.run can also release it.
							if (semaphore.availablePermits() == 0) {
								logger.warn("queueGet release")
								semaphore.release()
							}
							finish()
							try {
								callback(state, result)
							} catch (e: Throwable) {
								logger.error(e)
							}
						}
					}
					// Chooses the user agent from the host before loadUrl sends the request. A
					// malformed URL throws from URL(...) here, is logged by the catch below, and
					// loadUrl is skipped.
					loadUrlChecked(url)
					loadUrl(url)
				} catch (e: Throwable) {
					logger.error(e)
				}
			}
		}
		val task = TaskHandle(::doGet)
		taskQueue.add(task)
		if (!started) {
			started = true
			workerThread.start()
		}
		synchronized(workerThread) {
			try {
				(workerThread as java.lang.Object).notify()
			} catch (e: Throwable) {
			}
		}
		return task
	}

	/**
	 * Used only by shouldOverrideUrlLoading to check a URL's scheme.
	 */
	private val logger2 by lazy {
		Redirector()
	}

	private class Redirector {
		private val urlPattern = Pattern.compile("(?i)((?:http|https|ftp|file)://|(?:inline|data|about|javascript):|(?:.*:.*@))(.*)")
		fun matchesScheme(url: String) = url.lowercase().let { lowUrl ->
			urlPattern.matcher(lowUrl).matches()
		}
	}

	/**
	 * The url property receives the preScript text from queueGet or queuePost. It is evaluated as
	 * a script, not loaded.
	 */
	private inner class ScriptTask(
		val url: String?,
		val script: String,
		val callback: (state: Boolean, result: String) -> Unit
	) {
		private var finished = false
		private var retryCount = 0
		private var resetHandle: Future<*>? = null
		private var cancelled = false

		/**
		 * The first timeout is 15 s, plus 200 ms more before markCancelled forces tryLoad to run
		 * even though the task is now cancelled.
		 */
		init {
			startTimeout(15000) {
				runInMainDelayed(200) { markCancelled() }
			}
		}

		fun markCancelled() {
			cancelled = true
			tryLoad(true, true)
		}

		lateinit var timeOutHandle: Future<*>

		val startTime = System.currentTimeMillis()
		/**
		 * Returns false only when a preScript pass has started and the task must stay current.
		 * With a preScript, the first three successful calls each run it, add one to retryCount
		 * and restart a 15 s timeout. The fourth call runs the main script. With no preScript, the
		 * first call runs the main script. A failure reports (false, "invoke load error"). Once
		 * finished, or when cancelled without immediate, it does nothing and returns true.
		 */
		fun tryLoad(success: Boolean, immediate: Boolean = false): Boolean {
			if (!finished && (immediate || !cancelled)) {
				if (!success) {
					logger.warn("invoke load error")
					callback(false, "invoke load error")
				} else {
					if (url != null && retryCount < 3) {
						// Toasts only after 5 s have passed since the task was created.
						if (System.currentTimeMillis() - startTime > 5000) {
							resetHandle = runInMainDelayed(500) {
								Toast.makeText(context, "有努力加载哦~", Toast.LENGTH_SHORT).show()
							}
						}
						retryCount++
						if (retryCount > 1) {
							resetHandle?.cancel(false)
							resetHandle = runInMainDelayed(2000) {
								Toast.makeText(context, "内容即将呈现~", Toast.LENGTH_LONG).show()
							}
						}
						logger.warn("invoke preJs & reset timeout $retryCount")
						timeOutHandle.cancel(false)
						// Fires through whatever currentTask is at that moment, ending that task
						// via finishTask.
						startTimeout(15000) {
							currentTask?.finishTask()
							currentTask = null
						}
						// The preScript is expected to call window.native.loadFinished when it is
						// done. Its wrapper also calls it on error.
						evaluatePreScript(url)
						return false
					}
					logger.warn("invoke js")
					evaluateScript(script) { result ->
						callback(result != null, result ?: "js return null")
					}
				}
				// Setting finished makes later calls from page events or timeouts do nothing.
				timeOutHandle.cancel(false)
				finished = true
				return true
			}
			return true
		}

		/**
		 * Reached from loadFinished or a reset timeout. The finished flag means the main script
		 * runs at most once per task.
		 */
		fun finishTask() {
			resetHandle?.cancel(false)
			if (!finished) {
				finished = true
				timeOutHandle.cancel(false)
				runInMain {
					evaluateScript(script) { result ->
						callback(result != null, result ?: "js return null")
					}
				}
			}
		}

		/**
		 * Overwrites timeOutHandle, so callers cancel the old handle first. The call in init gives
		 * the lateinit field its first value.
		 */
		fun startTimeout(timeout: Long, callback: () -> Unit) {
			logger.warn("setTimeOut: $timeout")
			timeOutHandle = runInMainDelayed(timeout) {
				logger.info("timeout: ${this@JsWebView.url}")
				callback()
			}
		}
	}

	private fun loadUrlChecked(url: String) {
		applyHostSettings(url)
	}

	private fun applyHostSettings(url: String) {
		stopLoading()
		val host = URL(url).host
		if (host.startsWith("m.") || host.startsWith("wap.") || host.contains(".sm.cn")) {
			applyMobileUserAgent()
		} else {
			applyDesktopUserAgent()
		}
	}

	/**
	 * run is synchronized. The first run starts the task and passes it a finish lambda that sets
	 * done. A later run only frees the permit if it is still held.
	 */
	inner class TaskHandle(private val task: (() -> Unit) -> Unit) : Runnable {
		private var running = false
		private var done = false

		@Synchronized
		override fun run() {
			if (!done) {
				running = true
				task {
					logger.warn("TaskHandle finish")
					done = true
					running = false
				}
			} else {
				if (semaphore.availablePermits() == 0) {
					logger.warn("TaskHandle release")
					semaphore.release()
				}
			}
		}
	}

	/**
	 * Same flow as queueGet, but it sends data as a UTF-8 request body through postUrl.
	 */
	fun queuePost(
		url: String,
		data: String,
		preScript: String?,
		script: String,
		beforeLoad: (() -> Unit)? = null,
		callback: (state: Boolean, result: String) -> Unit
	): TaskHandle {
		logger.debug("queuePost")
		fun doPost(finish: () -> Unit) {
			logger.debug("do queuePost : $url")
			runInMain {
				stopLoading()
				clearView()
				try {
					beforeLoad?.invoke()
					currentTask = ScriptTask(preScript, script) { state, result ->
						logger.warn("queuePost done $state -> $result")
						runInMain {
							if (semaphore.availablePermits() == 0) {
								logger.warn("queuePost release")
								semaphore.release()
							}
							finish()
							try {
								callback(state, result)
							} catch (e: Throwable) {
								logger.error(e)
							}
						}
					}
					loadUrlChecked(url)
					postUrl(url, data.toByteArray())
				} catch (e: Throwable) {
					logger.error(e)
				}
			}
		}
		val task = TaskHandle(::doPost)
		taskQueue.add(task)
		if (!started) {
			started = true
			workerThread.start()
		}
		synchronized(workerThread) {
			try {
				(workerThread as java.lang.Object).notify()
			} catch (e: Throwable) {
			}
		}
		return task
	}

	override fun onTouchEvent(event: MotionEvent?): Boolean {
		event?.let { touchListener?.invoke(event) }
		return blockTouch || super.onTouchEvent(event)
	}

	val logger: Logger by lazy {
		"JsWebView".createLogger()
	}

	/**
	 * Runs after the property initializers above, so every instance gets its settings and clients
	 * once.
	 */
	init {
		initWebView()
	}

	private fun initWebView() {
		configureSettings()
		webViewClient = object : WebViewClient() {
			// about: pages are ignored so they cannot drive the task. After 200 ms, currentTask is
			// cleared only if tryLoad says the task is done.
			override fun onPageFinished(view: WebView, url: String) {
				if (url.startsWith("about:")) {
					return
				}
				logger.warn("onPageFinished: $url")
				runInMainDelayed(200) {
					currentTask?.let {
						if (it.tryLoad(true)) {
							currentTask = null
						}
					}
				}
			}

			override fun onPageCommitVisible(view: WebView, url: String) {
				logger.warn("onPageCommitVisible: $url")
			}

			// A stored true for the host proceeds silently. Otherwise a dialog that cannot be
			// dismissed asks the user. If the checkbox is ticked, it stores true on continue and
			// false on stop.
			override fun onReceivedSslError(view: WebView, handler: SslErrorHandler?, error: SslError?) {
				System.err.println(error.toString())
				// A remembered choice holds for the site it was made on only.
				val rememberKey = "jswebview_auto_proceed_sslerror_" + Uri.parse(error?.url ?: "").host
				if (BaseApplication.prefs.getBoolean(rememberKey, false)) {
					handler?.proceed()
				} else {
					// Falls back to the view's own context when no current activity is set.
					val activity = BaseApplication.currentActivity ?: context
					val dialog = MessageDialog(activity, "Warnning!", "这个网站证书存在问题, 您可以选择继续或停止访问, 是否继续?")
					dialog.setCheckBox("记住我的选择", false)
					dialog.withCancelable(false)
					dialog.withOkButton("我已了解并继续") {
						if (dialog.checked) {
							BaseApplication.prefs.edit().putBoolean(rememberKey, true).apply()
						}
						handler?.proceed()
					}
					dialog.withCancelButton("停止") {
						if (dialog.checked) {
							BaseApplication.prefs.edit().putBoolean(rememberKey, false).apply()
						}
						handler?.cancel()
					}
					dialog.show()
				}
			}

			override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
				if (url.startsWith("about:")) {
					return
				}
				logger.warn("onPageStarted: $url")
			}

			// Returning null lets every request load normally.
			override fun shouldInterceptRequest(
				view: WebView,
				request: WebResourceRequest
			): WebResourceResponse? {
				return null
			}

			// URLs that do not match are not loaded. Returning false lets a matching URL load in
			// this view.
			override fun shouldOverrideUrlLoading(
				view: WebView, url: String
			): Boolean {
				if (!logger2.matchesScheme(url)) {
					return true
				}
				return false
			}

			// Fails the current task with (false, "invoke load error") and then clears it.
			override fun onReceivedError(
				view: WebView?, errorCode: Int,
				description: String?, failingUrl: String?
			) {
				logger.info("onReceivedError: $errorCode:$description -> $failingUrl")
				currentTask?.tryLoad(false)
				currentTask = null
			}
		}
		webChromeClient = object : WebChromeClient() {
			override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
				logger.verbose(
					"onConsoleMessage: ${consoleMessage?.message()}:${consoleMessage?.sourceId()}(${consoleMessage?.lineNumber()})"
				)
				return true
			}
		}
	}

	/**
	 * Image loading is off, and JavaScript and DOM storage are on. Remote debugging is enabled
	 * only when the app is debuggable. The default user agent set here is replaced before each
	 * queued load by applyHostSettings.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private fun configureSettings() {
		setWebContentsDebuggingEnabled(context.isDebuggableCached())
		settings.userAgentString =
			"Mozilla/5.0 (Linux; Android ${Build.VERSION.RELEASE}; ${Build.MODEL}) " +
				"AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.89 Mobile Safari/537.36"
		settings.builtInZoomControls = false
		settings.databaseEnabled = true
		settings.displayZoomControls = false
		settings.domStorageEnabled = true
		settings.mediaPlaybackRequiresUserGesture = true
		settings.loadsImagesAutomatically = false
		settings.blockNetworkImage = true
		settings.setJavaScriptCanOpenWindowsAutomatically(false)
		settings.javaScriptEnabled = true
		val sdkInt = Build.VERSION.SDK_INT
		settings.mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
		// offscreenPreRaster exists from API 23, hence the SDK check.
		if (sdkInt > 22) {
			settings.offscreenPreRaster = true
		}
		settings.useWideViewPort = true
		settings.setSupportZoom(false)
		settings.setGeolocationEnabled(false)
		addJavascriptInterface(JsBridge(), "native")
	}

	fun applyMobileUserAgent() {
		settings.useWideViewPort = true
		settings.userAgentString = "Mozilla/5.0 (Linux; U; Android " +
			Build.VERSION.RELEASE + "; zh-CN; " +
			Build.MODEL + " Build/" + Build.ID +
			") AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0" +
			" Chrome/78.0.3904.108 Quark/5.1.5.183 Mobile Safari/537.36"
	}

	fun applyDesktopUserAgent() {
		settings.useWideViewPort = false
		settings.userAgentString =
			"Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/75.0.3770.80 Safari/537.36"
	}

	/**
	 * evaluateJavascript returns the JSON form of the encoded value. For example, "\"a%20b\""
	 * decodes to "\"a b\"", and stripping the quotes gives "a b". A result of null, "null",
	 * "undefined" or "\"undefined\"" gives the callback null. Exceptions thrown by the callback
	 * are logged, not rethrown.
	 */
	private fun handleJsResult(callback: ((String?) -> Unit)?, result: String?) {
		val decode = URLDecoder.decode(result)
		if (decode != null && decode != "null" && decode != "undefined" && decode != "\"undefined\"") {
			callback?.let { cb ->
				val unquoted = if (decode.startsWith("\"") && decode.endsWith("\"")) {
					decode.substring(1, decode.length - 1)
				} else {
					decode
				}
				try {
					cb.invoke(unquoted)
				} catch (e: Throwable) {
					logger.error(e)
				}
			}
		} else {
			callback?.let { cb ->
				try {
					cb.invoke(null)
				} catch (e: Throwable) {
					logger.error(e)
				}
			}
		}
	}
}
