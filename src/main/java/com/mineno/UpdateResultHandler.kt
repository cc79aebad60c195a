/*
 * Applies a BookUpdate. When the versions match, any new chapters are stored. Otherwise the book
 * is marked dirty with the new version, and its catalogue is fetched again.
 */
package com.mineno

import com.mineno.db.BookShelfDb
import com.mineno.repository.model.Book
import com.mineno.repository.model.BookUpdate

class UpdateResultHandler(val book: Book) : (BookUpdate) -> Unit {
    override fun invoke(update: BookUpdate) {
        handleUpdate(update)
    }

    fun handleUpdate(update: BookUpdate) {
        Repo.logger.debug("update " + book.name + " " + update)
        // Example: book 3 with update 3 inserts the chapters, while book 3 with update 4 sets
        // tobe_version to 4.
        if (update.version == book.version) {
            if (update.chapters.isNotEmpty()) {
                Repo.logger.verbose("update " + book.name)
                BookShelfDb.insertChapters(update.chapters)
            }
        } else {
            Repo.logger.verbose("need upgrade " + book.name)
            book.tobe_version = update.version
            BookShelfDb.markBookDirty(book)
            Repo.catalogue(book)
        }
    }
}
