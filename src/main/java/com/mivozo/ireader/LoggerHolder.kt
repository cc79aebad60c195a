package com.mivozo.ireader

import app.base.LogConfig
import app.base.Logger

object LoggerHolder {
    val logger: Logger by lazy {
        LogConfig.createLogger("Subscription", null)
    }
}
