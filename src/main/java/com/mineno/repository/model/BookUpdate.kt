package com.mineno.repository.model

/**
 * Each instance gets its own empty chapters list.
 */
data class BookUpdate (
    val book: Book,
    var version: String = "1.1",
    var chapters: List<Chapter> = ArrayList()
) {
    override fun toString(): String {
        return "Update(book=$book, version='$version', chapters=$chapters)"
    }
}
