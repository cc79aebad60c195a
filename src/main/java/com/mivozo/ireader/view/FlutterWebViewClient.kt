package com.mivozo.ireader.view

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.base.BaseApplication
import app.base.MessageDialog
import app.util.runInMain
import com.google.gson.Gson
import com.mineno.net.sync.ApiConfig
import com.mivozo.net.PageFetcher

/**
 * The rank page's web client: reports loads to the view's listeners, finds the page's theme colour
 * (its theme-color meta, else a sample of the page's top) and asks before going past a bad
 * certificate.
 */
class FlutterWebViewClient(private val view: FlutterWebView) : WebViewClient() {
    private var currentUrl = ""

    /** The page whose theme colour is being found. */
    fun currentUrl() = currentUrl

    fun evaluateScript(url: String) {
        currentUrl = url
    }

    override fun onPageStarted(webView: WebView, url: String, favicon: Bitmap?) {
        view.currentUrl = url
        view.getOnLoadStart()?.invoke()
    }

    override fun onPageFinished(webView: WebView, url: String) {
        view.getOnLoadFinish()?.invoke()
        view.evaluateScript(
            "document.querySelector('meta[name=theme-color]').content",
            ThemeColorCallback(view, this, url)
        )
    }

    override fun onReceivedError(webView: WebView, request: WebResourceRequest, error: WebResourceError) {
        if (request.isForMainFrame) view.getOnLoadError()?.invoke()
    }

    @SuppressLint("WebViewClientOnReceivedSslError")
    override fun onReceivedSslError(webView: WebView, handler: SslErrorHandler?, error: SslError?) {
        // A remembered choice holds for the site it was made on only.
        val rememberKey = "browserview_auto_proceed_sslerror_" + Uri.parse(error?.url ?: "").host
        if (BaseApplication.prefs.getBoolean(rememberKey, false)) {
            handler?.proceed()
            return
        }
        val dialog = MessageDialog(view.context, "Warnning!", "这个网站证书存在问题, 您可以选择继续或停止访问, 是否继续?")
        dialog.setCheckBox("记住我的选择", false)
        dialog.setCancelable2(false)
        dialog.withOkButton("我已了解并继续", SslProceedAction(dialog, handler, rememberKey))
        dialog.withCancelButton("停止", SslCancelAction(dialog, handler, rememberKey))
        dialog.show()
    }
}

/** Hands a bridge call's result back to the page: window.onNativeResult(key, ok, data). */
private fun FlutterWebView.answer(key: String, ok: Boolean, data: String?) {
    val gson = Gson()
    runInMain {
        evaluateJavascript("window.onNativeResult && window.onNativeResult(${gson.toJson(key)}, $ok, ${gson.toJson(data)})", null)
    }
}

/** Runs a bridge request off the main thread and answers the page. */
abstract class BridgeTask(private val view: FlutterWebView, private val key: String) : () -> Any? {
    abstract fun fetch(): String

    override fun invoke(): Any? {
        try {
            view.answer(key, true, fetch())
        } catch (e: Throwable) {
            view.answer(key, false, e.message)
        }
        return null
    }
}

class HttpGetTask(private val url: String, view: FlutterWebView, key: String) : BridgeTask(view, key) {
    override fun fetch() = PageFetcher.getText(url, 0)
}

/** A GET to the app's own server; a path is taken relative to it. */
class MeGetTask(private val url: String, view: FlutterWebView, key: String) : BridgeTask(view, key) {
    override fun fetch() = PageFetcher.getText(if (url.startsWith("http")) url else ApiConfig.baseUrl + url, 0)
}

class HttpPostTask(private val url: String, private val body: String, view: FlutterWebView, key: String) : BridgeTask(view, key) {
    override fun fetch() = PageFetcher.postText(url, body, 0)
}

/** Opens the link in the phone's browser. */
class OpenBrowserTask(private val url: String, private val view: FlutterWebView) : () -> Any? {
    override fun invoke(): Any? {
        try {
            view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE))
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }
}
