/*
 * Contract for a site serving book rankings, where getRankList returns one rank's books and an
 * optional next-page value.
 */
package com.mineno.net.jsoup

import androidx.annotation.Keep
import io.reactivex.Single
import java.io.Serializable

@Keep
interface IRank : Serializable {
    val rankMap: Map<String, String>

    val HOST: String
    val NAME: String
    val CHARSET: String

    fun getRankList(rank: String): Single<RankClassRet>
}
