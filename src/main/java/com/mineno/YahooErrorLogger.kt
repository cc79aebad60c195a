/*
 * Logs a failed Yahoo search as a warning carrying the throwable's message.
 */
package com.mineno

object YahooErrorLogger : (Throwable) -> Unit {
  override fun invoke(error: Throwable) {
    Repo.logger.warn("search Yahoo error:${error.message}")
  }
}
