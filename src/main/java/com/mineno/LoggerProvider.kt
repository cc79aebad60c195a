/*
 * Supplies a Logger by calling createLogger on the tag "Repo" each time it is invoked.
 */
package com.mineno

import app.base.Logger
import app.base.createLogger

object LoggerProvider : () -> Logger {
  override fun invoke() = "Repo".createLogger()
}
