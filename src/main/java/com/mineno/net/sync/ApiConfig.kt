/*
 * Holds the one shared network setup; every part except the base URL and converter factory is
 * built by its provider object on first read, so reading retrofit also builds the OkHttp client
 * and Gson through RetrofitProvider.
 */
package com.mineno.net.sync

import config.setting
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

object ApiConfig {
    /** The "eggyolk.api" setting, read once at start-up; without it, the placeholder. */
    val baseUrl = setting("eggyolk.api") ?: "https://api.example"
    val userAgent: String by lazy(UserAgentProvider)
    val okHttpClient by lazy(OkHttpProvider)
    val gson by lazy(GsonProvider)
    val retrofit by lazy(RetrofitProvider)

    // Query values annotated with @RuntimeMarker are sent as their JSON form
    val converterFactory: Converter.Factory = object : Converter.Factory() {
        private fun toJson(type: Type, value: Any): String {
            return gson.toJson(value, type)
        }

        override fun stringConverter(
            type: Type,
            annotations: Array<out Annotation>,
            retrofit: Retrofit
        ): Converter<*, String>? {
            // Only query parameters carrying @RuntimeMarker get the JSON converter, serialised
            // with their declared type; all others go to the base default, which returns null so
            // Retrofit tries its next factory or falls back to toString().
            val runtimes = annotations.filterIsInstance<RuntimeMarker>()
            return if (runtimes.isEmpty()) {
                super.stringConverter(type, annotations, retrofit)
            } else
                Converter<Any, String> {
                    toJson(
                        type,
                        it
                    )
                }
        }
    }
}
