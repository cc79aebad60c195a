/*
 * Logs a failed Google search as a warning carrying the throwable's message.
 */
package com.mineno

object GoogleErrorLogger : (Throwable) -> Unit {
  override fun invoke(error: Throwable) {
    Repo.logger.warn("search google error:${error.message}")
  }
}
