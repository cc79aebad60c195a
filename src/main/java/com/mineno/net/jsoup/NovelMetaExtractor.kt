/*
 * Reads novel metadata from a jsoup Document's Open Graph meta tags, each getter returning the
 * first matching tag's trimmed content attribute, or null when no tag matches. Author lookup falls
 * back to scanning the body for text that starts with 作者. The String helpers turn a page title
 * into a book title by deleting decorations and cutting at suffix markers.
 */
package com.mineno.net.jsoup

import org.jsoup.nodes.Document
import org.jsoup.nodes.Element

fun Document.isNovel(): Boolean {
    val type = this.select("meta[property='og:type']").firstOrNull()?.attr("content")?.trim()
    // The value is trimmed and lowercased before comparing, and a missing tag gives null, which
    // yields false.
    return type?.lowercase() == "novel"
}

fun Document.getAuthor(): String? {
    // og:author is tried only when no og:novel:author tag exists, not when that tag's content is
    // blank.
    return (this.select("meta[property='og:novel:author']").firstOrNull()
        ?: this.select("meta[property='og:author']").firstOrNull())
        ?.attr("content")?.trim()
}

fun Document.getBookName(): String? {
    return (this.select("meta[property='og:novel:book_name']").firstOrNull()
        ?: this.select("meta[property='og:novel:name']").firstOrNull()
        ?: this.select("meta[property='og:novel:title']").firstOrNull())
        ?.attr("content")?.trim()
}

fun Document.getCategory(): String? {
    return this.select("meta[property='og:novel:category']").firstOrNull()?.attr("content")?.trim()
}

fun Document.getDescription(): String? {
    return this.select("meta[property='og:description']").firstOrNull()?.attr("content")?.trim()
}

fun Document.getCoverImage(): String? {
    return this.select("meta[property='og:image']").firstOrNull()?.attr("content")?.trim()
}

fun Document.getLatestChapterName(): String? {
    return this.select("meta[property='og:novel:latest_chapter_name']").firstOrNull()?.attr("content")?.trim()
}

fun Document.getUpdateTime(): String? {
    return this.select("meta[property='og:novel:update_time']").firstOrNull()?.attr("content")?.trim()
}

fun Document.getAuthorName(): String {
    // A meta tag with empty content returns an empty string here and skips the body scan.
    return getAuthor() ?: extractAuthorFromBody()
}

fun Document.extractAuthorFromBody(): String {
    // ASCII and full-width spaces are dropped before the prefix check, so "作 者：x" matches; the
    // first match in document order wins.
    val authorList = this.body().allElements.filter {
        val txt = it.ownText().replace(" ", "").replace("　", "")
        txt.startsWith("作者")
    }
    val authorElement: Element? = authorList.firstOrNull()
    val e = authorElement?.select("a")?.firstOrNull()
    // A link inside the matched element is preferred, so 作者：<a>abc</a> yields abc; with no match
    // at all the result is an empty string.
    var authorName = if (e != null) {
        authorElement?.select("a")?.firstOrNull()?.text() ?: ""
    } else {
        authorElement?.ownText() ?: ""
    }
    authorName = authorName.removeAuthorPrefix()
    return authorName
}

/**
 * Every occurrence is removed, not just a leading one, so "作者： abc" becomes "abc".
 */
fun String.removeAuthorPrefix(): String {
    val name = this
        .replace(" ", "")
        .replace("　", "")
        .replace("作者", "")
        .replace("：", "")
        .replace(":", "")
    return name
}

// Strips common site decorations and trailing suffixes from a page title to get the book title
fun String.extractBookTitle(): String {
    // Each split keeps the text before its marker, so the result ends before the earliest marker
    // of any kind, e.g. "《abc》最新章节_site" becomes "abc"; deletions also hit words inside the title
    // itself.
    var t = this.replace("无弹窗", "")
        .replace("無彈窗", "")
        .replace("小说", "")
        .replace("小說", "")
        .replace("全文", "")
        .replace("阅读", "")
        .replace("閱讀", "")
        .replace("完整版", "")
        .replace("全本", "")
        .replace("完本", "")
        .replace("《", "")
        .replace("》", "")
        .split("最新章节")[0]
        .split("最新章節")[0]
        .split("章节列表")[0]
        .split("章節列表")[0]
        .split("txt")[0]
        .split("下载")[0]
        .split("下載")[0]
        .split("(")[0]
        .split("（")[0]
        .split("[")[0]
        .split("【")[0]
        .split("_")[0]
        .split("-")[0]
        .split("|")[0]
        .split("免费")[0]
        .split("免費")[0]
        .split("连载中")[0]
        .split("連載中")[0]
        .trim()
    val list = t.split(",")
    // For "abc,abc def" the second part contains the first, so only "abc" is kept; otherwise the
    // whole text stays.
    if (list.size > 1 && list[1].trim().contains(list[0].trim())) {
        t = list[0]
    }
    return t
}

// Keeps the longer side of a "a:b" title and truncates to maxLength when it is positive
fun String.extractShortName(maxLength: Int): String {
    // Full-width colons are turned into ASCII ones so that both kinds split. Only the first two
    // parts are compared, and a tie picks the part after the colon, so "ab:cd" gives "cd".
    var t = this.replace("：", ":")
    t = t.extractBookTitle()
    if (t.contains(":")) {
        val list = t.split(":")
        t = list[0]
        if (t.length <= list[1].length)
            t = list[1]
    }
    return if (maxLength > 0 && t.length > maxLength) t.substring(0, maxLength) else t
}
