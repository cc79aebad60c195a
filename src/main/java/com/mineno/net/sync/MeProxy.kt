/*
 * Reroutes an HTTP request through a JSON proxy endpoint. proceed copies the original URL, method,
 * a cache time, every header and, for POST, the body text into a Params object. It serializes that
 * object with ApiConfig.gson and POSTs the JSON to ApiConfig.baseUrl/api/<k>, where k comes from
 * the UseProxy header. The endpoint's response goes back to the caller unchanged. Params compares
 * and hashes by all five fields.
 */
package com.mineno.net.sync

import androidx.annotation.Keep
import app.base.createLogger
import com.google.gson.annotations.SerializedName
import com.mivozo.net.PageFetcher
import com.mivozo.net.ProxyInterceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okio.Buffer

@Keep
class MeProxy : ProxyInterceptor.ProxyChain {
    /**
     * The fields are private, so Gson serialization, equals, hashCode and toString are their only
     * readers; "hearders" is the JSON key the endpoint receives.
     */
    class Params(
        @SerializedName("url")
        private val url: String,
        @SerializedName("method")
        private val method: String,
        @SerializedName("cacheTime")
        private val cacheTime: Long,
        @SerializedName("hearders")
        private val headers: HashMap<String, String>,
        @SerializedName("body")
        private val body: String?
    ) {
        override fun hashCode(): Int {
            // Combines the five field hashes with the usual multiplier of 31, and a null body adds
            // 0, so objects that are equal under equals also hash alike.
            return (((url.hashCode() * 31 + method.hashCode()) * 31 + cacheTime.hashCode()) * 31 +
                    headers.hashCode()) * 31 + (body?.hashCode() ?: 0)
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is Params) return false

            if (url != other.url) return false
            if (method != other.method) return false
            if (cacheTime != other.cacheTime) return false
            // Compares map contents, so header insertion order does not matter.
            if (headers != other.headers) return false

            return body == other.body
        }

        override fun toString(): String {
            return "Params(url=$url, method=$method, cacheTime=$cacheTime, hearders=$headers, body=$body)"
        }
    }

    val logger by lazy {
        "MeProxy".createLogger()
    }

    // Wraps the original request into a JSON description and sends it to the proxy endpoint
    override fun proceed(request: Request): Response {
        // With no UseProxy header, k is "webproxy" and the call goes to baseUrl/api/webproxy.
        val k = request.header("UseProxy") ?: "webproxy"
        logger.warn("use proxy $k: ${request.url}")
        // The default is 30 * 60 * 1000 = 1,800,000 ms, or 30 minutes; a non-numeric header value
        // makes toLong throw NumberFormatException out of proceed.
        val cacheTime = request.header("Disk-Cache-cache_key")?.toLong() ?: (30 * 60 * 1000L)
        val method = request.method
        val hearders = HashMap<String, String>()
        for (k in request.headers.names()) {
            // For a repeated header name, header(k) yields a single value, so each name keeps one
            // entry in the map.
            hearders[k] = request.header(k) ?: ""
        }
        val params = Params(request.url.toString(), method, cacheTime, hearders,
                if (method.equals("post", ignoreCase = true) && request.body != null) {
                    val buffer = Buffer()
                    request.body!!.writeTo(buffer)
                    buffer.readUtf8()
                } else null)
        val mediaType = "application/json".toMediaType()
        val body = RequestBody.create(mediaType, ApiConfig.gson.toJson(params))
        // The outgoing request carries only the JSON body and the proxy URL, so the original
        // headers travel only inside the JSON.
        val request = Request.Builder()
                .removeHeader("Disk-Cache-cache_key")
                .url("${ApiConfig.baseUrl}/api/$k").post(body).build()
        // execute() blocks the calling thread, and the caller owns the returned response.
        val response = PageFetcher.client.newCall(request).execute()
        logger.warn("code:${response.code}, Content-Length:${response.header("Content-Length")}")
        return response
    }
}
