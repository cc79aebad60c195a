/*
 * Fetches web pages over a shared OkHttp client and turns their bytes into strings or Jsoup
 * documents. The get, post and document methods build a Request with browser-style headers from
 * setHeader, layer any caller headers on top, encode the cache time and proxy flag as extra
 * request headers, then run the call synchronously on okHttpClient and throw IllegalStateException
 * for a non-2xx status. Methods that check the charset read the whole body, close the response,
 * and try detectCharset first, falling back to meta tags via getHtmlCharset when the detected name
 * is missing or outside the gb, utf and big families. Separate helpers resolve a redirect target
 * without following it, collect response headers with retries, and remove cached entries keyed by
 * URL and form body.
 */
package com.mineno.net

import android.os.Build

import androidx.annotation.Keep

import com.mivozo.e
import com.mivozo.net.a_2
import com.mivozo.net.c_2
import com.mivozo.net.d_2
import com.mivozo.net.f
import com.mivozo.p.h

import java.io.IOException
import java.net.HttpURLConnection
import java.net.Proxy
import java.net.URL
import java.nio.charset.Charset
import java.util.Locale

import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

import okio.Buffer

import org.jsoup.Jsoup
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element

@Keep
object HtmlClient {
  /**
   * Built on first access and reused by every request method here and by getHeaders; Kotlin's
   * default lazy is synchronized, so concurrent first callers still get a single instance.
   */
  val okHttpClient: OkHttpClient by lazy {

    val builder = OkHttpClient.Builder()

    // OkHttp does not retry a failed connection itself; only getRealLink and getHeaders retry, in
    // their own loops.
    builder.retryOnConnectionFailure(false)
    // Redirects are followed, including ones that switch between http and https, which is why
    // getDocument takes the base URL from the final request rather than the url it was given.
    builder.followRedirects(true)
    builder.followSslRedirects(true)

    // Kept in a local so the finished client can be handed back to it at the end.
    val cacheInterceptor = a_2()
    // Interceptors run in the order added: this one, then c_2, then f.b, then d_2 when present.
    builder.addInterceptor(cacheInterceptor)
    builder.addInterceptor(c_2())
    builder.addInterceptor(f.b)

    // When e.a() is true, d_2 is added and the system proxy setting is left alone; otherwise no
    // interceptor is added and connections bypass any proxy.
    if (e.a()) {
      builder.addInterceptor(d_2())
    } else {
      builder.proxy(Proxy.NO_PROXY)
    }


    val client = builder.build()

    // The client exists only after build(), so this call has to come last, just before the lazy
    // block returns it.
    cacheInterceptor.f(client)

    client
  }

  /**
   * Gives each listed header exactly one value by removing it before adding it, so calling this on
   * a builder that already has them does not duplicate them. isPcMode picks a desktop Windows
   * User-Agent when true and an Android mobile one built from the device release, model and build
   * id when false. Callers apply their own headers afterwards, so a caller's entry for any of
   * these names replaces the one set here.
   */
  private fun setHeader(builder: Request.Builder, isPcMode: Boolean = true) {
    builder.removeHeader("Accept-Encoding").addHeader("Accept-Encoding", "gzip, deflate")
      .removeHeader("Accept").removeHeader("Accept-Language").removeHeader("Connection")
      .removeHeader("Sec-Fetch-Mode").removeHeader("Sec-Fetch-Site")
      .removeHeader("Sec-Fetch-User").removeHeader("Upgrade-Insecure-Requests")
      .removeHeader("User-Agent")
      .addHeader(
        "Accept",
        "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3"
      )
      .addHeader("Accept-Language", "zh-CN,zh;q=0.9")
      .addHeader("Connection", "keep-alive")
      .addHeader("Sec-Fetch-Mode", "navigate")
      .addHeader("Sec-Fetch-Site", "none")
      .addHeader("Sec-Fetch-User", "?1")
      .addHeader("Upgrade-Insecure-Requests", "1")
    if (isPcMode) {
      builder.removeHeader("User-Agent")
        .addHeader(
          "User-Agent",
          "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/78.0.3904.108 Safari/537.36"
        )
    } else {
      builder.removeHeader("User-Agent")
        .addHeader(
          "User-Agent",
          "Mozilla/5.0 (Linux; U; Android ${Build.VERSION.RELEASE}; zh-CN; ${Build.MODEL} Build/${Build.ID}) AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/78.0.3904.108 Quark/5.1.5.183 Mobile Safari/537.36"
        )
    }
  }

  /**
   * Returns the open Response, which the caller must close. A malformed url throws from URL()
   * before any call is made. A non-2xx status closes the response and throws IllegalStateException
   * with text such as 404: Not Found.
   */
  @Suppress("unused")
  fun get(
    url: String,
    headers: Map<String, String>? = null,
    cacheTime: Long = 0L,
    useProxy: Boolean = false
  ): Response {
    var builder = Request.Builder().url(url)

    val host = URL(url).host
    val isPcMode = !host.startsWith("m.") && !host.startsWith("wap.")

    setHeader(builder, isPcMode)

    // Applied after setHeader so caller values win; each key is removed first, leaving one value
    // per name.
    headers?.let {
      if (it.isNotEmpty()) {
        it.forEach { result ->
          builder = builder.removeHeader(result.key).addHeader(result.key, result.value)
        }
      }
    }

    // The proxy choice is only signalled as a request header; this method picks no proxy itself.
    if (useProxy) builder = builder.addHeader("UseProxy", "urlcache")

    // cacheTime is in milliseconds, compared with 600000 ms: 3600000 adds Disk-Cache-Time:
    // 3600000, 300000 adds Disk-Cache-InMemory: true, and 0 or a negative value adds neither.
    when {
      cacheTime > 10 * 60 * 1000L -> // 缓存＞10分钟
        builder = builder.addHeader("Disk-Cache-Time", "$cacheTime")
      cacheTime > 0L -> builder =
        builder.addHeader("Disk-Cache-InMemory", "true")
    }

    val request = builder.build()

    // Synchronous, so it blocks the calling thread; Android rejects network calls like this on the
    // main thread.
    val response = okHttpClient.newCall(request).execute()

    if (!response.isSuccessful) {
      response.close()
      throw IllegalStateException("${response.code()}: ${response.message()}")
    }

    return response
  }

  /**
   * With checkCharset false the bytes are decoded as UTF-8 whatever the page says. With it true, a
   * detected name starting with gb, utf or big, ignoring case, is used directly, so GB18030 is
   * kept, while windows-1252 or a null result falls back to the page's meta tags.
   */
  @Suppress("unused")
  fun get(
    url: String,
    headers: Map<String, String>? = null,
    cacheTime: Long = 60 * 60 * 1000L,
    checkCharset: Boolean = false,
    useProxy: Boolean = false
  ): String {
    val response = get(url, headers, cacheTime, useProxy)

    if (!response.isSuccessful) {
      throw IllegalStateException("${response.code()}: ${response.message()}")
    }

    // body() is asserted non-null, and the stream is read to the end before close() so the bytes
    // outlive the response.
    val bodyInByteArray = response.body()!!.byteStream().readBytes()

    response.close()

    val charsetName = if (checkCharset) {
      val charsetNameFastCheck = detectCharset(bodyInByteArray)
      if (charsetNameFastCheck == null || !(charsetNameFastCheck.startsWith(
          "gb",
          true
        ) || charsetNameFastCheck.startsWith("utf", true) || charsetNameFastCheck.startsWith(
          "big",
          true
        ))
      ) {
        getHtmlCharset(bodyInByteArray).name()
      } else {
        charsetNameFastCheck
      }
    } else {
      "UTF-8"
    }

    return String(bodyInByteArray, Charset.forName(charsetName))
  }

  /**
   * Same as get with charset checking on; note that cacheTime and headers come in the opposite
   * order from get.
   */
  @Suppress("unused")
  fun getHtml(
    url: String,
    cacheTime: Long = 60 * 60 * 1000L,
    headers: Map<String, String>? = null,
    useProxy: Boolean = false
  ): String {
    return get(url, headers, cacheTime, true, useProxy)
  }

  /**
   * Repeats the request building of the Response-returning get instead of calling it, then reads
   * the body and decodes it as UTF-8, ignoring any charset the page declares.
   */
  @Suppress("unused")
  fun getString(
    url: String,
    headers: Map<String, String>? = null,
    cacheTime: Long = 60 * 60 * 1000L,
    useProxy: Boolean = false
  ): String {
    var builder = Request.Builder().url(url)

    val host = URL(url).host
    val isPcMode = !host.startsWith("m.") && !host.startsWith("wap.")

    setHeader(builder, isPcMode)

    headers?.let {
      if (it.isNotEmpty()) {
        it.forEach { result ->
          builder = builder.removeHeader(result.key).addHeader(result.key, result.value)
        }
      }
    }

    if (useProxy) builder = builder.addHeader("UseProxy", "urlcache")

    when {
      cacheTime > 10 * 60 * 1000L -> // 缓存＞10分钟
        builder =
          builder.addHeader(
            "Disk-Cache-Time",
            "$cacheTime"
          )
      cacheTime > 0L -> builder =
        builder.addHeader("Disk-Cache-InMemory", "true")
    }

    val request = builder.build()

    val response = okHttpClient.newCall(request).execute()

    if (!response.isSuccessful) {
      response.close()
      throw IllegalStateException("${response.code()}: ${response.message()}")
    }

    val bodyInByteArray = response.body()!!.byteStream().readBytes()

    response.close()

    return String(bodyInByteArray, Charset.forName("UTF-8"))
  }

  /**
   * Builds the same headers, cache and proxy request headers as get, then sends form as given as
   * an application/x-www-form-urlencoded body, so it must already be encoded. Returns the open
   * Response for the caller to close, and on a non-2xx status closes it and throws
   * IllegalStateException.
   */
  fun postForm(
    url: String,
    form: String,
    headers: Map<String, String>? = null,
    cacheTime: Long = 0,
    useProxy: Boolean = false
  ): Response {
    var builder = Request.Builder().url(url)

    val host = URL(url).host
    val isPcMode = !host.startsWith("m.") && !host.startsWith("wap.")

    setHeader(builder, isPcMode)

    headers?.let {
      if (it.isNotEmpty()) {
        it.forEach { result ->
          builder = builder.removeHeader(result.key).addHeader(result.key, result.value)
        }
      }
    }

    if (useProxy) builder = builder.addHeader("UseProxy", "urlcache")

    when {
      cacheTime > 10 * 60 * 1000L -> // 缓存＞10分钟
        builder = builder.addHeader("Disk-Cache-Time", "$cacheTime")
      cacheTime > 0L -> builder =
        builder.addHeader("Disk-Cache-InMemory", "true")
    }

    builder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), form))

    val request = builder.build()

    val response = okHttpClient.newCall(request).execute()

    if (!response.isSuccessful) {
      response.close()
      throw IllegalStateException("${response.code()}: ${response.message()}")
    }

    return response
  }


  /**
   * Posts through postForm with no caller headers, then always applies the charset check that get
   * runs only on request.
   */
  @Suppress("unused")
  fun post(
    url: String,
    form: String,
    cacheTime: Long = 60 * 60 * 1000L,
    useProxy: Boolean = false
  ): String {
    val response = postForm(url, form, null, cacheTime, useProxy)

    if (!response.isSuccessful) {
      throw IllegalStateException("${response.code()}: ${response.message()}")
    }

    val bodyInByteArray = response.body()!!.byteStream().readBytes()

    response.close()

    val charsetNameFastCheck = detectCharset(bodyInByteArray)
    val charsetName: String =
      if (charsetNameFastCheck == null || !(charsetNameFastCheck.startsWith(
          "gb",
          true
        ) || charsetNameFastCheck.startsWith("utf", true) || charsetNameFastCheck.startsWith(
          "big",
          true
        ))
      ) {
        getHtmlCharset(bodyInByteArray).name()
      } else {
        charsetNameFastCheck
      }

    return String(bodyInByteArray, Charset.forName(charsetName))
  }

  /**
   * Builds its own request instead of calling postForm and takes no caller headers; the proxy
   * header value here is true, where the other methods send urlcache. The body is decoded as
   * UTF-8.
   */
  @Suppress("unused")
  fun postString(
    url: String,
    form: String,
    cacheTime: Long = 60 * 60 * 1000L,
    useProxy: Boolean = false
  ): String {
    var builder = Request.Builder().url(url)

    val host = URL(url).host
    val isPcMode = !host.startsWith("m.") && !host.startsWith("wap.")

    setHeader(builder, isPcMode)

    when {
      cacheTime > 10 * 60 * 1000L -> // 缓存＞10分钟
        builder = builder.addHeader("Disk-Cache-Time", "$cacheTime")
      cacheTime > 0L -> builder =
        builder.addHeader("Disk-Cache-InMemory", "true")
    }

    if (useProxy) builder = builder.addHeader("UseProxy", "true")

    builder.post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), form))

    val request = builder.build()

    val response = okHttpClient.newCall(request).execute()

    if (!response.isSuccessful) {
      response.close()
      throw IllegalStateException("${response.code()}: ${response.message()}")
    }

    val bodyInByteArray = response.body()!!.byteStream().readBytes()

    response.close()

    return String(bodyInByteArray, Charset.forName("UTF-8"))
  }

  /**
   * Fetches through get, decodes with the same charset rules as post, and parses the text with
   * Jsoup. The base URI is the URL of the final request after redirects, so relative links in the
   * page resolve against where the content actually came from.
   */
  @Suppress("unused")
  fun getDocument(
    url: String,
    cacheTime: Long = 60 * 60 * 1000L,
    headers: Map<String, String>? = null,
    useProxy: Boolean = false
  ): Document {
    val response = get(url, headers, cacheTime, useProxy)

    if (!response.isSuccessful) {
      response.close()
      throw IllegalStateException("${response.code()}: ${response.message()}")
    }

    // use closes the body stream; the response itself is closed only after its final URL has been
    // read.
    val bodyInByteArray = response.body()!!.byteStream().use { it.readBytes() }

    val charsetNameFastCheck = detectCharset(bodyInByteArray)
    val charsetName: String =
      if (charsetNameFastCheck == null || !(charsetNameFastCheck.startsWith(
          "gb",
          true
        ) || charsetNameFastCheck.startsWith("utf", true) || charsetNameFastCheck.startsWith(
          "big",
          true
        ))
      ) {
        getHtmlCharset(bodyInByteArray).name()
      } else {
        charsetNameFastCheck
      }

    val text = String(bodyInByteArray, Charset.forName(charsetName))

    val realUrl = response.request().url().url().toString()

    response.close()

    // If Jsoup throws on the text, the text is passed through h.t and parsed once more; an
    // exception from that second parse propagates.
    val document = try {
      Jsoup.parse(text, realUrl)
    } catch (ex: Throwable) {
      Jsoup.parse(h.t(text), realUrl)
    }

    return document
  }

  /**
   * Like getDocument, but the request is a form post through postForm, with caller headers passed
   * along.
   */
  @Suppress("unused")
  fun postDocument(
    url: String,
    form: String,
    cacheTime: Long = 60 * 60 * 1000L,
    headers: Map<String, String>? = null,
    useProxy: Boolean = false
  ): Document {
    val response = postForm(url, form, headers, cacheTime, useProxy)

    if (!response.isSuccessful) {
      throw IllegalStateException("${response.code()}: ${response.message()}")
    }

    val bodyInByteArray = response.body()!!.byteStream().readBytes()


    val charsetNameFastCheck = detectCharset(bodyInByteArray)
    val charsetName: String =
      if (charsetNameFastCheck == null || !(charsetNameFastCheck.startsWith(
          "gb",
          true
        ) || charsetNameFastCheck.startsWith("utf", true) || charsetNameFastCheck.startsWith(
          "big",
          true
        ))
      ) {
        getHtmlCharset(bodyInByteArray).name()
      } else {
        charsetNameFastCheck
      }

    val text = String(bodyInByteArray, Charset.forName(charsetName))
    val realUrl = response.request().url().url().toString()

    response.close()

    val document = try {
      Jsoup.parse(text, realUrl)
    } catch (ex: Throwable) {
      Jsoup.parse(h.t(text), realUrl)
    }

    return document
  }

  /**
   * Feeds the bytes to the object from d.b.a.c_2 in chunks of up to 1048576 bytes, stopping early
   * once its d() returns true, then calls a() to end input. The result is whatever the callback's
   * a last received, so it is null when the callback never fires.
   */
  fun detectCharset(bytes: ByteArray): String? {
    var detectedCharset: String? = null

    val nsDetector = d.b.a.c_2(object : d.b.a.a_2 {
      override fun a(character: String?) {
        detectedCharset = character
      }
    })
    bytes.inputStream().use { buf ->
      val chunk = ByteArray(1024 * 1024)
      // A 2.5 MiB array goes in as two full chunks and one half chunk unless d() turns true
      // sooner; an empty array skips straight to a().
      while (true) {
        val n = buf.read(chunk)
        if (n <= 0 || nsDetector.d()) break
        // detect
        nsDetector.c(chunk, 0, n)
      }
      // dataEnd
      nsDetector.a()
    }

    return detectedCharset
  }

  /**
   * Asks the server where url redirects to without following it, using a plain HttpURLConnection
   * with the desktop headers from setHeader. It returns the first Location value when there is one
   * and url unchanged when not, both on the first try. Only an exception leads to a second
   * attempt, and after two failed attempts the last exception is thrown.
   */
  fun getRealLink(url: String): String {
    var lastError: Throwable = IOException()
    val startTime = System.currentTimeMillis()
    for (i in 0 until 2) {
      var connection: HttpURLConnection? = null
      try {
        val builder = Request.Builder().url(url)
        setHeader(builder, true)

        connection = URL(url).openConnection() as HttpURLConnection

        val request = builder.build()
        // Copies OkHttp's header set onto the connection; request.header gives the last value for
        // a name, so each name is added once.
        for (name in request.headers().names()) {
          connection.addRequestProperty(name, request.header(name))
        }

        // The 5000 ms limit covers connecting only; no read timeout is set here.
        connection.connectTimeout = 5000
        connection.instanceFollowRedirects = false
        connection.connect()

        // Joins every response header into one text, used only for the log line when no Location
        // is found.
        val cookieHeaders = connection.headerFields.map { "${it.key}:${it.value}\r\n" }

        val headers = connection.headerFields
          .filter {
            // Keys are matched ignoring case; the status line has a null key, which this
            // comparison treats as no match.
            it.key.equals("Location", true)
          }

        if (headers.isNotEmpty()) {
          e.f(this, "RealLink use time: ${System.currentTimeMillis() - startTime}")
          return headers.values.first().first()
        }
        e.f(this, "no location: $cookieHeaders")
        return url
      } catch (ex: Throwable) {
        lastError = ex
      } finally {
        // Runs on every path, including the early returns.
        connection?.disconnect()
      }
    }
    throw lastError
  }

  /**
   * Decodes the bytes as UTF-8 and checks meta tags directly under head, http-equiv ones first;
   * the first usable name wins. Content text/html; charset=GBK gives gbk, and a tag with blank
   * content, such as a meta charset of big5, gives its charset attribute. Content naming UTF-8
   * leaves the name unset so later tags are still consulted; with no usable name the result is
   * UTF-8. Charset.forName throws for a name the platform does not know.
   */
  fun getHtmlCharset(bytes: ByteArray): Charset {
    val html = String(bytes, Charset.forName("UTF-8"))
    val doc = Jsoup.parse(html)
    val metaTagArray = mutableListOf<Element>()
    metaTagArray.addAll(doc.select("head > meta[http-equiv=Content-Type]"))
    metaTagArray.addAll(doc.select("head > meta[charset]"))

    if (metaTagArray.size > 0) {
      var charsetName: String? = null

      metaTagArray.forEach { meta ->
        if (charsetName == null) {
          val content = meta.attr("content")
          if (content != null && content.lowercase(Locale.getDefault()).contains("charset=")) {
            // Takes the lowercased text after charset= and cuts it at the first semicolon, so
            // text/html; charset=gb2312; x=1 gives gb2312.
            charsetName =
              content.lowercase(Locale.getDefault())
                .split("charset=")[1].let { if (it.contains("UTF-8", true)) null else it }
                ?.split(";")?.get(0)
          }
          if (content.isNullOrBlank()) {
            charsetName =
              meta.attr("charset") ?: charsetName
          }
        }
      }

      if (!charsetName.isNullOrBlank()) {
        return Charset.forName(charsetName)
      }
    }

    return Charset.forName("UTF-8")
  }


  /**
   * Makes up to times GET requests carrying only the caller's headers, not the setHeader defaults,
   * and returns the headers of the first successful response, one entry per name holding its last
   * value. A non-2xx response is closed and the next attempt made; an exception goes to e.h and is
   * retried too. When every attempt fails, or times is 0 or less, it throws IOException.
   */
  @Suppress("MemberVisibilityCanBePrivate")
  fun getHeaders(url: String, headers: Map<String, String>, times: Int = 3): Map<String, String> {
    return kotlin.run {
      for (i in 0 until times) {
        try {
          var builder = Request.Builder().url(url)
          for (result in headers.entries) {
            builder = builder.removeHeader(result.key)
            builder = builder.addHeader(result.key, result.value)
          }
          val response: Response = okHttpClient.newCall(builder.build()).execute()
          if (response.isSuccessful) {
            val headerMap = kotlin.run {
              val map = mutableMapOf<String, String>()
              for (item in response.headers().names()) {
                map[item] = response.header(item) ?: ""
              }
              map
            }

            response.close()
            // Leaves the run block with the map, skipping the throw below.
            return@run headerMap
          }
          response.close()
        } catch (ex: Throwable) {
          e.h(this, ex)
        }
      }
      throw IOException("cant get header : $url")
    }
  }


  /**
   * Passes a key made by h.h to b on a_2.d.a(): from url alone when body is null, otherwise from
   * url with the body text appended directly, so a url A with body q=1 gives A followed by q=1
   * with nothing between.
   */
  fun deleteCache(url: String, body: String? = null) {
    e.e(this, "delete cache: $url")
    if (body == null) {
      a_2.d.a().b(h.h(url))
    } else {
      // The body goes into an okio Buffer as UTF-8 bytes and comes back through readUtf8, so the
      // appended text matches the body.
      val formBuffer = Buffer()
      formBuffer.outputStream().use {
        it.write(body.toByteArray())
      }
      // Failures on this branch go to e.h and are not rethrown, while the branch without a body
      // lets them propagate.
      try {
        a_2.d.a().b(h.h("$url${formBuffer.readUtf8()}"))
      } catch (ex: Throwable) {
        e.h(this@HtmlClient, ex)
      }
    }
  }
}
