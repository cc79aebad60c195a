/*
 * Logs a BaiduHK search result as a warning: the book count, then every book's name.
 */
package com.mineno

import com.mineno.repository.model.Book

object BaiduHKResultLogger : (List<Book>) -> Unit {
  override fun invoke(books: List<Book>) {
    Repo.logger.warn("search baiduHK count: ${books.size} -> ${books.map { it.name }}")
  }
}
