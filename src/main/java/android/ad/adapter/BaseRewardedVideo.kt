/*
 * Rewarded video base that dispatches SHOW, CLICK and REWARDED to their callbacks and statistics.
 * Like the interstitial, it tracks the last shown platform and time, but in its own companion
 * fields.
 */
package android.ad.adapter

import android.ad.IRewardedVideo
import android.ad.adapter.cfg.AdType

abstract class BaseRewardedVideo : IRewardedVideo {
    companion object {
        internal var lastShowPlatform: String? = null
        internal var lastShowTime: Long = 0
    }

    override var onShown: (() -> Unit)? = { }
    override var onClick: (() -> Unit)? = { }
    override var onReward: ((rewarded: Boolean) -> Unit)? = { }

    /**
     * Slot name passed to Statistics.adEvent; internal here, unlike the public slot of the banner
     * and interstitial.
     */
    internal var slot = ""

    /**
     * 分发事件回调并统计，每个回调只触发一次
     */
    fun event(e: IADStat.EVENT, rewarded: Boolean = false) {
        // rewarded is read only for REWARDED, where it goes to onReward; SHOW and CLICK ignore it.
        // Example: event(REWARDED, true) calls onReward(true), records statistics, then clears
        // onReward.
        when (e) {
            IADStat.EVENT.SHOW -> {
                lastShowPlatform = plat
                lastShowTime = System.currentTimeMillis()
                onShown?.run {
                    invoke()
                    Statistics.platform(plat, AdType.REWARDED_VIDEO, e)
                    Statistics.adEvent(slot, e)
                }
                onShown = null
            }
            IADStat.EVENT.CLICK -> {
                onClick?.run {
                    invoke()
                    Statistics.platform(plat, AdType.REWARDED_VIDEO, e)
                    Statistics.adEvent(slot, e)
                }
                onClick = null
            }
            IADStat.EVENT.REWARDED -> {
                onReward?.run {
                    invoke(rewarded)
                    Statistics.platform(plat, AdType.REWARDED_VIDEO, e)
                    Statistics.adEvent(slot, e)
                }
                onReward = null
            }
            else -> {
            }
        }
    }
}
