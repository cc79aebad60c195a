/*
 * Pulls chapter body text out of fetched HTML pages: it strips links, scripts and header/footer
 * divs, then takes either the element a given CSS selector matches or the element with the most
 * <br> or <p> children. parseContentFromUrl fetches and times a page; if that page is the first
 * chapter and gives under 500 characters, it reparses it with the selector learned from the middle
 * chapter. parseDocument gathers the text line by line and follows next-page links back through
 * parseContentFromUrl, appending their text. A thread-local set of paths, created by the outermost
 * parseDocument in a chain and removed in its finally block, stops the chain from revisiting a
 * page.
 */
package com.mineno.net.jsoup

import android.net.Uri
import app.base.createLogger
import com.mivozo.net.PageFetcher
import com.mineno.repository.model.Chapter
import java.net.URL
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element
import org.jsoup.nodes.TextNode
import app.util.containsAny

private val logger by lazy { "TextAna".createLogger() }

// Paths already reached in the current chain of followed pages on this thread.
private val followedPages = ThreadLocal<MutableSet<String>>()

fun parseContentFromUrl(
    url: String,
    list: List<Chapter>?,
    y: TxtSelector? = null,
    followNextPages: Boolean = true,
    referer: String? = null
): ContentRet {
    val uri = Uri.parse(url)
    if (uri.pathSegments.size == 0) {
        // 没有路径的站点根地址不含正文
        return ContentRet()
    }

    logger.warn("analysContent: $url")
    var t3 = System.currentTimeMillis()
    val pageFetcher = PageFetcher
    val doc = pageFetcher.fetchDocument(url, 0L, mapOf("Referer" to (referer ?: "https://www.baidu.com/s?wd=")))
    // A clone is parsed because parseDocument removes nodes, which keeps doc intact for the
    // reparse below.
    var match = parseDocument(doc.clone(), list, y, followNextPages)
    if (y == null && list != null && list.isNotEmpty() && list.first().url == url) {
        if (match.text.isBlank() || match.text.length < 500) {
            // Takes the middle chapter as a sample; with 9 chapters this is index 4.
            val mid = list[list.size / 2]
            val midRet = parseDocument(pageFetcher.fetchDocument(mid.url!!, 0L), list, null, followNextPages)
            if (midRet.text.length > 500 && midRet.selector != null) {
                // Reparses the untouched first page with the selector taken from the middle
                // chapter.
                match = parseDocument(doc, list, midRet.selector, followNextPages)
            }
        }
    }

    t3 = System.currentTimeMillis() - t3
    match.useTime = t3
    return match
}

fun parseDocument(
    doc: Document,
    list: List<Chapter>?,
    y: TxtSelector? = null,
    followNextPages: Boolean = false
): ContentRet {
    val match = ContentRet()
    // URL throws if the base URI is not an absolute URL.
    match.host = URL(doc.baseUri()).host
    match.url = doc.baseUri()
    logger.debug("title:" + doc.title())
    if (doc.title()?.contains("Cloudflare") == true) throw IllegalStateException("Access denied by Cloudflare")
    val element = doc.body()
    // Anchors are collected before they are removed, so the next-page search below can still read
    // them.
    val links = element.select("a")
    element.select("a").forEach {
        it.remove()
    }
    element.select("script").forEach {
        it.remove()
    }
    element.select("div.footer").forEach {
        it.remove()
    }
    element.select("div.header").forEach {
        it.remove()
    }
    element.select("div.foot").forEach {
        it.remove()
    }
    element.select("div.head").forEach {
        it.remove()
    }

    // 在剩下的body中找<br> <p> 数量多的标签
    val res = if (y != null) {
        // If the given selector matches nothing, the element is chosen by counting instead.
        val first = element.select(y.cssSelector).firstOrNull()?.let { BrElement(it, y.isBr) } ?: findContentElement(element)
        first
    } else findContentElement(element)
    logger.debug("content cssSelector: ${res?.toString()}")
    var txt = StringBuilder()
    val resSelector = if (res != null) {
        // The chosen element's selector and br/p mode are returned, so later pages and chapters
        // can reuse them.
        TxtSelector(res.element.cssSelector(), res.isBr).also { newSelector ->
            if (res.isBr) {
                match.br = true
                // Only direct text children are taken, trimmed, and joined with \r\n line ends.
                val texts = res.element.childNodes().filterIsInstance<TextNode>().filter { !it.text().isBlank() }.map { it.text().trim() }
                if (texts.isNotEmpty()) {
                    match.first = texts.first()
                    match.last = texts.last()
                    texts.forEach { t ->
                        txt.append(t + "\r\n")
                    }
                } else {
                    // 正文在<br>后面没有标签里
                    logger.info("use br but p has no text")
                    res.element.textNodes().forEach { node ->
                        val s: String? = node.text()
                        if (!s.isNullOrBlank()) txt.append(node.text().trim() + "\r\n")
                    }
                }
            } else {
                match.p = true
                val nonBlankElements = res.element.select("p").filter { !it.text().isBlank() }
                if (nonBlankElements.isNotEmpty()) {
                    match.first = nonBlankElements.first().text().trim()
                    match.last = nonBlankElements.last().text().trim()
                    nonBlankElements.forEach {
                        txt.append(it.text().trim() + "\r\n")
                    }
                } else {
                    // 正文在<p>后面没有标签里
                    logger.info("use p but p has no text")
                    res.element.textNodes().forEach {
                        val s: String? = it.text()
                        if (!s.isNullOrBlank()) txt.append(it.text().trim() + "\r\n")
                    }
                }
            }

            // 寻找下一页文章链接
            if (!list.isNullOrEmpty()) {
                val chapterPaths = list.map { URL(it.url).path }
                val nextPageLinks = links.apply {
                    forEach {
                        it.setBaseUri(match.url)
                    }
                }.filter {
                    val next = listOf("下一页", "下一頁", "下一章", "下页", "下頁", "下章")
                    val t = it.text()
                    // Everything but CJK ideographs is stripped first, so "下一页 >>" is reduced to
                    // "下一页" before it is compared with the labels.
                    next.containsAny(t.replace("[^\\u4E00-\\u9fa5]".toRegex(), ""))
                }.distinctBy { it.absUrl("href") }

                // Only the call that creates the set owns it; nested calls share the same set.
                val ownsFollowed = followedPages.get() == null
                val followed = followedPages.get() ?: mutableSetOf<String>().also { followedPages.set(it) }
                // The current path is recorded so a link back to this page is not followed.
                followed.add(URL(match.url).path)
                try {
                nextPageLinks.forEach {
                    val href = it.absUrl("href")
                    logger.debug("nextPageUrl: $href, current: ${match.url}")
                    // An href that cannot be parsed as a URL is skipped.
                    val path = runCatching { URL(href).path }.getOrNull() ?: return@forEach
                    // 跳过已知章节链接以及比当前路径短的链接
                    if (!chapterPaths.contains(path)
                        && path.length >= URL(match.url).path.length
                        && followed.add(path)
                    ) {
                        runCatching {
                            logger.debug("content find next page : ${it.text()} -> ${it.attr("href")}")
                            // Each accepted link overwrites nextPage, so the last accepted one is
                            // kept.
                            match.nextPage = href
                            if (followNextPages) {
                                match.pageCount += 1
                                // Recurses with this page's selector, so every following page is
                                // read from the same element.
                                val parseContentFromUrl = parseContentFromUrl(href, list, newSelector, true, referer = match.url)
                                if (!parseContentFromUrl.text.isBlank()) {
                                    txt.append(parseContentFromUrl.text)
                                }
                            }
                        }.onFailure {
                            logger.error(it)
                        }
                    }
                }
                } finally {
                    if (ownsFollowed) followedPages.remove()
                }
            }
        }
    } else null

    logger.debug("${doc.baseUri()} content: ${txt.length}")
    if (txt.isNotEmpty()) {
        match.text = txt.toString()
        match.selector = resSelector
        // The count includes the \r\n line ends and all appended pages.
        match.count = match.text.length.toLong()
    } else {
        // With no text, the text stays empty and the selector is cleared.
        match.text = ""
        match.selector = null
    }
    return match
}

fun findContentElement(element: Element): BrElement? {
    val map = hashMapOf<Element, Int>()
    val brs = element.select("br")
    val p = element.select("p")
    var isBr = false
    // With fewer than 3 of both tags, counting gives little signal, so text length is used
    // instead.
    if (brs.size < 3 && p.size < 3) {
        // br 和 p 都很少时，取文本超过500字的最深层 <div>
        val elements = element.select("div").filter { it.text().length > 500 }.apply {
            if (this.isEmpty()) return null
        }
        var maxLayerDivElement = elements.first()
        elements.forEach {
            // The deepest div is the one with the most ancestors; on a tie the earlier div is
            // kept.
            if (it.parents().size > maxLayerDivElement.parents().size) {
                maxLayerDivElement = it
            }
        }
        val component1 = maxLayerDivElement.select("br")
        val component2 = maxLayerDivElement.select("p")
        // On a tie between br and p counts, p mode is used.
        isBr = component1.size > component2.size

        return BrElement(maxLayerDivElement, isBr)
    }

    // On a tie, p is chosen over br.
    val select = if (brs.size > p.size) {
        isBr = true
        brs
    } else {
        p
    }
    select.forEach {
        // Counts tags per direct parent; for example, 10 <p> under div A and 3 under div B makes A
        // the winner.
        map[it.parent()] = (map[it.parent()] ?: 0).plus(1)
    }
    // Sorted by count in descending order; a tie between parents falls to HashMap iteration order.
    return map.entries.sortedWith(Comparator { o1, o2 -> o2.value - o1.value }).firstOrNull()?.key?.let {
        BrElement(it, isBr)
    }
}
