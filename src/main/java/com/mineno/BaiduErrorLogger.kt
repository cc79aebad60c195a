/*
 * Logs a failed Baidu search as a warning carrying the throwable's message.
 */
package com.mineno

object BaiduErrorLogger : (Throwable) -> Unit {
  override fun invoke(error: Throwable) {
    Repo.logger.warn("search baidu error:${error.message}")
  }
}
