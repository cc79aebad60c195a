/*
 * Plugs into Retrofit as a converter factory that hands out StringConverter for String response
 * types and returns null for every other type; the object can also convert a body itself.
 */
package com.mivozo.net

import java.lang.reflect.Type
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit

internal object CatalogueParser : Converter.Factory(), Converter<ResponseBody, String> {
    fun parseString(value: ResponseBody): String = value.string()
    override fun convert(value: ResponseBody): String = parseString(value)
    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): Converter<ResponseBody, *>? {
        return when (type) {
            String::class.java -> StringConverter
            else -> null
        }
    }
}
