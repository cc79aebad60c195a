/*
 * Logs a failed book update with the book's name and the error message.
 */
package com.mineno

import com.mineno.repository.model.Book

class UpdateErrorLogger(val book: Book) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        Repo.logger.debug("update " + book.name + " error " + e.message)
    }
}
