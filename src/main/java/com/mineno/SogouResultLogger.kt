/*
 * Logs a Sogou search result as a warning: the book count, then every book's name.
 */
package com.mineno

import com.mineno.repository.model.Book

object SogouResultLogger : (List<Book>) -> Unit {
  override fun invoke(books: List<Book>) {
    Repo.logger.warn("search sogou count: ${books.size} -> ${books.map { it.name }}")
  }
}
