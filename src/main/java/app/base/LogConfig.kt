/*
 * Shared logging state: a tag-keyed sink cache, the default prefix, a global switch and a `Logger`
 * factory.
 */
package app.base

import logging.LogSink
import java.util.WeakHashMap

val loggers = WeakHashMap<String, LogSink>()

var tagPrefix = "vip"
    private set

var enabled = true

fun String.createLogger(prefix: String? = null): Logger {
    return Logger(this, prefix)
}
