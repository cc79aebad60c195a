package com.mivozo.ireader.reader

import app.base.LogConfig
import logging.Logger

/**
 * Supplies the logger tagged "GLReaderV" each time it is invoked.
 */
internal object GLReaderProvider : () -> Logger {
    override fun invoke(): Logger {
        return LogConfig.getLogger("GLReaderV")
    }
}
