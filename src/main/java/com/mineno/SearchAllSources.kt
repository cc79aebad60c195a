/*
 * Builds a named list of book searches: five fixed engines first, then either the enabled sources
 * or the mirror sites, ordered by each host's stored score. Each entry pairs a display name with a
 * Single routed through subscribeIoSingle, with success and error logging attached. The query is
 * converted to simplified script first when converting it to traditional leaves it unchanged.
 */
package com.mineno

import app.base.TraditionalConverter
import app.util.subscribeIoSingle
import com.mineno.Repo.SiteErrorLogger
import com.mineno.Repo.SiteResultLogger
import com.mineno.db.BookShelfDb
import com.mineno.net.jsoup.Baidu
import com.mineno.net.jsoup.BaiduHK
import com.mineno.net.jsoup.Google
import com.mineno.net.jsoup.ISite
import com.mineno.net.jsoup.Sogou
import com.mineno.net.jsoup.Yahoo
import com.mineno.repository.model.Book
import io.reactivex.Single

/*
 * search books from all sources
 */
class SearchAllSources(
    private val query: String,
    private val count: Int,
    private val mirror: Boolean,
) : () -> List<Pair<String, Single<List<Book>>>> {
  override fun invoke(): List<Pair<String, Single<List<Book>>>> {
    val singles = ArrayList<Pair<String, Single<List<Book>>>>()
    var q = query
    // A query equal to its traditional form is converted to simplified. For example, a plain-ASCII
    // query passes through unchanged, while a query with simplified characters is searched as
    // typed.
    if (q == TraditionalConverter.toTraditional(q)) {
      q = TraditionalConverter.toSimplified(query)
    }
    singles += "Baidu" to Baidu.search(q, count)
      .subscribeIoSingle()
      .doOnSuccess(BaiduResultLogger)
      .doOnError(BaiduErrorLogger)
    singles += "Google" to Google.search(q, count)
      .subscribeIoSingle()
      .doOnSuccess(GoogleResultLogger)
      .doOnError(GoogleErrorLogger)
    singles += "Sogou" to Sogou.search(q, count)
      .subscribeIoSingle()
      .doOnSuccess(SogouResultLogger)
      .doOnError(SogouErrorLogger)
    singles += "Yahoo" to Yahoo.search(q, count)
      .subscribeIoSingle()
      .doOnSuccess(YahooResultLogger)
      .doOnError(YahooErrorLogger)
    singles += "BaiduHK" to BaiduHK.search(q, count)
      .subscribeIoSingle()
      .doOnSuccess(BaiduHKResultLogger)
      .doOnError(BaiduHKErrorLogger)
    val sites = ArrayList<ISite>()
    // The mirror flag picks one list or the other; the two are never combined.
    if (!mirror) {
      sites += Repo.enableSources
    } else {
      sites += Repo.mirrorSites
    }
    sites.map {
      (if (it.HOST.startsWith("http", ignoreCase = true)) it.HOST.split("://")[1] else it.HOST) to it
    }.map {
      BookShelfDb.getHostScore(it.first) to it.second
    }.sortedWith { (s1, _), (s2, _) ->
      s1 - s2
    }.forEach { (_, site) ->
      singles += site.NAME.toString() to site.search(q, count)
        .subscribeIoSingle()
        .doOnSuccess(SiteResultLogger(site))
        .doOnError(SiteErrorLogger(site))
    }
    // The list order is insertion order: the five engines, then the sorted sites.
    return singles
  }
}
