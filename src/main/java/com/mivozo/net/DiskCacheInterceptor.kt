/*
 * Caches 200 responses on disk when a request asks for it through its Disk-Cache-Time header. The
 * request first has its control headers removed and a key derived by createKey. A fresh entry, or
 * any entry when Disk-Cache-First is true, is returned without touching the network. Otherwise the
 * network response is read fully, stored as the body plus a JSON map of its headers, and rebuilt
 * from the saved bytes. If the network call fails, a cached entry is returned regardless of age.
 */
package com.mivozo.net

import app.base.createLogger
import app.util.formatDuration
import app.util.md5Hex
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import okhttp3.Headers.Companion.toHeaders
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.internal.http.RealResponseBody
import okio.Buffer
import okio.buffer
import okio.source

internal class DiskCacheInterceptor(
    private val diskCache: ResponseCache
) : Interceptor {

    companion object {

        /**
         * Keys are chosen in this order: an explicit Disk-Cache-cache_key header is used as is,
         * GET hashes the URL, POST with a body hashes the URL plus the body's hash, and any other
         * request hashes the URL.
         */
        fun createKey(request: Request): String? {
            return if (request.header("Disk-Cache-cache_key") != null) {
                request.header("Disk-Cache-cache_key")!!
            } else if (request.method.equals("GET", true)) {
                request.url.toUrl().toString().md5Hex()
            } else if (request.method.equals("POST", true) && request.body != null) {
                Buffer().let {
                    request.body?.writeTo(it)
                    // A failure while reading or hashing the buffer yields null, which turns
                    // caching off for this request.
                    try {
                        (request.url.toUrl().toString() + it.readByteArray().md5Hex()).md5Hex()
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        null
                    }

                }
            } else {
                request.url.toUrl().toString().md5Hex()
            }

        }
    }


    val logger by lazy {
        "DiskCache".createLogger()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        // True lets an expired entry be served instead of going to the network.
        val disk_cache_first = request.header("Disk-Cache-First")?.toBoolean() ?: false
        // Caching is used only when this is positive; a non-numeric value throws from toLong.
        val diskCacheTime = request.header("Disk-Cache-Time")?.toLong() ?: 0L
        val cacheKey = if (diskCacheTime > 0) {
            // The control headers are stripped before the key is built and before the request is
            // forwarded.
            request = request.newBuilder()
                .removeHeader("Disk-Cache-First")
                .removeHeader("Disk-Cache-Time").build()
            createKey(request)
        } else {
            null
        }

        if (cacheKey != null) {
            try {
                val snapshot = diskCache.openSnapshot(cacheKey)

                if (snapshot != null && (!snapshot.isExpired || disk_cache_first)) {
                    logger.warn("use diskcache : ${request.url.toUrl()}")

                    // The entry is read as slot 0 for the body and slot 1 for the header JSON.
                    val inputStream = snapshot.getInputStream(0)
                    val cacheBuffer = inputStream.source().buffer()


                    val headersJson = snapshot.getString(1)
                    val headers: HashMap<String, String> =
                        Gson().fromJson(headersJson, object : TypeToken<HashMap<String, String>>() {}.type)

                    val contentType = headers.entries.firstOrNull {
                        it.key.equals("Content-Type", true)
                    }?.value

                    // -1 marks an unknown length when no Content-Length was saved.
                    val contentLength = headers.entries.firstOrNull { it.key.equals("Content-Length", true) }?.value?.toLong()
                        ?: -1L

                    return Response.Builder()
                        .request(request)
                        .protocol(Protocol.HTTP_1_1)
                        .code(200)
                        .message("OK")
                        .headers(headers.toHeaders())
                        .body(RealResponseBody(contentType, contentLength, cacheBuffer))
                        .build()
                }
            } catch (e: Throwable) {
                // A broken entry is deleted, and the request falls through to the network.
                logger.error("diskCache.get", e)
                diskCache.remove(cacheKey)
            }


        }



        try {
            val resp = chain.proceed(request)

            val bodyString = resp.body?.contentType()?.toString()

            val source = resp.body?.source()
            // Only 200 responses with a body are candidates for caching.
            if (resp.code != 200 || source == null ) {
                return resp
            }

            // A missing or unparsable Content-Length counts as 0, so such bodies pass the size
            // check.
            val size = try {
                resp.header("Content-Length")?.toLong() ?: 0L
            } catch (e: Throwable) {
                0L
            }

            val headers = HashMap<String, String>()

            for (name in resp.headers.names()) {
                // Repeated header names collapse to the single value that resp.header returns.
                headers[name] = resp.header(name) ?: ""
            }

            // Responses declaring 10 MiB (10485760 bytes) or more are passed through uncached.
            if (cacheKey == null || size >= 10 * 1024 * 1024) {
                return resp
            }




            // Reading the whole body consumes the original, so the response returned below is
            // rebuilt from these bytes.
            val byteArray = source.use { it.inputStream().readBytes() }

            val msg = "save diskcache : ${request.url.toUrl()} : time:${formatDuration(diskCacheTime)}"
            logger.warn(msg)

            diskCache.put(
                cacheKey, byteArray.inputStream(), Gson().toJson(headers).toByteArray().inputStream(),
                diskCacheTime,
                ok = true
            )

            return Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(200)
                .message("OK")
                .headers(headers.toHeaders())
                .body(
                    RealResponseBody(
                        resp.header("Content-Type") ?: "",
                        byteArray.size.toLong(),
                        byteArray.inputStream().source().buffer()
                    )
                )
                .build()


        }catch (e:Throwable){
            // Any failure above, including reading the body or writing the cache, lands here.
            if (cacheKey == null) {
                throw e
            } else {
                // After a network failure the entry is served even if expired, and its last access
                // time is updated when an editor is available.
                diskCache.openSnapshot(cacheKey)?.let {
                    try {
                        logger.warn("use diskcache by net error : ${request.url.toUrl()}")
                        val cacheBuffer = it.getInputStream(0).source().buffer()
                        val editor = it.editor
                        if(editor!=null){
                            editor.metadata.lastAccess = System.currentTimeMillis()
                            editor.commit()
                        }
                        val headersJson = it.getString(1)
                        val headers: HashMap<String, String> =
                            Gson().fromJson(headersJson, object : TypeToken<HashMap<String, String>>() {}.type)

                        val contentType = headers.entries.firstOrNull {
                            it.key.equals("Content-Type", true)
                        }?.value

                        val contentLength = headers.entries.firstOrNull { it.key.equals("Content-Length", true) }?.value?.toLong()
                            ?: -1L

                        return Response.Builder()
                            .request(request)
                            .protocol(Protocol.HTTP_1_1)
                            .code(200)
                            .message("OK")
                            .headers(headers.toHeaders())
                            .body(RealResponseBody(contentType, contentLength, cacheBuffer))
                            .build()
                    } catch (ex: Throwable) {
                        // If the stale entry can't be read, it is removed and the original network
                        // error is rethrown.
                        diskCache.remove(cacheKey)
                        throw e
                    }
                }
            }
            throw e
        }




    }

}
