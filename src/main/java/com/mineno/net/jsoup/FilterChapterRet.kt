package com.mineno.net.jsoup

/**
 * This pairs a list of any element type with a safe flag.
 */
data class FilterChapterRet(val list: List<Any>, val safe: Boolean)
