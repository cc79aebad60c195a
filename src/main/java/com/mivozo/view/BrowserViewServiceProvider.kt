/*
 * Supplies a new logger tagged "BrowserView" each time this function object is invoked.
 */
package com.mivozo.view

import app.base.Logger
import app.base.createLogger

internal object BrowserViewServiceProvider : () -> Logger {

    override operator fun invoke(): Logger {
        return "BrowserView".createLogger()
    }
}
