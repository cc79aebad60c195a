/*
 * Holds a CSS selector with an isBr flag. Equality and hashing ignore isBr, so instances that
 * differ only in the flag are duplicates.
 */
package com.mineno.net.jsoup

class TxtSelector(
    val cssSelector: String,
    val isBr: Boolean
) {

    override fun equals(other: Any?): Boolean {
        return if (other is TxtSelector) {
            this.cssSelector == other.cssSelector
        } else {
            false
        }
    }

    override fun hashCode(): Int {
        return cssSelector.hashCode()
    }

    override fun toString(): String {
        return "TxtSelector(cssSelector=$cssSelector, isBr=$isBr)"
    }
}
