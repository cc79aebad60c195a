package com.mivozo.net

import config.setting
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Interceptor
import okhttp3.Response
import java.net.HttpURLConnection
import java.net.URL

/**
 * The "eggyolk.web" setting (http://host:port): when set, the app's web requests go to that server
 * instead of the hosts they name, as /web/<scheme>/<host>/<path>; the answer is handed back as the
 * named host's, so pages keep their own address. Without the setting every host is called as it is.
 */
object HostRedirect : Interceptor {
    private val target: HttpUrl? by lazy { setting("eggyolk.web")?.toHttpUrl() }

    private fun redirected(url: HttpUrl): HttpUrl? {
        val to = target ?: return null
        if (url.host == to.host && url.port == to.port) return null
        return to.newBuilder()
            .encodedPath("/web/${url.scheme}/${url.host}${url.encodedPath}")
            .encodedQuery(url.encodedQuery)
            .build()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val to = redirected(request.url) ?: return chain.proceed(request)
        return chain.proceed(request.newBuilder().url(to).build()).newBuilder().request(request).build()
    }

    /** A connection to the url, or to the redirect server in its place. */
    fun open(url: String): HttpURLConnection =
        (redirected(url.toHttpUrl())?.toUrl() ?: URL(url)).openConnection() as HttpURLConnection
}
