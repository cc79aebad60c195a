package com.mivozo.view

import log.Logger
import log.createLogger

/**
 * Each call creates a new logger tagged "BrowserView"; nothing is cached.
 */
internal object BrowserViewServiceProvider : () -> Logger {

    override operator fun invoke(): Logger {
        return createLogger("BrowserView")
    }
}
