/*
 * Turns freshly fetched chapters into a BookUpdate by comparing them, through Repo.mapUpdate, with
 * the chapters BookShelfDb holds for the book.
 */
package com.mineno

import com.mineno.db.BookShelfDb
import com.mineno.repository.model.Book
import com.mineno.repository.model.BookUpdate
import com.mineno.repository.model.Chapter

class UpdateMapper(val book: Book) : (List<Chapter>) -> BookUpdate {
    override fun invoke(chapters: List<Chapter>): BookUpdate {
        return toUpdate(chapters)
    }

    fun toUpdate(chapters: List<Chapter>): BookUpdate {
        // The stored chapters are read when the mapper is called, not when it is created.
        val originChapters = BookShelfDb.findChapters(book)
        return Repo.mapUpdate(book, originChapters, chapters)
    }
}
