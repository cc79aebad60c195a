package com.mineno.repository.model

/**
 * Each instance gets its own empty chapters list of any element type.
 */
data class BookUpdate (
    val book: Book,
    var version: String = "1.1",
    var chapters: MutableList<Any> = ArrayList()
) {
    override fun toString(): String {
        return "Update(book=$book, version='$version', chapters=$chapters)"
    }
}
