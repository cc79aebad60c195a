/*
 * Produces the User-Agent that HeaderInterceptor sets on requests marked "ua:true";
 * ApiConfig.userAgent builds it once.
 */
package com.mineno.net.sync

import android.os.Build
import android.webkit.WebSettings
import app.base.App
import java.util.Locale

object UserAgentProvider : () -> String {
    override fun invoke(): String {
        return try {
            // The device's WebView agent gets "(Android <release>; <language>; <brand>-<model>)"
            // appended with no space between.
            val wv = WebSettings.getDefaultUserAgent(App.app)
            "$wv(Android ${Build.VERSION.RELEASE}; ${Locale.getDefault().language}; ${Build.BRAND}-${Build.MODEL})"
        } catch (e: Throwable) {
            // If the WebView agent can't be read, any Throwable is logged and a fixed
            // browser-style string carrying the same device details is built instead.
            e.printStackTrace()
            val version = Build.VERSION.RELEASE
            val loc = Locale.getDefault().language
            val model = Build.MODEL
            "Mozilla/5.0 (Linux; U; Android $version; $loc; $model Build/${Build.ID}" +
                    ") AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/78.0.3904.108 Quark/5.1.5.183 Mobile Safari/537.36 (Android $version; ${Locale.getDefault().language}; ${Build.BRAND}-${Build.MODEL})"
        }
    }
}
