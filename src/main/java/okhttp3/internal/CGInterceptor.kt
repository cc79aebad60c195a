package okhttp3.internal

import android.content.Context
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Handles the requests that the app's API interface marks with the "ucg:true" header: the marker is
 * the app's own and never goes to the server.
 */
class CGInterceptor(private val context: Context) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (request.header("ucg") == null) return chain.proceed(request)
        return chain.proceed(request.newBuilder().removeHeader("ucg").build())
    }
}
