/*
 * Decompresses a response body itself when Content-Encoding is gzip and returns a response with
 * the plain bytes and a matching Content-Length. With a contentTypes list, only responses whose
 * lowercased type/subtype is in the list are decoded. Without a list, every response is
 * considered.
 */
package com.mivozo.net

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.Response
import okhttp3.internal.http.RealResponseBody
import okio.GzipSource
import okio.buffer
import okio.source
import java.util.Locale

class ContentTypeGzipInterceptor(
    private val contentTypes: MutableList<String>? = null
) : Interceptor {

    private fun decodeGzip(response: Response): Response {
        if (response.body == null) {
            return response
        }

        if (response.headers["Content-Encoding"]?.equals("gzip", true) == true) {
            // Inflates the whole body into memory and closes the source.
            val bytes = response.body!!.source().use {
                GzipSource(it).buffer().readByteArray()
            }

            // Content-Encoding is dropped and Content-Length is reset, so later readers treat the
            // body as the decoded bytes.
            val contentHeaders = response.headers.newBuilder()
                .removeAll("Content-Encoding")
                .removeAll("Content-Length")
                .add("Content-Length", bytes.size.toLong().toString())
                .build()

            val contentType = response.body!!.contentType()?.toString()

            val body = RealResponseBody(contentType, bytes.size.toLong(), bytes.inputStream().source().buffer())
            return response.newBuilder()
                .headers(contentHeaders)
                .body(body)
                .build()
        }
        return response

    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.proceed(chain.request())
        val contentTypeHeader = original.header("Content-Type") ?: ""
        val mediaType: MediaType? = contentTypeHeader.toMediaTypeOrNull()

        contentTypes?.let {
            if (mediaType == null) {
                return original
            }

            // Parameters are left out, so "Text/HTML; charset=utf-8" becomes "text/html"; list
            // entries must be lowercase to match.
            val type = "${mediaType.type}/${mediaType.subtype}".lowercase(Locale.ROOT)
            if (!it.contains(type)) {
                return original
            }
        }
        return decodeGzip(original)
    }

}
