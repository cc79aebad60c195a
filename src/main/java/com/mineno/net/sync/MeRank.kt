/*
 * Serves ranking lists whose categories come in at construction and whose pages come from the sync
 * service. getRankList decodes a "key-|-|-|-|-page" string and requests that page through
 * fetchRankDetail. It emits the converted books together with the cursor for the following page.
 */
package com.mineno.net.sync

import com.mineno.net.jsoup.IRank
import com.mineno.net.me.data.RankItem
import com.mineno.net.jsoup.RankClassRet
import io.reactivex.Single
import io.reactivex.SingleEmitter
import app.util.safeSingle
import app.util.subscribeWithResult

class MeRank(override val NAME: String, val map: Map<String, String>) : IRank {
    /**
     * Identity depends on NAME alone, so two instances with different maps but the same NAME are
     * equal.
     */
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
            // "top-|-|-|-|-2" gives key "top" and page 2; a bare "top" gives page 0.
            val page = if (tmp.size == 2) tmp[1].toInt() else 0
            SyncServiceProvider.getService().fetchRankDetail(NAME, key, page).subscribeWithResult { ret ->
                if (ret.isSuccess()) {
                    // The next cursor for page 2 is "top-|-|-|-|-3"; ret.data is cast to
                    // List<RankItem> without a check.
                    emi.onSuccess(RankClassRet((ret.data as List<RankItem>).map { it.toBook() }, "$key-|-|-|-|-${page + 1}"))
                } else
                    emi.onError(ret.exception)
            }
        }
    }

    /**
     * HOST and CHARSET are empty, and getRankList never reads them.
     */
    override val HOST = ""
    override val CHARSET = ""
    override val rankMap: Map<String, String>
        get() = map

}
