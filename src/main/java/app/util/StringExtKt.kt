/*
 * String helpers for UTF-8 MD5 hashing, host extraction, URL normalization and stripping NUL
 * characters.
 */
package app.util

import java.net.URL
import java.net.URLDecoder
import java.nio.charset.Charset

fun String.md5Upper(): String {
    return md5Hex().uppercase()
}

fun String.extractHost(): String {
    return try {
        // A string without a valid protocol makes URL throw, which is printed and yields an empty
        // host.
        URL(this).host
    } catch (tr: Throwable) {
        tr.printStackTrace()
        ""
    }
}

/**
 * 计算字符串的 MD5 hash 并以字符串形式获得结果，编码默认为"utf-8".
 */
fun String.md5Hex(): String {
    return toByteArray(Charset.forName("UTF-8")).md5Hex()
}

fun String.normalizeUrl(): String {
    var url = this
    if (url.startsWith("https%3A%2F%2F", true)
        || url.startsWith("http%3A%2F%2F", true)
        || url.startsWith("%2F%2F", true)
    ) {
        url = URLDecoder.decode(url)
    }
    url = if (url.startsWith("//")) "http:$url" else url
    return url
}

/**
 * 去掉首尾空白以及所有 NUL 字符.
 */
fun String.cleanString(): String {
    // A single zero byte decodes to one NUL character, which is then removed wherever it appears.
    val nullChar = String(byteArrayOf(0.toByte()), Charsets.UTF_8)
    return trim().replace(nullChar, "")
}
