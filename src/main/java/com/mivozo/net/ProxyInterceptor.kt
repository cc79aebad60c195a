/*
 * Forwards each request and, on failure, retries it through a fallback chain set by setProxy, but
 * only when the request carried the UseProxy header, which is stripped first.
 */
package com.mivozo.net

import app.base.Logger
import app.base.createLogger
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

internal object ProxyInterceptor:Interceptor {
    private var proxy: ProxyChain? =null
    val client: Logger by lazy { "UseProxy".createLogger() }
    fun setProxy(proxy: ProxyChain?) {
        this.proxy = proxy
    }
    override fun intercept(chain: Interceptor.Chain): Response {
        val useproxy = chain.request().header("UseProxy")
        val request =useproxy?.let {
            chain.request()
                .newBuilder().removeHeader("UseProxy").build()
        }?: chain.request()
        return try {
            chain.proceed(request)
        }catch (e:Throwable){
            // Any Throwable triggers the retry; without a proxy or without the marker header, the
            // original error is rethrown.
            proxy?.takeIf {
                useproxy!=null
            }?.run {
                val recovery = request.newBuilder()
                    .run { build() }
                // Logs the retried URL before the fallback attempt.
                client.warn("use proxy : ${recovery.url.toUrl()}")
                proceed(recovery)
            }?:run{
                throw e
            }
        }
    }

    internal interface ProxyChain {
        fun proceed(request: Request): Response
    }

}
