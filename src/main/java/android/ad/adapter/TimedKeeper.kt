/*
 * Holds objects under string keys for a limited time: keep stores one and schedules its removal,
 * get hands it out once and cancels that removal, and clean drops everything.
 */
package android.ad.adapter

import app.util.runInMainDelayed
import java.util.HashMap
import java.util.concurrent.Future

object TimedKeeper {

    private val keepMap = HashMap<String, Any>()
    private val handleMap = HashMap<String, Future<*>>()

    fun keepedKeys() = keepMap.keys

    fun clean() {
        handleMap.forEach { (_, f) -> f.cancel(false) }
        handleMap.clear()
        keepMap.clear()
    }

    operator fun get(key: String): Any? {
        handleMap.remove(key)?.cancel(false)
        return keepMap.remove(key)
    }

    fun keep(
        key: String,
        obj: Any,
        duration: Long = 30 * 60 * 1000
    ) {
        // Cancel any pending removal first, so an earlier timer for this key cannot evict the
        // object stored now.
        handleMap.remove(key)?.cancel(false)

        keepMap[key] = obj
        handleMap[key] = runInMainDelayed(duration) {
            handleMap.remove(key)
            keepMap.remove(key)
            true
        }
    }
}
