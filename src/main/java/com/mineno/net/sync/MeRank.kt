package com.mineno.net.sync

import com.mineno.net.jsoup.IRank
import com.mineno.net.jsoup.RankClassRet
import io.reactivex.Single
import io.reactivex.SingleEmitter
import util.safeSingle
import util.subscribeWithResult

/**
 * Equality and hash use only NAME, so two instances with different maps count as equal.
 */
class MeRank(private val NAME: String, val map: Map<String, String>) : IRank {
    override fun hashCode(): Int {
        return NAME.hashCode()
    }

    override fun equals(other: Any?): Boolean {
        if (other == null || other !is MeRank) return false
        return NAME.equals(other.NAME)
    }

    override fun getRankList(rank: String): Single<RankClassRet> {
        return safeSingle { emi: SingleEmitter<RankClassRet> ->
            // rank key and page number are joined by "-|-|-|-|-"
            val tmp = rank.split("-|-|-|-|-")
            val key = tmp[0]
            val page = if (tmp.size == 2) tmp[1].toInt() else 0
            SyncServiceProvider.service.fetchRankDetail(NAME, key, page).subscribeWithResult { ret ->
                if (ret.isSuccess) {
                    // The next cursor reuses the separator with page + 1. For example,
                    // "hot-|-|-|-|-2" yields "hot-|-|-|-|-3".
                    emi.onSuccess(RankClassRet(ret.data2.map { it.toBook() }, "$key-|-|-|-|-${page + 1}"))
                } else
                    emi.onError(ret.exception2)
            }
        }
    }

    override fun getNAME(): String {
        return NAME
    }

    private val HOST = ""
    private val CHARSET = ""
    override fun getHOST(): String {
        return HOST
    }

    override fun getCHARSET(): String {
        return CHARSET
    }

    override fun getRankMap(): Map<String, String> {
        return map
    }

}
