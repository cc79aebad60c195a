/*
 * Builds a book catalogue (title, author, ordered chapter URL → name map) from a jsoup page and
 * turns it into Chapter rows. fetchCatalogue downloads a page and hands it to parseCatalogue,
 * which either applies a given CSS selector or groups every link by URL similarity. It then keeps
 * the group whose link texts look like chapter titles, or whose middle link leads to long text,
 * and derives a selector from the group's common ancestor. It may also follow next-page links or
 * "all chapters" menu links by calling fetchCatalogue again with recursion limited. buildChapters
 * converts the result into numbered chapters plus an optional paging placeholder.
 */
package com.mineno.net.jsoup

import app.base.App
import app.base.createLogger
import com.mivozo.net.PageFetcher
import com.mineno.repository.model.Chapter
import java.net.URL
import java.util.SortedMap
import java.util.TreeMap
import org.jsoup.nodes.Document
import org.jsoup.nodes.Element
import org.jsoup.select.Elements
import app.util.isDebuggableCached
import app.util.containsAny

/**
 * Created on first use only, so building this file's top-level values does not create a logger.
 */
private val logger by lazy { "CatalogAna".createLogger() }

/**
 * Matches text with 第 somewhere before 章, e.g. "第12章 开始".
 */
private val chapterRegex = Regex(".*第.*章.*")
/**
 * Matches text holding any Arabic digit or one of the Chinese numerals 一 to 十, so "第十二章" passes
 * both patterns.
 */
private val numberRegex = Regex(".*[0-9一二三四五六七八九十]+.*")
private val chapterPatterns = listOf(
    Regex(".*第.*章.*"),
    Regex(".*[0-9一二三四五六七八九十]+.*")
)

/**
 * Returns the ancestor shared by most elements of list, using counts of how many elements have
 * each ancestor.
 */
fun findCommonParent(list: List<Element>): Element {
    val counts = HashMap<Element, Int>()
    // Every ancestor up to the root is counted once per element, so the root and body reach
    // list.size.
    list.forEach { element ->
        element.parents().forEach {
            counts[it] = (counts[it] ?: 0) + 1
        }
    }
    // Ancestors owned by only one element cannot group anything and are dropped.
    list.forEach { element ->
        element.parents().forEach {
            if ((counts[it] ?: 1) == 1) {
                counts.remove(it)
            }
        }
    }
    // The filter's predicate does not read its item, so the test passes exactly when the
    // grandparent's count equals the parent's. In that case the parent's ancestors add nothing and
    // are removed from counts.
    list.forEach { element ->
        var parent: Element = element.parent()
        while (parent.parent() != null && counts.containsKey(parent.parent())) {
            val count = counts[parent]?:1
            if (parent.parents().filter { (counts[parent.parent()]?:1) == count }.size == parent.parents().size) {

                parent.parents().forEach {
                    counts.remove(it)
                }
                break
            }
            parent = parent.parent()
        }
    }
    // the first ancestor with the highest count wins
    var max: Map.Entry<Element, Int> = counts.entries.first()
    for (entry in counts.entries) {
        if (entry.value > max.value) {
            max = entry
        }
    }
    return max.key
}
/**
 * Trims, turns punctuation into spaces and drops combining marks, e.g. "第1章：开始" becomes "第1章 开始".
 */
fun String.normalizeText(): String {
    return this.trim().replace("\\p{P}".toRegex(), " ").replace("\\p{M}".toRegex(), "").replace("-", " ")
}

/**
 * When parsing yields no chapters, the cached copy of the page is evicted so a later call
 * downloads it again instead of reusing it.
 */
fun fetchCatalogue(url: String, followNextPage: Boolean = false, recursive: Boolean = true, selector: String? = null, sortGroups: Boolean = false, referer: String? = null, reserved: Boolean = false):CatalogueRet {
    logger.warn("analysCatalogue: $url")

    val document = PageFetcher.fetchDocument(
        url, 3600_000,
        mapOf("Referer" to (referer ?: "https://www.baidu.com/s?wd="))
    )
    val ret = parseCatalogue(document, followNextPage, recursive, selector, sortGroups)
    if (ret.chapterMap.isEmpty()) {
        PageFetcher.evictCached(url)
    }
    return ret
}

/**
 * Runs metadata extraction first, then link selection, next-page handling, parent-URL filtering
 * and finally the menu-link probe that may replace the whole result.
 */
fun parseCatalogue(document: Document, followNextPage: Boolean = false, recursive: Boolean = true, tartgetSelector: String? = null, sortGroups: Boolean = false):CatalogueRet {
    val ret = CatalogueRet()
    ret.host = URL(document.baseUri()).host
    ret.url = document.baseUri()
    logger.warn("title:${document.title()}")
    // A challenge page is rejected outright instead of being parsed into a bogus catalogue.
    if (document.title()?.contains("Cloudflare") == true) {
        throw IllegalStateException("Access denied by Cloudflare")
    }
    var selector:String? = null
    if (document.isNovel()) {
        ret.isOgNovelSite = true

        ret.name = document.getBookName()?:document.title().extractBookTitle()
        ret.author = document.getAuthorName()
        ret.img = document.getCoverImage()

        ret.lastChapterName = document.getLatestChapterName()
        ret.tag = document.getCategory()
        ret.desc = document.getDescription()
        ret.update = document.getUpdateTime()
    } else {
        ret.name = document.getBookName()?:document.title().extractBookTitle()
        ret.author = document.getAuthorName()
    }

    var nextPage:String? = null

    val map = ret.chapterMap
    val url = document.baseUri()
    // Removing select subtrees before collecting links keeps anything inside them out of links and
    // out of every later selector match.
    document.select("select").remove()
    val links = document.select("a")

    // With a caller-supplied selector, grouping and scoring are skipped and every match becomes a
    // chapter.
    if (tartgetSelector != null) {
        for (element in document.select(tartgetSelector)) {
            //去掉顶部切换哦标签
            if (!element.attr("href").startsWith("#")) {
                // Removing before putting makes a repeated URL be re-inserted instead of updated
                // in place, so in an insertion-ordered map it moves to the end with its latest
                // text.
                map.remove(element.absUrl("href"))
                map.put(element.absUrl("href"), element.text())
            }
        }
        selector = tartgetSelector
    } else {

        // Groups come back ordered by link count, largest first; in debug builds their hrefs are
        // kept in ret.scores for inspection.
        val groups = groupByUrlSimilarity(links, url)
        if (App.app.isDebuggableCached()) {
            groups.forEach { item ->
                ret.scores.put(item.key, item.value.map { it.attr("href") })
            }
        }

        val chapters = if (!sortGroups) {
            filterChapterGroups(groups.values.toList())
        } else {
            groups.values.toList().sortedWith { o1, o2 -> o2.size - o1.size }
                .map { FilterChapterRet(it, false) }
        }
        // If no group passes the chapter tests, all groups are used unmarked so a catalogue can
        // still be attempted.
        val topFilterChapterGroups = chapters.ifEmpty { groups.values.toList().map { FilterChapterRet(it, false) } }

        val filterChapterRet = if (topFilterChapterGroups.size > 1) {
            val groups = topFilterChapterGroups.sortedWith { o1, o2 ->
                o2.list.size - o1.list.size
            }
            // Close sizes are ambiguous, e.g. 120 against 110 links (difference 10) goes to
            // pickSafeCatalogue, while 200 against 20 takes the larger group directly.
            // pickSafeCatalogue may return null.
            if (groups[0].list.size - groups[1].list.size < 15) {
                pickSafeCatalogue(groups)
            } else {
                groups.first()
            }
        } else {
            topFilterChapterGroups.firstOrNull()
        }

        if (filterChapterRet != null) {
            ret.safe = filterChapterRet.safe
            val realCatalogueList = filterChapterRet.list
            val commonParent = findCommonParent(realCatalogueList)
            commonParent.let { parents ->
                var nextElement: Element = parents
                // Each pass climbs one ancestor and rebuilds the path below it, stopping once
                // nextElement has no parent.
                do {
                    selector = nextElement.cssSelector() + " > " + buildSelectorPath(realCatalogueList, nextElement)
                    logger.warn("cssSelector : $selector")
                    val tar = document.select(selector.toString())
                    //最多1/4的丢失比例
                    if (tar.size >= realCatalogueList.size / 4 * 3) {
                        tar.forEach { element ->
                            if ("正文" != element.ownText()?.trim()) {

                                //去掉顶部切换哦标签
                                if (!element.attr("href").startsWith("#")) {
                                    map.remove(element.absUrl("href"))
                                    map.put(element.absUrl("href"), element.text())
                                }
                            }
                        }
                        break
                    }
                    nextElement = nextElement.parent()
                } while (nextElement.parent() != null)
            }
        } else {
            // This branch only runs without a caller selector, so selector stays null here.
            logger.verbose("no regex match chapter names")
            selector = tartgetSelector
        }
    }
    ret.selector = selector

    if (ret.chapterMap.isNotEmpty()) {
        // Candidates are links whose text containsAny of the traditional and simplified next-page
        // labels.
        val nextPages = links.filter { (listOf("下一页", "下一頁", "下页", "下頁")).containsAny(it.text()) }

        for (nextEl in nextPages) {
            val nextUrl = nextEl.absUrl("href")
            if (nextUrl.isNotBlank() && nextUrl != url) {

                logger.warn("catalogue find next page")

                // Without following, only the last qualifying next-page URL is remembered.
                if (!followNextPage) {
                    nextPage = nextUrl
                    continue
                }
                logger.warn("analysCatalogue by next page")
                // The fetched page keeps followNextPage, so pages chain until one has no further
                // next link. recursive is false so those pages skip the menu probe.
                val nextRet = fetchCatalogue(nextUrl, followNextPage, false, selector, false, referer = null, reserved = false)

                for (c in nextRet.chapterMap.entries) {
                    map.remove(c.key)
                    map.put(c.key, c.value)
                }
            }
        }

        //检测当前url是否主体是总目录的非偶然可能性
        val parentUrlMatch = map.mapNotNull {
            var key: CharSequence = it.key
            if (key.endsWith("/")) {
                key = key.subSequence(0, key.length - 1)
            }
            if (key.lastIndexOf("/") > 0) {
                key.subSequence(0, key.lastIndexOf("/")).toString()
            } else {
                null
            }
        }
        val topUrls = HashMap<String, Int>()
        parentUrlMatch.forEach {
            if (topUrls.containsKey(it)) {
                topUrls[it] = topUrls[it]!! + 1
            } else {
                topUrls[it] = 1
            }
        }

        val hostUrl =
            topUrls.entries.sortedWith { o1, o2 -> o2.value - o1.value }.first()
        // When at least three quarters share one parent path (30 of 40 entries), entries outside
        // that path are discarded.
        if ((topUrls[hostUrl.key]?:0) >= (map.size / 4.0 * 3).toInt()) {

            val topGroup = LinkedHashMap<String, String>()
            for (it in map.entries) {
                if (it.key.startsWith(hostUrl.key)) {
                    topGroup[it.key] = it.value
                }
            }
            map.clear()
            map.putAll(topGroup)
        }
    }

    // A next page that is itself a listed chapter is not reported.
    if (nextPage != null && !map.containsKey(nextPage)) {
        ret.nextPage = nextPage
    }
    ret.count = ret.chapterMap.size
    if (ret.count > 0) {
        ret.first = map.entries.first().key
        ret.last = map.entries.last().key
    }

    // Small or ungrouped results look for links labelled like "show all chapters" or "start
    // reading", which may lead to a fuller catalogue.
    if (sortGroups == false && ret.count < 300) {
        val checks = mutableListOf<Element>()
        for (element in links) {
            val href = element.absUrl("href")
            if (href.isNotBlank()) {
                // Spaces and every non-CJK character are removed before matching, so only the
                // Chinese part of the label counts.
                val contains = element.text().replace(" ", "").replace("[^\\u4E00-\\u9fa5]".toRegex(), "").let {
                    "(点击|展开|查看|更多|隐藏的|全部|回)+.*(章节|目录)".toRegex().containsMatchIn(it)
                            || "(點擊|展開|查看|更多|隱藏的|全部|回)+.*(章節|目錄)+".toRegex().containsMatchIn(it)
                }
                if ((listOf("点击阅读", "开始阅读", "點擊閱讀", "開始閱讀")).containsAny(element.text().replace(" ", "").replace("[^\\u4E00-\\u9fa5]".toRegex(), ""))) {
                    logger.warn("contains 开始阅读")
                } else if (!contains) {
                    continue
                } else {
                    logger.warn("contains 目录")
                }

                checks.add(element)
            }
        }
        if (recursive) {
            logger.warn("analysContent by digui: $checks")
            if (checks.isNotEmpty()) {
                // This local map shadows the chapter map and holds one fetched result per menu
                // link; fetch failures are printed and skipped.
                val map = HashMap<Element, CatalogueRet>()
                for (j in checks) {
                    try {
                        val nextUrl = j.absUrl("href")
                        val nextRet = fetchCatalogue(nextUrl, followNextPage, false, referer = null, reserved = false)

                        logger.warn("analysCatalogue count: ${nextRet.count} by menu: $j")
                        map.put(j, nextRet)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }

                val safeMap = map.filter { it.value.safe }
                // Sorted descending, so first() is the safe result with the most chapters. It is
                // used only if it beats this page's count, or has over 30 chapters plus a further
                // page.
                val ret1 = safeMap.entries.sortedWith { o1, o2 -> o2.value.count.compareTo(o1.value.count) }

                if (ret1.isNotEmpty()) {
                    if (ret1.first().value.count > ret.count || (ret1.first().value.count > 30 && ret1.first().value.nextPage != null)) {
                        // The fetched page's name and author are replaced by this page's only when
                        // this page found an author.
                        if (ret.author.isNotBlank()) {
                            ret1.first().value.name = ret.name
                            ret1.first().value.author = ret.author
                        }
                        logger.warn("getCatalogue by menu element: ${ret1.first().key}")
                        ret1.first().value.byMoreChapter = true
                        return ret1.first().value
                    }
                }
                // If this page's own group was not marked safe, unsafe menu results may also
                // replace it, by the same count rule.
                if (!ret.safe) {
                    val ret2 = map.entries.sortedWith { o1, o2 -> o2.value.count.compareTo(o1.value.count) }
                    if (ret2.isNotEmpty() && (ret2.first().value.chapterMap.size > ret.count
                        || (ret2.first().value.chapterMap.size > 30 && ret2.first().value.nextPage != null))
                    ) {
                        if (ret.author.isNotBlank()) {
                            ret2.first().value.name = ret.name
                            ret2.first().value.author = ret.author
                        }
                        logger.warn("getCatalogue by menu element: ${ret2.first().key}")
                        ret2.first().value.byMoreChapter = true
                        return ret2.first().value
                    }
                }
            }
        } else {
            // A non-recursive call that found reading links checks whether the page is really
            // chapter text. The clone keeps parseDocument from altering document, and over 500
            // characters of text yields an empty result.
            if (checks.isNotEmpty()) {
                logger.warn("analysContent by not digui: $checks")
                try {
                    val ret2 = parseDocument(document.clone(), null, null, false)
                    if (ret2 != null && ret2.text.length > 500) {
                        logger.warn("url is content page $url")
                        return CatalogueRet()
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
        }
    }
    return ret
}


/**
 * Chapters already in catalogue (ignoring placeholders) are skipped. New ones get consecutive
 * indexes and ids "book_id_index".
 */
fun buildChapters(ret: CatalogueRet, book_id:String, host: String, startIndex:Long, catalogue:List<Chapter>): ArrayList<Chapter> {
    val chapters = arrayListOf<Chapter>()
    var index = startIndex

    var last = catalogue.filter { !it.isHolder }.map { it.url }.toMutableList()
    val check = ret.chapterMap.filter {
        !last.contains(it.key)
    }

    check.forEach { entry ->
        val chapter = Chapter()
        chapter.index = index
        chapter.name = entry.value
        chapter.url = entry.key
        chapter.book_id = book_id
        chapter.id = "${book_id}_${index}"
        chapter.source = host

        chapters.add(chapter)
        index++
    }
    // The paging placeholder takes the next free index and stores the selector so the next page
    // can be parsed the same way. With startIndex 50 and three new chapters, they take 50 to 52
    // and the placeholder 53. ret.selector!! throws if no selector was recorded.
    if (ret.nextPage != null) {
        val chapter = Chapter().apply {
            this.index = index
            this.name = "*分页加载*"
            this.isHolder = true
            this.pageIndex = 0
            this.pageUrl = ret.nextPage!!
            this.book_id = book_id
            this.id = "${book_id}_${index}"
            this.source = host

            this.ext.put("CATALOGUE-SELECTOR", ret.selector!!)
        }
        chapters.add(chapter)
    }
    return chapters
}

/**
 * Each group is judged by its normalized link texts in order: chapter pattern, number pattern,
 * spaces, then a fetch of its middle link.
 */
fun filterChapterGroups(list: List<List<Element>>): List<FilterChapterRet> {
    val retGroups = arrayListOf<FilterChapterRet>()
    list.forEach { item ->
        var safe = false
        val theUseRegexElement: Element = item[item.size / 2]
        val theUseRegexElementCheckResult = theUseRegexElement.absUrl("href")

        var checked = item.map {
            it.text().normalizeText().trim()
        }.toMutableList()

        var isRegex = false

        val matchChapterRegexSize = checked.count {
            chapterRegex.matches(it)
        }
        // "More than half" with integer division: a group of 10 needs 6 matches.
        if (matchChapterRegexSize > checked.size / 2) {
            safe = true
            isRegex = true
            logger.warn("catalogue use $chapterRegex")
        }

        var matchNumberRegexSize = 0
        if (!safe) {
            matchNumberRegexSize = checked.count {
                numberRegex.matches(it)
            }
            if (matchNumberRegexSize > checked.size / 2) {
                safe = true
                logger.warn("catalogue use $numberRegex")
            }
        }

        if (!safe) {
            // More than three quarters of the texts containing a space also counts, e.g. 8 of 10.
            val matched = checked.filter { it.contains(" ") }.size > checked.size / 4.0 * 3
            if (matched) {
                logger.warn("空格 > (item.size / 4.0 * 3) $checked")
                safe = true
            } else {
                val larger = checked.filter { it.contains(" ") }.size

                if (larger > 0 && !safe) {
                    //第一层检测直接检测当前元素的内容
                    try {
                        // Fetches the group's middle link; more than 500 characters of body text
                        // marks the group as chapters.
                        val contentCheckResult = parseContentFromUrl(
                            theUseRegexElementCheckResult!!, null, null, false, item.first().baseUri())
                        val content = contentCheckResult?.text
                        var contentCheck = content?.length ?: 0
                        if (contentCheck > 500) {
                            safe = true
                            logger.warn("catalogue use 空格 " + checked)
                        }
                    } catch (e: Throwable) {
                        logger.error(e)
                    }
                }
            }
        }

        // A group with even one pattern match is kept. The flag passed is isRegex, which is true
        // only when the 第…章 test passed.
        if (safe || matchChapterRegexSize > 0 || matchNumberRegexSize > 0) {

            retGroups.add(FilterChapterRet(item, isRegex))
        }
    }

    return retGroups
}

/**
 * Prefers the largest group flagged safe. Otherwise it fetches each group's middle link in list
 * order and returns the first one that yields over 500 characters, or null if none does.
 */
private fun pickSafeCatalogue(list: List<FilterChapterRet>): FilterChapterRet? {
    val filter = list.filter { it.safe }.sortedWith { o1, o2 -> o2.list.size - o1.list.size }
    if (filter.isNotEmpty()) {
        logger.warn("getRealCatalogueList by safe selector")
        return filter.first()
    }
    list.forEach {
        var theUseRegexElement = it.list.map {
            it.absUrl("href")
        }
        var theOgUseRegexElement = theUseRegexElement.get(theUseRegexElement.size / 2)
        //检测内容
        try {
            logger.warn("getRealCatalogueList check is content: ${theOgUseRegexElement}")
            val contentCheckResult = parseContentFromUrl(
                theOgUseRegexElement!!, null, null, false, it.list.first().baseUri())
            val content = contentCheckResult?.text
            var contentCheck = content?.length ?: 0
            if (contentCheck > 500) {
                return it
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
    return null
}

/**
 * Builds the tag path from parent down to each element, e.g. "li > a" for a link inside li, or
 * just "a" for a direct child. It returns the most common path that does not contain "> body >".
 * The last step is always "a", and first() throws if every path is filtered out.
 */
fun buildSelectorPath(list: List<Element>, parent: Element): String {
    val groups = HashMap<String, ArrayList<Element>>()
    for (it in list) {
        val queue = mutableListOf<Element>()
        var current = it.parent()
        while (current != null && current != parent) {
            queue.add(current)
            current = current.parent()
        }
        var key = queue.map { it.nodeName() }.reversed().joinToString(" > ")
        key = if (key.isBlank()) {
            key + "a"
        } else {
            key + " > a"
        }
        groups.getOrPut(key) { arrayListOf() }.add(it)
    }
    return groups.entries.sortedWith { o1, o2 -> o2.value.size - o1.value.size }
        .filter { !it.key.contains("> body >") }.first().key
}

/**
 * Buckets links by their similarity to targetUrl, scaled to an integer percent. Each bucket's
 * IntSpan has start set to the percent and end set to its link count. Links whose href is not a
 * valid URL are skipped.
 */
private fun groupByUrlSimilarity(elements: Elements, targetUrl: String): SortedMap<IntSpan, ArrayList<Element>> {
    val groups = TreeMap<Int, IntSpan>()
    val reGroups = TreeMap<IntSpan, ArrayList<Element>>()

    elements.forEach { element ->
        try {
            val href = element.absUrl("href")
            val url = URL(href).toString()

            val similarity = (similarity(targetUrl, url) * 100).toInt()
            val span = groups.getOrPut(similarity) { IntSpan(similarity, 0) }
            span.end += 1

            reGroups.getOrPut(span) { arrayListOf() }.add(element)
            groups[similarity] = span
        } catch (t: Throwable) {
            // links without a valid URL are skipped
        }

    }

    // Orders spans by count, descending, then by similarity, descending: (90,12), (40,12), (70,3).
    return reGroups.toSortedMap { o1, o2 ->
        if (o2.end > o1.end) {
            1
        } else if (o2.end == o1.end) {
            (o2.start - o1.start) * 10000
        } else {
            -1
        }
    }
}
