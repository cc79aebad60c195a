/*
 * Logs at debug level how many books BookShelfDb.shelfBooks currently holds.
 */
package com.mineno

import com.mineno.db.BookShelfDb

object InitDbLogger : () -> Unit {
  override fun invoke() {
    Repo.logger.debug("init db books size: ${BookShelfDb.shelfBooks.size}")
  }
}
