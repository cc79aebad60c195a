/*
 * Wraps a Callback so it fires at most once: whichever of onError, onLoaded or the timeout
 * (scheduled only when time is above zero) comes first sets finished and forwards, later calls are
 * dropped, and onLoaded then returns false.
 */
package android.ad.adapter

import android.ad.Callback
import android.ad.IAD
import app.util.runInMainDelayed

class TimerWrapper<T : IAD>(val time: Long, val callback: Callback<T>) : Callback<T> {

    private var finished: Boolean = false

    init {
        if (time > 0) {
            runInMainDelayed(time) {
                if (!finished) {
                    finished = true
                    `callback`.onError("time out")
                }
            }
        }
    }

    override fun onError(msg: String) {
        if (!finished) {
            finished = true
            `callback`.onError(msg)
        }
    }

    override fun onLoaded(ad: T): Boolean {
        return if (!finished) {
            finished = true
            `callback`.onLoaded(ad)
        } else false
    }
}
