/*
 * Each accepted value is buffered and a FlushTask is posted through runInMain. The task flushes
 * immediately when the interval has passed since the last flush, then replaces any pending
 * FlushAction with one due intervalMillis later, so values arriving inside the interval are still
 * delivered by that trailing flush. The consumer always receives a copy of the buffer, which is
 * then cleared.
 */
package app.util

import io.reactivex.functions.Consumer
import java.util.concurrent.Future

/**
 * 收集数据，按间隔在主线程批量回调.
 */
class ThrottleConsumer(
    val intervalMillis: Long,
    val consumer: (ArrayList<Any?>) -> Unit
) : Consumer<Any?> {
    var pendingFlush: Future<*>? = null
    var lastFlushTime = -1L
    val buffer = ArrayList<Any?>()

    override fun accept(t: Any?) {
        buffer.add(t)
        runInMain(FlushTask())
    }

    private inner class FlushTask:()->Unit {
        override fun invoke() {
            // Example with interval 500: after a flush at 1000, a value at 1300 gives 300, not
            // over 500, so it waits for the FlushAction due at 1800; the initial -1 makes the
            // first value flush at once.
            if (System.currentTimeMillis() - lastFlushTime > intervalMillis) {
                lastFlushTime = System.currentTimeMillis()
                consumer(ArrayList(buffer))
                buffer.clear()
            }
            // cancel(false) lets an action that is already running finish, and only the newest
            // scheduled trailing flush stays pending.
            pendingFlush?.cancel(false)
            pendingFlush = runInMainDelayed(
                intervalMillis, FlushAction(this@ThrottleConsumer)
            )
        }
    }

    private class FlushAction(private val throttle: ThrottleConsumer):()->Unit{
        override fun invoke() {
            // An empty buffer means the last FlushTask already delivered everything, so nothing is
            // sent.
            if (throttle.buffer.isNotEmpty()) {
                throttle.lastFlushTime = System.currentTimeMillis()
                throttle.consumer(ArrayList(throttle.buffer))
                throttle.buffer.clear()
            }
        }
    }
}
