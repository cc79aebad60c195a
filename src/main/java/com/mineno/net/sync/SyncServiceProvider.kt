/*
 * Lazily builds one shared Retrofit UserApi service on first getService call.
 */
package com.mineno.net.sync

object SyncServiceProvider {

    private val lazyService = lazy { ApiConfig.retrofit.create(UserApi::class.java) }
    fun getService() = lazyService.value

    val single get() = getService().fetchHotWords()
}
