/*
 * Logs a Yahoo search result as a warning: the book count, then every book's name.
 */
package com.mineno

import com.mineno.repository.model.Book

object YahooResultLogger : (List<Book>) -> Unit {
  override fun invoke(books: List<Book>) {
    Repo.logger.warn("search Yahoo count: ${books.size} -> ${books.map { it.name }}")
  }
}
