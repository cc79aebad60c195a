package com.mineno

import base.Logger
import base.createLogger

private object LoggerProvider : () -> Logger {
  /**
   * Each call runs createLogger again with the tag "Repo".
   */
  override fun invoke() = "Repo".createLogger()
}
