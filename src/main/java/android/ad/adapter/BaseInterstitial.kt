/*
 * Interstitial base that dispatches SHOW, CLICK and CLOSE to their callbacks with statistics, each
 * at most once per instance. The companion fields are shared by every interstitial.
 */
package android.ad.adapter

import android.ad.IInterstitial
import android.ad.adapter.cfg.AdType

abstract class BaseInterstitial : IInterstitial {
    companion object {
        /**
         * Platform and time of the latest interstitial SHOW across all instances, in epoch
         * milliseconds; kept apart from the rewarded video's own pair.
         */
        internal var lastShowPlatform: String? = null
        internal var lastShowTime: Long = 0L
    }

    override var onShown: (() -> Unit)? = { }
    override var onClick: (() -> Unit)? = { }
    override var onClose: (() -> Unit)? = { }

    var slot = ""

    fun event(e: IADStat.EVENT) {
        when (e) {
            IADStat.EVENT.SHOW -> {
                // These are updated on every SHOW, even after onShown has been cleared.
                lastShowPlatform = plat
                lastShowTime = System.currentTimeMillis()
                onShown?.run {
                    invoke()
                    Statistics.platform(plat, AdType.INTERSTITIAL, e)
                    Statistics.adEvent(slot, e)
                }
                onShown = null
            }
            IADStat.EVENT.CLICK -> {
                onClick?.run {
                    invoke()
                    Statistics.platform(plat, AdType.INTERSTITIAL, e)
                    Statistics.adEvent(slot, e)
                }
                onClick = null
            }
            IADStat.EVENT.CLOSE -> {
                onClose?.run {
                    invoke()
                    Statistics.platform(plat, AdType.INTERSTITIAL, e)
                    Statistics.adEvent(slot, e)
                }
                onClose = null
            }
            else -> {
            }
        }
    }
}
