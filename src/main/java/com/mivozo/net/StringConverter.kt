/*
 * Converts a Retrofit response body into a String by reading it whole; CatalogueParser supplies it
 * for String return types.
 */
package com.mivozo.net

import java.io.IOException
import okhttp3.ResponseBody
import retrofit2.Converter

internal object StringConverter : Converter<ResponseBody, String> {
    @Throws(IOException::class)
    fun parseString(value: ResponseBody): String = value.string()
    override fun convert(value: ResponseBody): String = parseString(value)
}
