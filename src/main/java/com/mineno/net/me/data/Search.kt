/*
 * Holds one search result and copies its fields into a Book, mapping lastChapter to
 * lastChapterName; host is not copied.
 */
package com.mineno.net.me.data

import androidx.annotation.Keep
import com.mineno.repository.model.Book

@Keep
class Search {
    var id: String = ""
    var source: String = ""
    var name: String = ""
    var author: String = ""
    var img: String = ""
    var host: String = ""
    var lastChapter: String = ""
    var chapterCount: Int = 0
    var status: Int = 0

    override fun toString(): String {
        return "Search(id='$id', source='$source', name='$name', author='$author', img='$img', host='$host', lastChapter='$lastChapter', chapterCount=$chapterCount, status=$status)"
    }

    companion object {

    }

    /**
     * Builds a new Book on each call, so later changes to the returned Book don't touch this
     * Search.
     */
    fun toBook(): Book {
        val b = Book()
        b.name = name
        b.id = id
        b.author = author
        b.img = img
        b.lastChapterName = lastChapter
        b.chapterCount = chapterCount
        b.source = source
        b.status = status
        return b
    }
}
