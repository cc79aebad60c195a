/*
 * Logs the book name when an update starts. The Disposable it receives is not used.
 */
package com.mineno

import com.mineno.repository.model.Book
import io.reactivex.disposables.Disposable

class UpdateStartLogger(val book: Book) : (Disposable) -> Unit {
    override fun invoke(disposable: Disposable) {
        logStart(disposable)
    }

    fun logStart(disposable: Disposable?) {
        Repo.logger.debug("start update " + book.name)
    }
}
