/*
 * Mutable, @Keep-annotated holder for the outcome of extracting a chapter's text, with its source,
 * text, selector and paging data; pageCount starts at 1 and the other fields at empty, zero, false
 * or null.
 */
package com.mineno.net.jsoup

import androidx.annotation.Keep

@Keep
class ContentRet {

    var host: String = ""
    var url: String = ""
    var name: String = ""
    var count: Long = 0
    var first: String = ""
    var last: String = ""
    var pageCount: Int = 1
    var selector: TxtSelector? = null
    var text: String = ""
    var br: Boolean = false
    var p: Boolean = false
    var nextPage: String? = null
    var useTime: Long = 0

    override fun toString(): String {
        return "ContentRet(host='$host', url='$url', name='$name', count=$count, first='$first', last='$last', selector=$selector, text='$text', br=$br, p=$p, nextPage=$nextPage, useTime=$useTime)"
    }
}
