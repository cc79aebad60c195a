/*
 * Integer span with a fixed start and a mutable end, ordered by start alone, so spans with equal
 * starts compare as 0.
 */
package com.mineno.net.jsoup

class IntSpan(val start: Int, var end: Int) : Comparable<IntSpan> {

    override operator fun compareTo(other: IntSpan): Int {
        return if (this.start > other.start) {
            1
        } else if (this.start == other.start) {
            0
        } else {
            -1
        }
    }

    override fun toString(): String {
        return "$start-$end"
    }
}
