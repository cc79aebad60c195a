/*
 * Measures a block with elapsedRealtime and logs the milliseconds under the "calcTime" tag before
 * returning the block's result; if the block throws, nothing is logged.
 */
package app.util

import android.os.SystemClock
import android.util.Log

fun <T> runTimed(tag: String, run: () -> T): T {
    val start = SystemClock.elapsedRealtime()
    val result = run()
    val end = SystemClock.elapsedRealtime()
    val elapsed = end - start
    Log.i("calcTime", "$tag = $elapsed")
    return result
}
