/*
 * Logs a failed Sogou search as a warning carrying the throwable's message.
 */
package com.mineno

object SogouErrorLogger : (Throwable) -> Unit {
  override fun invoke(error: Throwable) {
    Repo.logger.warn("search sogou error:${error.message}")
  }
}
