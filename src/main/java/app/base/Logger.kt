package app.base

import logging.LogSinkFactory

class Logger(private val tag: String, private val prefix: String?) {
    fun debug(msg: String) {
        // When enabled is false, no sink is created and nothing is logged. A sink is cached per
        // tag in the shared map. prefix is used only when that tag's sink is first created, so a
        // later Logger with the same tag reuses it. The other levels below follow the same steps.
        loggers
            .takeIf { enabled }
            ?.getOrPut(tag) {
                var tag2 = tag
                if (tag2.contains(".")) {
                    // Keeps the simple class name. For example "app.base.MessageDialog$show$1"
                    // becomes "MessageDialog".
                    tag2 = tag2.split(".").last().split("$").first()
                }
                if (tag2.length > 12) {
                    // Keeps the last 12 characters. "MessageDialog" (13) becomes "essageDialog",
                    // so the sink is named "vip:essageDialog".
                    tag2 = tag2.substring(tag2.length - 12, tag2.length)
                }
                LogSinkFactory.create("${prefix ?: tagPrefix}:$tag2")
            }?.apply {
                debug(msg)
            }
    }

    fun info(msg: String) {
        loggers
            .takeIf { enabled }
            ?.getOrPut(tag) {
                var tag2 = tag
                if (tag2.contains(".")) {
                    tag2 = tag2.split(".").last().split("$").first()
                }
                if (tag2.length > 12) {
                    tag2 = tag2.substring(tag2.length - 12, tag2.length)
                }
                LogSinkFactory.create("${prefix ?: tagPrefix}:$tag2")
            }?.apply {
                info(msg)
            }
    }


    fun warn(msg: String) {
        loggers
            .takeIf { enabled }
            ?.getOrPut(tag) {
                var tag2 = tag
                if (tag2.contains(".")) {
                    tag2 = tag2.split(".").last().split("$").first()
                }
                if (tag2.length > 12) {
                    tag2 = tag2.substring(tag2.length - 12, tag2.length)
                }
                LogSinkFactory.create("${prefix ?: tagPrefix}:$tag2")
            }?.apply {
                warn(msg)
            }
    }

    fun verbose(msg: String) {
        loggers
            .takeIf { enabled }
            ?.getOrPut(tag) {
                var tag2 = tag
                if (tag2.contains(".")) {
                    tag2 = tag2.split(".").last().split("$").first()
                }
                if (tag2.length > 12) {
                    tag2 = tag2.substring(tag2.length - 12, tag2.length)
                }
                LogSinkFactory.create("${prefix ?: tagPrefix}:$tag2")
            }?.apply {
                verbose(msg)
            }
    }

    fun error(msg: String, err: Throwable) {
        loggers
            .takeIf { enabled }
            ?.getOrPut(tag) {
                var tag2 = tag
                if (tag2.contains(".")) {
                    tag2 = tag2.split(".").last().split("$").first()
                }
                if (tag2.length > 12) {
                    tag2 = tag2.substring(tag2.length - 12, tag2.length)
                }
                LogSinkFactory.create("${prefix ?: tagPrefix}:$tag2")
            }?.apply {
                error(msg, err)
            }
    }

    fun error(err: Throwable) {
        loggers
            .takeIf { enabled }
            ?.getOrPut(tag) {
                var tag2 = tag
                if (tag2.contains(".")) {
                    tag2 = tag2.split(".").last().split("$").first()
                }
                if (tag2.length > 12) {
                    tag2 = tag2.substring(tag2.length - 12, tag2.length)
                }
                LogSinkFactory.create("${prefix ?: tagPrefix}:$tag2")
            }?.apply {
                // A null message becomes the text "null".
                error(err.message.toString(), err)
            }
    }
}
