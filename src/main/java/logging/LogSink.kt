package logging

import android.util.Log

/**
 * Where one tag's log lines go: android.util.Log. app.base.Logger creates one per tag and caches it.
 */
class LogSink(private val tag: String) {
    fun debug(msg: String) {
        Log.d(tag, msg)
    }

    fun info(msg: String) {
        Log.i(tag, msg)
    }

    fun warn(msg: String) {
        Log.w(tag, msg)
    }

    fun verbose(msg: String) {
        Log.v(tag, msg)
    }

    fun error(msg: String, err: Throwable) {
        Log.e(tag, msg, err)
    }
}

object LogSinkFactory {
    fun create(tag: String) = LogSink(tag)
}
