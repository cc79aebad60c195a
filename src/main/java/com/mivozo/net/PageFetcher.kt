/*
 * Fetches web pages over OkHttp and returns them as decoded text or Jsoup documents. Every request
 * goes through the one client held in _currentHttpClient, which the factory builds once and
 * enableDiskCache rebuilds with one more cache interceptor placed just before HostRedirect. The
 * GET and POST methods build browser-like headers with applyHeaders, let caller headers (where a
 * method accepts them) replace those, and add proxy and cache-time markers. They throw on any
 * status outside 200–299. The text and document paths then read the whole body, pick a charset
 * from a detector or the page's meta tags, and decode it. resolveRedirect skips OkHttp and reads a
 * single Location header over HttpURLConnection.
 */
package com.mivozo.net

import app.util.cleanString
import app.util.detectEncoding
import app.util.md5Hex
import org.mozilla.universalchardet.UniversalDetector
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.nio.charset.Charset
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element

/**
 * 基于 OkHttp 的网页抓取工具：发起请求、探测编码并用 Jsoup 解析。
 */
object PageFetcher {
    /**
     * Serves as the lazy initializer for clientHolder. Failed connections are not retried, and
     * redirects are followed, including switches between http and https. The interceptors run in
     * the order they are added here.
     */
    private object HttpClientFactory : () -> OkHttpClient {
        override fun invoke(): OkHttpClient {
            return OkHttpClient.Builder().apply {
                retryOnConnectionFailure(false)
                followRedirects(true)
                followSslRedirects(true)
                addInterceptor(ProxyInterceptor)
                addInterceptor(ContentTypeGzipInterceptor())
                // Last, in the network's place, so that caches key on the address the app asked for.
                addInterceptor(HostRedirect)
            }.build()
        }
    }

    /**
     * Must be declared before _currentHttpClient: property initializers run top to bottom, and
     * createClient reads this delegate while _currentHttpClient is being initialized.
     */
    private val clientHolder by lazy(HttpClientFactory)
    /**
     * Is replaced as a whole, never changed in place, by enableDiskCache; each request method
     * reads it at call time.
     */
    private var _currentHttpClient: OkHttpClient = createClient()
    /** Every cache enabled so far: each enableDiskCache call adds one to the chain. */
    private val diskCaches = ArrayList<ResponseCache>()
    /**
     * Returns whatever client is current, so a reference kept from before an enableDiskCache call
     * stays the older client, without that cache.
     */
    val client: OkHttpClient get() = _currentHttpClient

    /**
     * Computes the same key in every cache: md5Hex of the URL alone, or, with extra data, md5Hex
     * of the URL followed by the data's md5Hex. It then removes that key from each enabled cache.
     * With no caches enabled, it does nothing.
     */
    fun evictCached(url: String, extraData: ByteArray? = null) {
        if (extraData == null) {
            diskCaches.forEach { it.remove(url.md5Hex()) }
        } else {
            val keyHash = (url + extraData.md5Hex()).md5Hex()
            diskCaches.forEach { it.remove(keyHash) }
        }
    }

    fun detectCharset(bytes: ByteArray): String? {

        var encoding: String? = null
        val detector = UniversalDetector {
            encoding = it
        }
        bytes.inputStream().use { input ->
            // 缓冲并分块送入检测器
            val buf = ByteArray(1 shl 20)
            var n: Int
            // Stops at the end of the stream or as soon as the detector reports it has decided,
            // whichever comes first.
            while ((input.read(buf).also { n = it }) > 0 && !detector.isDone) {
                detector.handleData(buf, 0, n)
            }
            // 结束探测
            detector.dataEnd()
        }
        return encoding
    }

    /**
     * Each header is removed before it is added, so it ends up with exactly one value, however the
     * builder was filled before.
     */
    private fun applyHeaders(builder: Request.Builder, isDesktop: Boolean) {
        builder.run {
            removeHeader("Accept-Encoding")
            addHeader("Accept-Encoding", "gzip, deflate")
            removeHeader("Accept")
            removeHeader("Accept-Language")
            removeHeader("Connection")
            removeHeader("Sec-Fetch-Mode")
            removeHeader("Sec-Fetch-Site")
            removeHeader("Sec-Fetch-User")
            removeHeader("Upgrade-Insecure-Requests")
            removeHeader("User-Agent")
            addHeader(
                "Accept",
                "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3"
            )
            addHeader(
                "Accept-Language",
                "zh-CN,zh;q=0.9",
            )
            addHeader(
                "Connection",
                "keep-alive"
            )
            addHeader(
                "Sec-Fetch-Mode",
                "navigate"
            )
            addHeader(
                "Sec-Fetch-Site",
                "none"
            )
            addHeader(
                "Sec-Fetch-User",
                "?1"
            )
            addHeader(
                "Upgrade-Insecure-Requests",
                "1"
            )
            // The caller passes isDesktop = false for hosts starting with "m." or "wap."; those
            // get an Android browser User-Agent, and every other host gets a Windows desktop one.
            if (isDesktop) {
                removeHeader("User-Agent")
                addHeader(
                    "User-Agent",
                    "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/78.0.3904.108 Safari/537.36"
                )
            } else {
                removeHeader("User-Agent")
                addHeader(
                    "User-Agent",
                    "Mozilla/5.0 (Linux; U; Android 10; zh-CN; MI8 Build) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/78.0.3904.108 Quark/5.1.5.183 Mobile Safari/537.36"
                )
            }
        }
    }

    /**
     * Runs the GET through executeRequest and reads the entire body into memory before decoding.
     */
    fun fetchDocument(url: String, cacheTime: Long = 7200000, headers: Map<String, String>? = null, useProxy: Boolean = false): Document {
        val resp = executeRequest(url, headers, cacheTime, useProxy)

        if (!resp.isSuccessful) {
            resp.close()
            error("${resp.code}: ${resp.message}")
        }
        // 3) 取字节 & 探测编码 & 解码 & 用最终URL作base
        val body = resp.body!!
        val bytes = body.byteStream().use { it.readBytes() }
        // Uses the detectEncoding result if there is one; otherwise it falls back to the charset
        // declared in the page's meta tags, or UTF-8.
        val charsetName = bytes.detectEncoding() ?: guessCharsetFromHtml(bytes).name()
        val html = String(bytes, Charset.forName(charsetName))
        // Uses the URL of the request that produced the final response, so after a redirect Jsoup
        // resolves relative links against the page actually served.
        val finalUrl = resp.request.url.toUrl().toString()
        resp.close()
        // 4) Jsoup 解析
        val doc = try {
            Jsoup.parse(html, finalUrl)
        } catch (t: Throwable) {
            Jsoup.parse(
                html.cleanString(),
                finalUrl
            )
        }

        return doc
    }

    /**
     * Only changes the default cache time: 3600000 here against 7200000 in fetchText.
     */
    fun getText(url: String, cacheTime: Long = 3600000, headers: Map<String, String>? = null, useProxy: Boolean = false): String {
        return fetchText(url, headers, cacheTime, useProxy)
    }

    /**
     * Decodes the bytes as UTF-8 just to find meta tags. http-equiv Content-Type metas are checked
     * before meta charset ones.
     */
    fun guessCharsetFromHtml(bytes: ByteArray): Charset {
        val doc = Jsoup.parse(String(bytes, Charset.forName("UTF-8")))
        val metaList = ArrayList<Element>().also {
            it.addAll(doc.select("head > meta[http-equiv=Content-Type]"))
            it.addAll(doc.select("head > meta[charset]"))
        }
        var cs: String? = null
        if (metaList.isNotEmpty()) {
            for (meta in metaList) {
                // The first meta that yields a name ends the search; later metas are skipped once
                // cs is set.
                if (cs == null) {
                    val content = meta.attr("content")
                    if (content?.lowercase()?.contains("charset=") == true) {
                        // Keeps the lowercased text after the first "charset=". Example: content
                        // "text/html; charset=GBK" gives "gbk", and cutting at ";" leaves "gbk". A
                        // UTF-8 value leaves cs null, so the loop moves on to the next meta.
                        val cs_Ucase = content.lowercase().split("charset=")[1]

                        if (!cs_Ucase.contains("UTF-8",
                                ignoreCase = true)){
                            cs = cs_Ucase.split(";")[0]
                        }
                    }
                    // For `<meta charset="gb2312">` there is no content, so the charset attribute
                    // "gb2312" is used directly.
                    if (content.isNullOrBlank()) {
                        meta.attr("charset")?.let {
                            cs = it
                        }
                    }
                }
            }
            if (!cs.isNullOrBlank()) {
                // A name that Java does not recognise makes Charset.forName throw here rather than
                // falling back.
                return Charset.forName(cs)
            }
        }
        return Charset.forName("UTF-8")
    }
    /**
     * Always hands back the same lazily built client, so the first caller triggers the build.
     */
    fun createClient(): OkHttpClient = clientHolder

    /**
     * Makes up to two attempts. Each opens a connection through HostRedirect.open, connects with a
     * 5000 ms timeout, and returns the first Location value, or the input URL when the response
     * has none. The status code is not checked.
     */
    fun resolveRedirect(url: String): String {
        var throwable: Throwable = IOException()
        val startTime = System.currentTimeMillis()
        var conn: HttpURLConnection? = null
        val response_ok = run response@{
            for (i in 0 until 2) {
                try {
                    val builder = Request.Builder()
                        .url(url)
                    conn = HostRedirect.open(url)
                    val newRequest = builder.build()
                    newRequest.headers.names().forEach {
                        conn!!.addRequestProperty(it, newRequest.header(it))
                    }
                    conn.connectTimeout = 5000
                    // Without this, HttpURLConnection would follow the redirect itself and the
                    // Location header would never be seen.
                    conn.instanceFollowRedirects = false
                    conn.connect()
                    val headers = conn.headerFields.map { Pair(it.key, it.value) }
                        .map { it.first + ":" + it.second + "\r\n" }
                    var locationField_list = conn.headerFields
                    locationField_list = locationField_list.filterKeys { it.equals("Location", true) }
                    if (locationField_list.isNotEmpty()) {
                        // The value is returned exactly as the server sent it, so it may be a
                        // relative path.
                        return@response locationField_list.values.first().first()
                    }else{
                        return@response url
                    }
                } catch (e: Throwable) {
                    throwable = e
                } finally {
                    conn?.disconnect()
                }
            }
            null
        }
        // Reached only when both attempts threw; the second failure is rethrown.
        if (response_ok == null) {
            throw throwable
        }
        return response_ok
    }

    fun fetchText(
        url: String,
        headers: Map<String, String>? = null,
        cacheTime: Long = 7200000,
        useProxy: Boolean = false
    ): String {
        val builder = Request.Builder()
            .url(url)
        // Example: a host starting with "wap." gives isDesktop false.
        val isDesktop = !(URL(url).host.let { host ->
            host.startsWith("m.") || host.startsWith("wap.")
        })
        applyHeaders(builder, isDesktop)
        if (!headers.isNullOrEmpty()) {
            for ((key, value) in headers) {
                // Removing first means a caller header replaces a default of the same name instead
                // of adding a second value.
                builder.removeHeader(key)
                builder.addHeader(key, value)
            }
        }
        if (useProxy) builder.addHeader("UseProxy", "urlcache")
        // The header is added only for a positive cacheTime; for 0 or a negative value none is
        // sent.
        if (cacheTime > 0L) builder.addHeader("Disk-Cache-Time", cacheTime.toString())
        val request = builder.build()
        val response = _currentHttpClient.newCall(request).execute()
        if (!response.isSuccessful) {
            response.close()
            error("${response.code}: ${response.message}")
        }
        val body = response.body!!
        val bytes = body.byteStream().use { it.readBytes() }
        response.close()
        var charsetName = detectCharset(bytes)
        // Keeps the detector's answer only if it starts with gb, utf or big, ignoring case.
        // GB18030 is kept as is. WINDOWS-1252, or no answer at all, falls back to the meta-tag
        // guess.
        if (charsetName == null) {
            charsetName = guessCharsetFromHtml(bytes).name()
        } else if (!charsetName.startsWith("gb",
                true) && !charsetName.startsWith("utf", true) && !charsetName.startsWith("big", true)) {
            charsetName = guessCharsetFromHtml(bytes).name()
        }
        val text = String(bytes, Charset.forName(charsetName))
        return text
    }

    /**
     * Sends the form through postRequest, then decodes and parses the response the same way
     * fetchDocument does.
     */
    fun postDocument(
        url: String,
        form: String,
        cacheTime: Long = 7200000,
        headers: Map<String, String>? = null,
        useProxy: Boolean = false
    ): Document {
        val resp = postRequest(url, form, headers, cacheTime, useProxy)

        if (!resp.isSuccessful) {
            error("${resp.code}: ${resp.message}")
        }

        // 3) 取字节 & 探测编码 & 解码 & 用最终URL作base
        val body = resp.body!!
        val bytes = body.byteStream().use { it.readBytes() }
        val charsetName = bytes.detectEncoding() ?: guessCharsetFromHtml(bytes).name()
        val html = String(bytes, Charset.forName(charsetName))
        val finalUrl = resp.request.url.toUrl().toString()
        resp.close()
        // 4) Jsoup 解析
        val doc = try {
            Jsoup.parse(html, finalUrl)
        } catch (t: Throwable) {
            Jsoup.parse(
                html.cleanString(),
                finalUrl
            )
        }

        return doc
    }

    /**
     * Builds headers the same way as executeRequest but sends form unchanged as the body, with
     * type application/x-www-form-urlencoded. The caller must close the returned Response.
     */
    fun postRequest(
        url: String,
        form: String,
        headers: Map<String, String>?,
        cacheTime: Long,
        useProxy: Boolean
    ): Response {
        val builder = Request.Builder()
            .url(url)
        val isDesktop = !(URL(url).host.let { host ->
            host.startsWith("m.") || host.startsWith("wap.")
        })
        applyHeaders(builder, isDesktop)
        if (!headers.isNullOrEmpty()) {
            for ((key, value) in headers) {
                builder.removeHeader(key)
                builder.addHeader(key, value)
            }
        }
        if (useProxy) builder.addHeader("UseProxy", "urlcache")
        if (cacheTime > 0L) builder.addHeader("Disk-Cache-Time", cacheTime.toString())
        builder.post(form.toRequestBody("application/x-www-form-urlencoded".toMediaType()))
        val request = builder.build()
        val response = _currentHttpClient.newCall(request).execute()
        if (!response.isSuccessful) {
            response.close()
            error("${response.code}: ${response.message}")
        }
        return response
    }

    /**
     * Unlike postRequest, this takes no caller headers, so only the applyHeaders defaults and the
     * two markers are sent.
     */
    fun postText(
        url: String,
        form: String,
        cacheTime: Long = 7200000,
        useProxy: Boolean = false
    ): String {
        val builder = Request.Builder()
            .url(url)
        val isDesktop = !(URL(url).host.let { host ->
            host.startsWith("m.") || host.startsWith("wap.")
        })
        applyHeaders(builder, isDesktop)
        if (useProxy) builder.addHeader("UseProxy", "urlcache")
        if (cacheTime > 0L) builder.addHeader("Disk-Cache-Time", cacheTime.toString())
        builder.post(form.toRequestBody("application/x-www-form-urlencoded".toMediaType()))
        val request = builder.build()
        val response = _currentHttpClient.newCall(request).execute()
        if (!response.isSuccessful) {
            response.close()
            error("${response.code}: ${response.message}")
        }
        val body = response.body!!
        val bytes = body.byteStream().readBytes()
        response.close()
        var charsetName = detectCharset(bytes)
        if (charsetName == null) {
            charsetName = guessCharsetFromHtml(bytes).name()
        } else if (!charsetName.startsWith("gb",
                true) && !charsetName.startsWith("utf", true) && !charsetName.startsWith("big", true)) {
            charsetName = guessCharsetFromHtml(bytes).name()
        }
        val text = String(bytes, Charset.forName(charsetName))
        return text
    }

    /**
     * The default maxSize is 20 × 1024 × 1024 = 20,971,520. Each call adds one more cache; a call
     * with the same dir adds a second one.
     */
    fun enableDiskCache(dir: String, maxSize: Long = 20L*1024*1024 ){
        val cache = ResponseCache(dir, 2, 2, Int.MAX_VALUE, maxSize)
        diskCaches.add(cache)
        _currentHttpClient = _currentHttpClient.newBuilder()
            .apply { interceptors().add(interceptors().indexOf(HostRedirect), DiskCacheInterceptor(cache)) }
            .build()
    }

    /**
     * Shared GET path for fetchDocument. It throws after closing the response on a non-2xx status;
     * otherwise the caller owns the open Response and must close it.
     */
    fun executeRequest(
        url: String,
        headers: Map<String, String>?,
        cacheTime: Long,
        useProxy: Boolean
    ): Response {
        val builder = Request.Builder()
            .url(url)
        val isDesktop = !(URL(url).host.let { host ->
            host.startsWith("m.") || host.startsWith("wap.")
        })
        applyHeaders(builder, isDesktop)
        if (!headers.isNullOrEmpty()) {
            for ((key, value) in headers) {
                builder.removeHeader(key)
                builder.addHeader(key, value)
            }
        }
        if (useProxy) builder.addHeader("UseProxy", "urlcache")
        if (cacheTime > 0L) builder.addHeader("Disk-Cache-Time", cacheTime.toString())
        val request = builder.build()
        val response = _currentHttpClient.newCall(request).execute()
        if (!response.isSuccessful) {
            response.close()
            error("${response.code}: ${response.message}")
        }
        return response
    }
}
