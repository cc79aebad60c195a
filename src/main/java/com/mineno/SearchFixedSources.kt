/*
 * Builds a list of book searches against five fixed engines, in the order Baidu, Google, Sogou,
 * Yahoo and BaiduHK, each paired with its name. Every Single passes through subscribeIoSingle and
 * gets that engine's own result and error logger, so each outcome is logged per engine.
 */
package com.mineno

import app.base.TraditionalConverter
import app.util.subscribeIoSingle
import com.mineno.net.jsoup.Baidu
import com.mineno.net.jsoup.BaiduHK
import com.mineno.net.jsoup.Google
import com.mineno.net.jsoup.Sogou
import com.mineno.net.jsoup.Yahoo
import com.mineno.repository.model.Book
import io.reactivex.Single

/*
 * search books from fixed sources
 */
class SearchFixedSources(
    private val query: String,
    private val count: Int,
) : () -> List<Pair<String, Single<List<Book>>>> {
  override fun invoke(): List<Pair<String, Single<List<Book>>>> {
    val singles = ArrayList<Pair<String, Single<List<Book>>>>()
    var q = query
    // A query that equals its traditional conversion is switched to simplified. Otherwise it is
    // searched exactly as given.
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
    return singles
  }
}
