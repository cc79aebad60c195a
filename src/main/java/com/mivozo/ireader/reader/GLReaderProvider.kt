/*
 * Creates a new logger tagged "GLReaderV" on every invocation.
 */
package com.mivozo.ireader.reader

import app.base.createLogger
import app.base.Logger

internal object GLReaderProvider : () -> Logger {
    override fun invoke(): Logger {
        return "GLReaderV".createLogger()
    }
}
