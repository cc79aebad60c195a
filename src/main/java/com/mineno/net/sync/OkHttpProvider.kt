/*
 * Builds the shared OkHttp client with fixed timeouts, no proxy and two application interceptors.
 * The interceptors run in the order they are added, so HeaderInterceptor rewrites the request
 * before CGInterceptor sees it, and gets the response back after CGInterceptor.
 */
package com.mineno.net.sync

import com.mineno.Repo
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.internal.CGInterceptor
import java.io.IOException
import java.net.Proxy
import java.util.concurrent.TimeUnit

object OkHttpProvider : () -> OkHttpClient {
    // A request carrying the "ua:true" header gets the app's user agent instead
    class HeaderInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val builder = chain.request().newBuilder()
            // The marker header is removed so it never reaches the server; other headers,
            // including "ucg", pass through unchanged.
            if (chain.request().header("ua") == "true") {
                builder.removeHeader("ua")
                    .removeHeader("User-Agent")
                    .addHeader("User-Agent", ApiConfig.userAgent)
            }
            val response = chain.proceed(builder.build())
            // Any non-2xx status becomes an IOException such as "404:Not Found", after the
            // response is closed, so callers get an error instead of a response.
            if (!response.isSuccessful) {
                val err = "${response.code}:${response.message}"
                response.close()
                System.err.println(err)
                throw IOException(err)
            }
            return response
        }
    }

    override fun invoke(): OkHttpClient {
        return OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .proxy(Proxy.NO_PROXY)
            .addInterceptor(HeaderInterceptor())
            .addInterceptor(CGInterceptor(Repo.application))
            .build()
    }
}
