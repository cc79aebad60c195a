/*
 * Lazily creates one shared logger named Subscription on first use.
 */
package com.mivozo.ireader

import app.base.createLogger
import app.base.Logger

object LoggerHolder {
    val logger: Logger by lazy {
        "Subscription".createLogger(null)
    }
}
