/*
 * Runs work on the main thread through one shared Handler bound to the main Looper. runInMain and
 * runInMainDelayed wrap the work in a FutureTask so callers can wait on it or cancel it, while
 * runInMainWhen polls a condition and reposts itself. Each function creates an Exception on the
 * calling thread, so a logged failure points back to where the work was scheduled.
 */
package app.util

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Future
import java.util.concurrent.FutureTask
import logging.LogSink
import logging.LogSinkFactory

val logger: LogSink = LogSinkFactory.create("MainExt")
val mainHandler = Handler(Looper.getMainLooper())
fun runInMain(callable: () -> Any?): Future<Any?> {
    val future = FutureTask {
        callable.invoke()
    }
    val err = Exception("runInMain")
    mainHandler.post {
        try {
            // FutureTask.run keeps an exception thrown by the callable inside the future, and
            // get() rethrows it wrapped in ExecutionException.
            future.run()
        } catch (t: Throwable) {
            err.addSuppressed(t)
            logger.error("runInMain", err)
        }
    }
    return future
}

fun runInMainWhen(
    maxTimes: Int,
    check: () -> Boolean,
    intervalMillis: Int = 1000,
    callable: (isFinished: Boolean) -> Unit
) {
    val err = Exception("runInMainBeforeTimeFinish")
    // An object Runnable can repost itself as this and keep times across runs.
    mainHandler.post(object : Runnable {
        private var times = 0
        override fun run() {
            try {
                // check runs before each retry; with maxTimes 3 it is tried up to four times,
                // about three intervals apart, before callable(false).
                if (check()) {
                    callable(true)
                } else if (times < maxTimes) {
                    times++
                    mainHandler.postDelayed(this, intervalMillis.toLong())
                } else {
                    callable(false)
                }
            } catch (t: Throwable) {
                // An exception ends the polling, because nothing is reposted.
                err.addSuppressed(t)
                logger.error("runInMainBeforeTimeFinish", err)
            }
        }
    })
}

fun runInMainDelayed(delay: Long, callable: () -> Any?): Future<Any?> {
    val future = FutureTask {
        callable.invoke()
    }
    val err = Exception("runInMainDelayed")
    mainHandler.postDelayed({
        // Cancelling before the delay ends skips the work, although the posted callback still
        // runs.
        if (!future.isCancelled) {
            try {
                future.run()
            } catch (t: Throwable) {
                err.addSuppressed(t)
                logger.error("runInMainDelayed", err)
            }
        }
    }, delay)
    return future
}
