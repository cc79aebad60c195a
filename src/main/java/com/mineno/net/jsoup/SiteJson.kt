/*
 * Holds one site configuration read by Gson, with each field bound to its JSON key through
 * SerializedName, and reports whether the configuration supplies chapter and content selectors.
 * Yahoo reads such a configuration from a bundled asset and wraps it in ConfigSite.
 */
package com.mineno.net.jsoup

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Keeps the class and its members from being stripped by code shrinking, so Gson can still reach
 * them by reflection.
 */
@Keep
class SiteJson(
        @SerializedName("name")       val name: String,
        @SerializedName("host")       val host: String,
        @SerializedName("charset")    val charset: String,
        @SerializedName("type")       val type: String,
        @SerializedName("searchUrl")  val searchUrl: String,
        @SerializedName("searchMethod")val searchMethod: String,
        @SerializedName("searchParams") val searchParams: String,
        @SerializedName("searchPreScript") val searchPreScript: String?,
        @SerializedName("searchSelector") val searchSelector: String,
        @SerializedName("needRealUrl")   val needRealUrl: Boolean?,
        @SerializedName("infoSelector")     val infoSelector: InfoSelector,
        @SerializedName("infoSelector302") val infoSelector302: InfoSelector?,
        @SerializedName("chapterPreScript") val chapterPreScript: String?,
        @SerializedName("chapterSelector") val chapterSelector: String?,
        @SerializedName("contentPreScript") val contentPreScript: String?,
        @SerializedName("contentSelector") val contentSelector: String?,
        @SerializedName("isBr") val isBr : Boolean? = false,
        @SerializedName("rankClassInfo") val rankClassInfo: RankClassInfo?,
) {
    /**
     * True whenever chapterSelector is present in the JSON, even if it is an empty string; only a
     * missing or null selector gives false.
     */
    fun hasCatalogueMethod(): Boolean {
        return chapterSelector != null
    }

    /**
     * Same rule as hasCatalogueMethod, applied to contentSelector.
     */
    fun hasContentMethod(): Boolean {
        return contentSelector != null
    }
}
