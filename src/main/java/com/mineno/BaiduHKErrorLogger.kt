/*
 * Logs a failed BaiduHK search as a warning carrying only the error message.
 */
package com.mineno

object BaiduHKErrorLogger : (Throwable) -> Unit {
  override fun invoke(error: Throwable) {
    Repo.logger.warn("search baiduHK error:${error.message}")
  }
}
