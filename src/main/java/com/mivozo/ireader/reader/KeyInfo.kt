/*
 * Pairs a key with a label; the key's third dash-separated field, parsed as an integer, is the
 * chapter index.
 */
package com.mivozo.ireader.reader

class KeyInfo {
    var key: String = ""
    var label: String = ""

    fun getChapterIndex(): Int = key.split("-")[2].toInt()
}
