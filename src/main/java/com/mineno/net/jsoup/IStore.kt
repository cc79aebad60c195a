/*
 * Contract for a site's tag-based listings, where tagMap keeps insertion order and getTagList
 * loads one URL's books.
 */
package com.mineno.net.jsoup

import androidx.annotation.Keep
import io.reactivex.Single
import java.io.Serializable
import java.util.LinkedHashMap

@Keep
interface IStore : Serializable {
    val tagMap: LinkedHashMap<String, String>

    val HOST: String
    val NAME: String
    val CHARSET: String

    fun getTagList(url: String): Single<RankClassRet>
}
