package com.mineno.net.jsoup

import org.jsoup.nodes.Element

/**
 * This pairs a list of chapter link elements with a safe flag.
 */
data class FilterChapterRet(val list: List<Element>, val safe: Boolean)
