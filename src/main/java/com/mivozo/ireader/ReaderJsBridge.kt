package com.mivozo.ireader

import android.webkit.JavascriptInterface
import com.bumptech.glide.b_2

object ReaderJsBridge {
    private val handlers = LinkedHashMap<String, Any>()
    var pendingAction: String = ""

    /**
     * invoke returns null to JavaScript on every call; an unknown item looks up as null.
     */
    @JavascriptInterface
    fun invoke(item: String, params: String, callback: String): String? {
        b_2.a(handlers[item])
        return null
    }

    @JavascriptInterface
    fun enterReader(params: String) {
    }
}
