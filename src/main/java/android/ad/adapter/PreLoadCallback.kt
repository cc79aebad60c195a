/*
 * Reruns a stored loader after each error, waiting 10000 more before each retry, and sets
 * isFinished on success or when attempts run out.
 */
package android.ad.adapter

import android.ad.Callback
import android.ad.IAD
import app.util.runInMainDelayed

/**
 * 广告加载错误会重试(尝试次数)
 * 失败超过次数就会结束
 */
class PreLoadCallback<T : IAD> : Callback<T> {
    private var tryedTimes: Int = 0
    private var tryTimes: Int = 3
    var isFinished = false
    private lateinit var loader: () -> Unit

    fun load(times: Int = 3, run: () -> Unit) {
        tryTimes = times
        loader = run
        run()
    }

    override fun onLoaded(ad: T): Boolean {
        isFinished = true
        return false
    }

    override fun onError(msg: String) {
        // With the default of 3, errors leave 2, 1, then 0, so two retries follow and the third
        // error ends it.
        tryTimes--
        if (tryTimes > 0) {
            runInMainDelayed((10000L * (++tryedTimes))) {
                loader()
            }
        } else {
            isFinished = true
        }
    }
}
