/*
 * Base for splash ad adapters: event runs the callback matching a show, click or close once,
 * records platform and slot statistics, then nulls it so that repeats are neither forwarded nor
 * counted.
 */
package android.ad.adapter

import android.ad.ISplash
import android.ad.adapter.cfg.AdType
import android.app.Activity

abstract class BaseSplash: ISplash {
    var slot = ""
    override fun canCache() = super.canCache()

    // 回调可以被赋值
    override var onShown: (() -> Unit)? = {}
    override var onClick: (() -> Unit)? = {}
    override var onClose: (() -> Unit)? = {}

    fun event(e: IADStat.EVENT) {
        when(e) {
            IADStat.EVENT.SHOW -> {
                // Updated on every SHOW, even after onShown has been cleared.
                lastShowPlatform = plat
                lastShowTime = System.currentTimeMillis()
                onShown?.let {
                    it()
                    Statistics.platform(plat, AdType.SPLASH, e)
                    Statistics.adEvent(slot, e)
                }
                onShown = null
            }
            IADStat.EVENT.CLICK -> {
                onClick?.let {
                    it()
                    Statistics.platform(plat, AdType.SPLASH, e)
                    Statistics.adEvent(slot, e)
                }
                onClick = null
            }
            IADStat.EVENT.CLOSE -> {
                onClose?.let {
                    it()
                    Statistics.platform(plat, AdType.SPLASH, e)
                    Statistics.adEvent(slot, e)
                }
                onClose = null
            }
            else -> {}
        }
    }

    override fun release() {
        super.release()
    }

    override fun show(activity: Activity?) {
        super.show(activity)
    }

    companion object {
        /**
         * Shared by all splash instances.
         */
        internal var lastShowTime: Long = 0
        internal var lastShowPlatform: String? = null
    }
}
