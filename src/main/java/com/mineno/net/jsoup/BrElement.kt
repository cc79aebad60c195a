/*
 * Pairs a jsoup Element with an isBr flag. Equality and hashing use both values, while toString
 * shows the element's CSS selector instead of its markup.
 */
package com.mineno.net.jsoup

import org.jsoup.nodes.Element

class BrElement(
    val element: Element,
    val isBr: Boolean
) {

    override fun toString(): String {
        return "cssSelector=${element.cssSelector()}, isBr=$isBr"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BrElement) return false

        if (element != other.element) return false
        if (isBr != other.isBr) return false

        return true
    }

    override fun hashCode(): Int {
        var result = element.hashCode()
        result = 31 * result + isBr.hashCode()
        return result
    }
}
