/*
 * Runs blocks on a cached thread pool created on first use, logging any failure instead of passing
 * it on.
 */
package app.util

import logging.LogSink
import logging.LogSinkFactory
import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future

private var executor: ExecutorService? = null

private val log: LogSink = LogSinkFactory.create("ThreadExt")

fun doAsync(callable: () -> Any?): Future<*> {
    // The exception is created on the calling thread, so its stack trace shows where doAsync was
    // called; the task's own error is later attached to it as suppressed.
    val e = Exception("doAsync")
    return getExecutor().submit(Callable { runOrLog(callable, e) })
}

private fun runOrLog(callable: () -> Any?, err: Exception): Any? {
    return try {
        callable()
    } catch (th: Throwable) {
        err.addSuppressed(th)
        log.error("doAsync", err)
        // A failed block completes its Future with null rather than with an exception.
        null
    }
}

private fun getExecutor(): ExecutorService {
    if (executor == null) {
        executor = Executors.newCachedThreadPool()
    }
    return executor!!
}
