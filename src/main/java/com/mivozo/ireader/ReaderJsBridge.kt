/*
 * Exposes invoke and enterReader to WebView JavaScript; invoke reads handlers by item and always
 * returns null.
 */
package com.mivozo.ireader

import android.webkit.JavascriptInterface

object ReaderJsBridge {
    private val handlers = LinkedHashMap<String, Any>()
    var pendingAction: String = ""

    @JavascriptInterface
    fun invoke(item: String, params: String, callback: String): String? {
        handlers[item]
        return null
    }

    @JavascriptInterface
    fun enterReader(params: String) {
    }
}
