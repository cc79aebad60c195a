/*
 * Shared base for ISite parsers. Subclasses supply content(chapter), and the catalogue overload
 * and the paging hook get defaults. The helpers fetch through PageFetcher and try again once if
 * the fetch gives null. They return raw text or a parsed jsoup body for subclasses to query.
 * Responses may come from a cache up to one hour old unless caching is turned off.
 */
package com.mineno.net

import app.util.md5Upper
import com.mivozo.net.PageFetcher
import com.mineno.net.jsoup.ISite
import com.mineno.repository.model.Chapter
import io.reactivex.Single
import org.jsoup.Jsoup
import org.jsoup.nodes.Element
import java.net.MalformedURLException
import java.util.concurrent.TimeUnit

abstract class BaseSite : ISite {
    /**
     * By default paging is refused with an error, so sites whose chapters span pages must override
     * this.
     */
    override fun resolveHolderChapter(c: Chapter, catalogue: List<Chapter>): Single<List<Chapter>> {
        return Single.error(IllegalAccessException("no paging"))
    }

    /**
     * Ignores the catalogue and hands off to the one-argument content.
     */
    override fun content(chapter: Chapter, catalogue: List<Chapter>): Single<String> {
        return content(chapter)
    }

    abstract fun content(chapter: Chapter): Single<String>

    // Tries the request up to two times before failing
    fun getHttpData(url: String, refer: String = HOST): String {
        // times goes from 2 to 1 on the first pass and to 0 on the second, so there are at most
        // two fetches. The refer argument is sent as the Referer header.
        var times = 2
        var result: String?
        do {
            times--
            result = PageFetcher.getText(url, TimeUnit.HOURS.toMillis(1),
                    mapOf("Referer" to refer))
        } while (result == null && times > 0)
        if (result == null) throw IllegalStateException("get http code : ${0}")
        return result
    }

    /**
     * cache=false passes a max age of 0 to the fetcher instead of one hour.
     */
    fun getBody(url: String, headers: Map<String, String> = mapOf("Referer" to HOST), cache: Boolean = true): Element {
        var times = 2
        var result: Element?
        do {
            times--
            result = PageFetcher.fetchDocument(url, if (cache) TimeUnit.HOURS.toMillis(1) else 0, headers).body()
        } while (result == null && times > 0)
        if (result == null) throw IllegalStateException("get http code : ${0}")
        return result
    }

    fun getBody(url: String, referer: String): Element {
        return getBody(url,mapOf("Referer" to referer))
    }

    fun getBodyNoCache(url: String, headers: Map<String, String> = mapOf("Referer" to HOST)): Element {
        return getBody(url,headers,false)
    }


    /**
     * Makes a single attempt with no retry. The text is parsed with url as the base URI, so
     * relative links resolve against it.
     */
    fun getBodyWitdhProxy(url: String, headers: Map<String, String> = mapOf("Referer" to HOST), cache: Boolean = true): Element {
        return Jsoup.parse(PageFetcher.getText(url,
                TimeUnit.HOURS.toMillis(if (cache) 1 else 0), headers, true), url).body()
    }

    @Throws(MalformedURLException::class)
    fun postBody(url: String, form: String): Element {
        var times = 2
        var result: Element?
        do {
            times--
            result = PageFetcher.postDocument(url, form).body()
        } while (result == null && times > 0)
        if (result == null) throw IllegalStateException("get http code : ${0}")
        return result
    }

    /**
     * The id depends only on the joined string "name:author", so a colon inside either part can
     * make pairs collide; for example, ("a:b","c") and ("a","b:c") both join to "a:b:c".
     */
    fun getBookID(name: String, author: String): String {
        return ("$name:$author").md5Upper()
    }
}
