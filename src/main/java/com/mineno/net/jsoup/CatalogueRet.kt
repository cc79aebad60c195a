/*
 * Mutable result holder for a site's book catalogue: book metadata, chapter count and boundary
 * names, the selector and chapter map, search and next-page settings and check flags. Every field
 * has a default, so an instance can start empty and be filled field by field; @Keep stops code
 * shrinking from removing or renaming it.
 */
package com.mineno.net.jsoup

import androidx.annotation.Keep
import java.util.LinkedHashMap
import java.util.TreeMap

@Keep
class CatalogueRet {
    var host: String = ""
    var charset: String = ""
    var isOgNovelSite: Boolean = false
    var name: String = ""
    var author: String = ""
    var img: String? = null
    var desc: String? = null
    var tag: String? = null
    var update: String? = null
    var lastChapterName: String? = null
    var url: String = ""
    /**
     * TreeMap keeps entries in IntSpan key order, so iteration follows the keys' sort order, not
     * insertion order.
     */
    var scores: TreeMap<IntSpan, List<String>> = TreeMap()
    /**
     * 章节数
     */
    var count: Int = 0
    var first: String = ""
    var last: String = ""
    /**
     * 目录选择器
     */
    var selector: String? = ""
    /**
     * 章节树图
     */
    var chapterMap: LinkedHashMap<String, String> = linkedMapOf()

    var searchUrl: String? = null
    var searchParams: String? = null
    /**
     * 目录下一页
     */
    var nextPage: String? = null
    /**
     * 状态码
     */
    var checkStatus: Int = 0
    /**
     * 是否更多章
     */
    var byMoreChapter: Boolean = false

    var safe: Boolean = false

    override fun toString(): String {
        return "CatalogueRet(host='$host', charset='$charset', isOgNovelSite=$isOgNovelSite, name='$name', author='$author', img=$img, desc=$desc, tag=$tag, update=$update, lastChapterName=$lastChapterName, url='$url', scores=$scores, count=$count, first='$first', last='$last', selector=$selector, chapterMap=$chapterMap, searchUrl=$searchUrl, searchParams=$searchParams, nextPage=$nextPage, checkStatus=$checkStatus, byMoreChapter=$byMoreChapter)"
    }
}
